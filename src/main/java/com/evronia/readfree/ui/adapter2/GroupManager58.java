/*
 * Serves ShareBookHolder items to a grouped RecyclerView adapter: view type 58 is returned for
 * every position, createItemHolder inflates only for that type, and binding forwards the position
 * to the stored ItemBinder.
 */
package com.evronia.readfree.ui.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.ui.bookstore.ItemBinder;
import com.evronia.readfree.ui.holder.ShareBookHolder;

public class GroupManager58 extends NoHeaderFooterGroupChildManager {
    private ItemBinder<ShareBookHolder> callback;

    public GroupManager58(GridLayoutManager layoutManager, ItemBinder<ShareBookHolder> callback) {
        super(layoutManager);
        this.callback = callback;
    }

    /**
     * Fixed at 6 spans, so the grid's span count must be at least 6 for one item to fit in a row.
     */
    @Override
    public int getItemSpanSize(int position) {
        return 6;
    }

    public ShareBookHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 58) {
            return ShareBookHolder.create(LayoutInflater.from(parent.getContext()), parent);
        }
        return null;
    }

    /**
     * Drops groupPosition and calls the binder as bind(position, holder).
     */
    public void bindItem(ShareBookHolder holder, int groupPosition, int position) {
        callback.bind(position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 58;
    }

    /**
     * The cast assumes the holder came from createItemHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
        bindItem((ShareBookHolder) holder, groupPosition, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
