/*
 * Feeds RankBookAltHolder items to a grouped RecyclerView adapter: each position reports view type
 * 54, createItemHolder inflates the holder only for that type, and binding passes the position to
 * the stored ItemBinder.
 */
package com.evronia.readfree.ui.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.ui.bookstore.ItemBinder;
import com.evronia.readfree.ui.holder.RankBookAltHolder;

public class GroupManager54 extends NoHeaderFooterGroupChildManager {
    private ItemBinder<RankBookAltHolder> callback;

    public GroupManager54(GridLayoutManager layoutManager, ItemBinder<RankBookAltHolder> callback) {
        super(layoutManager);
        this.callback = callback;
    }

    /**
     * A fixed 4 spans, unlike managers here that return getSpanCount(); the grid places as many of
     * these side by side as 4 divides into its span count.
     */
    @Override
    public int getItemSpanSize(int position) {
        return 4;
    }

    public RankBookAltHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 54) {
            return RankBookAltHolder.create(LayoutInflater.from(parent.getContext()), parent);
        }
        return null;
    }

    /**
     * groupPosition is unused; the binder sees only position.
     */
    public void bindItem(RankBookAltHolder holder, int groupPosition, int position) {
        callback.bind(position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 54;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
        bindItem((RankBookAltHolder) holder, groupPosition, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
