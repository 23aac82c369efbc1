/*
 * Provides HotHeaderHolder rows for a grouped RecyclerView adapter: getItemViewType answers 52 for
 * every position, createItemHolder inflates a holder for that type, and each bind forwards the
 * position to the ItemBinder supplied in the constructor.
 */
package com.evronia.readfree.ui.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.ui.bookstore.ItemBinder;
import com.evronia.readfree.ui.holder.HotHeaderHolder;

public class GroupManager52 extends NoHeaderFooterGroupChildManager {
    private ItemBinder<HotHeaderHolder> callback;

    public GroupManager52(GridLayoutManager layoutManager, ItemBinder<HotHeaderHolder> callback) {
        super(layoutManager);
        this.callback = callback;
    }

    /**
     * Reads the base class's span count on each call instead of storing a number, so the width
     * follows whatever that count is at layout time.
     */
    @Override
    public int getItemSpanSize(int position) {
        return getSpanCount();
    }

    /**
     * A viewType other than 52 returns null, so only this manager's own type may be routed here.
     */
    public HotHeaderHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 52) {
            return HotHeaderHolder.create(LayoutInflater.from(parent.getContext()), parent);
        }
        return null;
    }

    public void bindItem(HotHeaderHolder holder, int groupPosition, int position) {
        callback.bind(position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 52;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
        bindItem((HotHeaderHolder) holder, groupPosition, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
