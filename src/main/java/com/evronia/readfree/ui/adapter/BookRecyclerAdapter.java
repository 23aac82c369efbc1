/*
 * Generic recycler adapter that shows any Book subtype in BookListHolder rows. The header option
 * is off unless the three-argument constructor turns it on.
 */
package com.evronia.readfree.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.ui.holder.BookListHolder;

import java.util.List;

public class BookRecyclerAdapter<T extends Book> extends ContentRecyclerAdapter<T>{

    public BookRecyclerAdapter(Context context, List<T> dataList) {
        // The two-argument form passes false for headerEnabled.
        this(context, dataList, false);
    }

    public BookRecyclerAdapter(Context context, List<T> dataList, boolean headerEnabled) {
        super(context, dataList, headerEnabled);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return BookListHolder.create(parent);
    }

    /**
     * getItem comes from ContentRecyclerAdapter typed as T, so any Book subtype can be bound here.
     */
    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BookListHolder)holder).bind(getItem(position));
    }
}
