/*
 * Recycler adapter for book folders with the header option turned on. Each FolderHolder is told
 * whether its row is the first one.
 */
package com.evronia.readfree.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.model.BookFolder;
import com.evronia.readfree.ui.holder.FolderHolder;

import java.util.List;

public class FolderAdapter extends ContentRecyclerAdapter<BookFolder.FolderList>{
    public FolderAdapter(Context context, List<BookFolder.FolderList> chapterList) {
        super(context, chapterList, true);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return FolderHolder.create(parent);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderHolder folderHolder = (FolderHolder) holder;
        // The flag is false only at position 0, so the first folder binds differently from the
        // others.
        folderHolder.bind(getItem(position), position != 0);
    }
}
