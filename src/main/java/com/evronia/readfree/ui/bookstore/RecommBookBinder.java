/*
 * Shows a recommended book in the share-style holder: cover, name and first author, with a tap
 * opening the book detail page. It uses the same book model as BookRecommBinder but shows less of
 * it.
 */
package com.evronia.readfree.ui.bookstore;

import android.view.View;

import dalsanex.ixrovik.commonlib.utils.FrescoUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.model.BookRecommInfo;
import com.evronia.readfree.ui.holder.ShareBookHolder;

import java.util.List;

public class RecommBookBinder implements ItemBinder<ShareBookHolder> {
    private List<BookRecommInfo.BookListInfo> books;

    public RecommBookBinder(List<BookRecommInfo.BookListInfo> bookList) {
        this.books = bookList;
    }

    @Override
    public void bind(int position, ShareBookHolder holder) {
        final BookRecommInfo.BookListInfo book = books.get(position);
        FrescoUtils.setImageUrl(holder.coverView, book.cover);

        // A null name becomes empty text so a reused row does not keep an old title.
        String name = book.name == null ? "" : book.name;
        holder.nameText.setText(name);
        holder.nameText.requestLayout();

        String author = book.author;
        // When the author is empty, authorText is neither set nor hidden, so it keeps whatever it
        // showed before; only the text before the first full-width comma is kept.
        if (StringUtils.isNotNullOrEmpty(author)) {
            if (author.contains("，")) {
                author = author.split("，")[0];
            }
            holder.authorText.setText(author);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/readfree/book/detail")
                        .withLong("id", book.id)
                        .navigation();
            }
        });
    }
}
