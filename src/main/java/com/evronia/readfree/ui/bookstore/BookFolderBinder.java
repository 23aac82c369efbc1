/*
 * Binds one book-folder summary (name, description, book count) to a header row and opens that
 * folder's detail page on tap, passing its id and name. The same folder object serves any
 * position.
 */
package com.evronia.readfree.ui.bookstore;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.model.BookListInfo;
import com.evronia.readfree.ui.holder.RankHeaderHolder;

public class BookFolderBinder implements ItemBinder<RankHeaderHolder> {
    private BookListInfo.BookList bookList;

    public BookFolderBinder(BookListInfo.BookList bookList) {
        this.bookList = bookList;
    }

    @Override
    public void bind(int position, RankHeaderHolder holder) {
        holder.nameText.setText(bookList.name);
        holder.descText.setText(bookList.desc);
        // The count is converted to a string so that setText takes it as text and not as a
        // resource id.
        holder.countText.setText(String.valueOf(bookList.bookCounts));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/readfree/folder/detail")
                        .withLong("id", bookList.id)
                        .withString("title", bookList.name)
                        .navigation();
            }
        });
    }
}
