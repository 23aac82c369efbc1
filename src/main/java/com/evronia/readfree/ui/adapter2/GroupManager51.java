/*
 * Serves HotBookHolder rows to a grouped RecyclerView adapter; all positions share view type 51,
 * onCreateViewHolder delegates to createItemHolder to inflate, and onBindViewHolder casts and
 * forwards to bindItem, which calls the stored ItemBinder.
 */
package com.evronia.readfree.ui.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.ui.bookstore.ItemBinder;
import com.evronia.readfree.ui.holder.HotBookHolder;

public class GroupManager51 extends NoHeaderFooterGroupChildManager {
    /**
     * Called on every bind with no null check, so the constructor must receive a non-null binder.
     */
    private ItemBinder<HotBookHolder> callback;

    public GroupManager51(GridLayoutManager layoutManager, ItemBinder<HotBookHolder> callback) {
        super(layoutManager);
        this.callback = callback;
    }

    @Override
    public int getItemSpanSize(int position) {
        return getSpanCount();
    }

    public HotBookHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 51) {
            return HotBookHolder.create(LayoutInflater.from(parent.getContext()), parent);
        }
        return null;
    }

    /**
     * The group position is dropped; the binder gets only the in-group position, passed before the
     * holder.
     */
    public void bindItem(HotBookHolder holder, int groupPosition, int position) {
        callback.bind(position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 51;
    }

    /**
     * The cast relies on every holder here coming from createItemHolder with type 51.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
        bindItem((HotBookHolder) holder, groupPosition, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
