/*
 * Holds one book plus the position given at construction and passes both to a BookRankViewHolder;
 * bind ignores its position argument and uses the stored one.
 */
package com.evronia.readfree.adapter;

import com.evronia.readfree.model.Book;
import com.evronia.readfree.ui.holder.BookRankViewHolder;

public class BookBinder<T extends Book> extends AbstractItemBinder<BookRankViewHolder> {

    private T book;
    private int position;

    public BookBinder(T book, int position) {
        this.book = book;
        this.position = position;
    }

    @Override
    public void bind(int position, BookRankViewHolder holder) {
        holder.bind(book, this.position);
    }
}
