/*
 * Provides RankHeaderHolder rows to a grouped RecyclerView adapter; getItemViewType fixes type 55
 * for every position, onCreateViewHolder inflates through createItemHolder, and onBindViewHolder
 * forwards the position to the ItemBinder set in the constructor.
 */
package com.evronia.readfree.ui.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.ui.bookstore.ItemBinder;
import com.evronia.readfree.ui.holder.RankHeaderHolder;

public class GroupManager55 extends NoHeaderFooterGroupChildManager {
    private ItemBinder<RankHeaderHolder> callback;

    public GroupManager55(GridLayoutManager layoutManager, ItemBinder<RankHeaderHolder> callback) {
        super(layoutManager);
        this.callback = callback;
    }

    /**
     * Returns getSpanCount() itself, so an item claims every span of its row whenever that count
     * equals the grid's.
     */
    @Override
    public int getItemSpanSize(int position) {
        return getSpanCount();
    }

    public RankHeaderHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 55) {
            return RankHeaderHolder.create(LayoutInflater.from(parent.getContext()), parent);
        }
        return null;
    }

    /**
     * The binder call takes position first and holder second; the group position is not passed on.
     */
    public void bindItem(RankHeaderHolder holder, int groupPosition, int position) {
        callback.bind(position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 55;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
        bindItem((RankHeaderHolder) holder, groupPosition, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
