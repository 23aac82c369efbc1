/*
 * Shows one recommended book as a banner card. Name, description, author and cover come from the
 * Serializable "data" argument, and a tap opens the book detail screen for the "id" argument.
 * Binding waits for onActivityCreated, after onCreateContentView has looked up the views; no
 * presenter is used.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerFragment;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.model.BookRecomm;

public class BookBannerFragment extends BaseContainerFragment implements View.OnClickListener {

    private TextView nameText;
    private TextView descText;
    private TextView authorText;
    private SimpleDraweeView coverImage;
    private RelativeLayout containerLayout;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is true, so root is the container itself and the lookups below search it.
        View root = inflater.inflate(R.layout.frg_store_banner, container, true);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        nameText = root.findViewById(R.id.tv_book_name);
        descText = root.findViewById(R.id.tv_book_desc);
        authorText = root.findViewById(R.id.tv_book_author);
        coverImage = (SimpleDraweeView) root.findViewById(R.id.iv_book_cover);
        containerLayout = (RelativeLayout) root.findViewById(R.id.layout_container);
        containerLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindBookInfo();
    }

    private void bindBookInfo() {
        Bundle bundle = getArguments();
        // The "data" argument must hold a BookRecomm, because the arguments and the cast are used
        // without checks.
        BookRecomm book = (BookRecomm) bundle.getSerializable("data");
        nameText.setText(book.getName());
        descText.setText(book.getDesc());

        String author = book.getAuthor();
        authorText.setText(getString(R.string.reader_common_author, author));
        // Only the part before the first full-width comma is kept, so "A，B" shows as author A; the
        // second setText replaces the first.
        if (author.contains("，")) {
            author = author.split("，")[0];
        }
        authorText.setText(getString(R.string.reader_common_author, author));

        // An empty or missing cover leaves whatever image the layout already shows.
        if (!TextUtils.isEmpty(book.getCover())) {
            coverImage.setImageURI(Uri.parse(book.getCover()));
        }
    }

    @Override
    public void onClick(View view) {
        // Falls back to 0 when no "id" argument was given.
        long id = getArguments().getLong("id", 0);
        ReadFreeRouter.openBookDetail(id);
    }

    @Override
    protected Contract.Presenter providePresenter(Context context) {
        // This banner has no presenter.
        return null;
    }
}
