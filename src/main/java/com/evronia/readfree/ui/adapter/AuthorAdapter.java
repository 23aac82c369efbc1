/*
 * Recycler adapter for author entries. ContentRecyclerAdapter manages the list and calls back here
 * to create and bind each AuthorListHolder.
 */
package com.evronia.readfree.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.model.Author;
import com.evronia.readfree.ui.holder.AuthorListHolder;

import java.util.List;

public class AuthorAdapter extends ContentRecyclerAdapter<Author.AuthList>{
    public AuthorAdapter(Context context, List<Author.AuthList> dataList) {
        // The third argument is true here; BookRecyclerAdapter passes the same parameter under the
        // name headerEnabled.
        super(context, dataList, true);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return AuthorListHolder.create(parent);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AuthorListHolder)holder).bind(getItem(position));
    }
}
