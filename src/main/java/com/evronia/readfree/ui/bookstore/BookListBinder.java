/*
 * Shows one book of a list as cover and name and opens its detail page on tap. The click reads the
 * list again at the captured position.
 */
package com.evronia.readfree.ui.bookstore;

import android.view.View;

import dalsanex.ixrovik.commonlib.utils.FrescoUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.model.BookListInfo;
import com.evronia.readfree.ui.holder.RankBookHolder;

import java.util.List;

public class BookListBinder implements ItemBinder<RankBookHolder> {
    private List<BookListInfo.BookDetailList> books;
    public BookListBinder(List<BookListInfo.BookDetailList> bookList) {
        this.books = bookList;
    }

    @Override
    public void bind(final int position, RankBookHolder holder) {
        FrescoUtils.setImageUrl(holder.coverView, books.get(position).cover);
        holder.nameText.setText(books.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the list as it is at click time, so if the list changes after
                // binding, the tap opens whatever book now sits at that index.
                ARouter.getInstance().build("/readfree/book/detail")
                        .withLong("id", books.get(position).id)
                        .navigation();
            }
        });
    }
}
