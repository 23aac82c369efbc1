/*
 * Provides AuthorHolder cells for a grouped RecyclerView adapter; type 57 is reported for every
 * position and is the only type that createItemHolder inflates, and each bind passes the position
 * to the ItemBinder given at construction.
 */
package com.evronia.readfree.ui.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.ui.bookstore.ItemBinder;
import com.evronia.readfree.ui.holder.AuthorHolder;

public class GroupManager57 extends NoHeaderFooterGroupChildManager {
    private ItemBinder<AuthorHolder> callback;

    public GroupManager57(GridLayoutManager layoutManager, ItemBinder<AuthorHolder> callback) {
        super(layoutManager);
        this.callback = callback;
    }

    /**
     * Each cell takes a fixed 3 spans, so a row holds the grid's span count divided by 3 cells,
     * rounded down.
     */
    @Override
    public int getItemSpanSize(int position) {
        return 3;
    }

    public AuthorHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 57) {
            return AuthorHolder.create(LayoutInflater.from(parent.getContext()), parent);
        }
        return null;
    }

    /**
     * Only position reaches the binder; groupPosition is ignored.
     */
    public void bindItem(AuthorHolder holder, int groupPosition, int position) {
        callback.bind(position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 57;
    }

    /**
     * Casts to AuthorHolder, valid only for holders from createItemHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
        bindItem((AuthorHolder) holder, groupPosition, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
