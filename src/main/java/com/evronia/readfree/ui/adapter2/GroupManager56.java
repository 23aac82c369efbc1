/*
 * Supplies RankBookHolder items to a grouped RecyclerView adapter: all positions carry view type
 * 56, creation inflates a holder only for that type, and binding casts the holder and hands its
 * position to the ItemBinder.
 */
package com.evronia.readfree.ui.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.ui.bookstore.ItemBinder;
import com.evronia.readfree.ui.holder.RankBookHolder;

public class GroupManager56 extends NoHeaderFooterGroupChildManager {
    /**
     * Must be non-null, as bindItem calls it directly.
     */
    private ItemBinder<RankBookHolder> callback;

    public GroupManager56(GridLayoutManager layoutManager, ItemBinder<RankBookHolder> callback) {
        super(layoutManager);
        this.callback = callback;
    }

    /**
     * Always 4 spans whatever the position; for two items to share a row, the grid's span count
     * must be at least 8.
     */
    @Override
    public int getItemSpanSize(int position) {
        return 4;
    }

    /**
     * Returns null for any viewType besides 56.
     */
    public RankBookHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 56) {
            return RankBookHolder.create(LayoutInflater.from(parent.getContext()), parent);
        }
        return null;
    }

    public void bindItem(RankBookHolder holder, int groupPosition, int position) {
        callback.bind(position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 56;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
        bindItem((RankBookHolder) holder, groupPosition, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
