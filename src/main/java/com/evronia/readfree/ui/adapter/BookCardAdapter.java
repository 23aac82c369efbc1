/*
 * Shows a list of books under a single header row: the header holder receives the whole data list,
 * while each data row gets one book through its own holder.
 */
package com.evronia.readfree.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.ui.holder.BookListHolder;
import com.evronia.readfree.ui.holder.FreeLimitHeadHolder;

import java.util.List;

public class BookCardAdapter extends ContentRecyclerAdapter<Book> {

    public BookCardAdapter(Context context, List<Book> data) {
        super(context, data, true);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return FreeLimitHeadHolder.create(parent);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Base binding runs first, then the header gets the entire list rather than one item, so
        // it reflects every book currently held.
        super.bindHeaderViewHolder(holder, position);
        ((FreeLimitHeadHolder) holder).bind(data);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return BookListHolder.create(parent);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookListHolder bookListHolder = (BookListHolder) holder;
        // The tag style is set on every bind because holders are recycled and may carry an earlier
        // value.
        bookListHolder.setTagSimple(false);
        bookListHolder.bind(getItem(position));
    }
}
