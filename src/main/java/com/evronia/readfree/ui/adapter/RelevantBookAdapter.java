/*
 * Shows related books as cover-and-name cells; tapping a cell's container opens that book's detail
 * through ReadFreeRouter. Text and background colors depend on the current theme.
 */
package com.evronia.readfree.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.helper.TextHelper;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.model.Relevant;

import java.util.List;

public class RelevantBookAdapter extends BaseAdapter {
    private List<Relevant.BookList> bookLists;

    @Override
    public Object getItem(int position) {
        // Delegates to getBookAt, which expects a non-null list; getCount returns 0 for a null
        // list, so no rows are requested then.
        return getBookAt(position);
    }

    public RelevantBookAdapter(List<Relevant.BookList> bookLists) {
        this.bookLists = bookLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelevantViewHolder viewHolder = null;
        // A convertView without a RelevantViewHolder tag is not reused, and a new row is inflated
        // instead.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof RelevantViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).from(parent.getContext()).inflate(R.layout.item_stack_buy_child, parent, false);
            viewHolder = new RelevantViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RelevantViewHolder) convertView.getTag();
        }
        Relevant.BookList book = getBookAt(position);
        viewHolder.nameView.setText(book.getName());
        String cover = book.getCover();
        // A null or empty cover leaves the image view untouched.
        if (!TextHelper.isEmptyOrNull(cover)) {
            viewHolder.coverView.setImageURI(Uri.parse(cover));
        }
        // The container is both tagged with the book id under R.id.data and bound below to the
        // detail click for that same id.
        viewHolder.container.setTag(R.id.data, book.getId());
        // Theme 0 sets the name color explicitly; any other theme keeps the text color the row
        // already has, while the background is the same in both branches.
        if (ThemePrefs.getTheme() == 0) {
            viewHolder.nameView.setTextColor(parent.getContext().getResources().getColor(R.color.color_333332));
            viewHolder.container.setBackgroundColor(parent.getContext().getResources().getColor(R.color.color_f6f5fa));
        } else {
            viewHolder.container.setBackgroundColor(parent.getContext().getResources().getColor(R.color.color_f6f5fa));
        }
        ReadFreeRouter.bindBookDetailClick(viewHolder.container, book.getId());
        return convertView;
    }

    @Override
    public int getCount() {
        return bookLists == null ? 0 : bookLists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Relevant.BookList getBookAt(int position) {
        return bookLists.get(position);
    }

    class RelevantViewHolder {
        SimpleDraweeView coverView;
        TextView nameView;
        View container;

        public RelevantViewHolder(View view) {
            coverView = (SimpleDraweeView) view.findViewById(R.id.iv_book_cover);
            nameView = (TextView) view.findViewById(R.id.tv_book_name);
            container = view.findViewById(R.id.layout_container);
        }
    }
}
