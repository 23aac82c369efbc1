/*
 * Hands RankHeaderAltHolder rows to a grouped RecyclerView adapter; view type 53 is reported for
 * all positions and is the only type createItemHolder accepts, while binding casts the holder and
 * passes its position to the ItemBinder.
 */
package com.evronia.readfree.ui.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.ui.bookstore.ItemBinder;
import com.evronia.readfree.ui.holder.RankHeaderAltHolder;

public class GroupManager53 extends NoHeaderFooterGroupChildManager {
    private ItemBinder<RankHeaderAltHolder> callback;

    public GroupManager53(GridLayoutManager layoutManager, ItemBinder<RankHeaderAltHolder> callback) {
        super(layoutManager);
        this.callback = callback;
    }

    /**
     * Items are full width whenever getSpanCount() matches the grid's span total, since a span
     * size equal to the grid's count occupies a whole row.
     */
    @Override
    public int getItemSpanSize(int position) {
        return getSpanCount();
    }

    public RankHeaderAltHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 53) {
            return RankHeaderAltHolder.create(LayoutInflater.from(parent.getContext()), parent);
        }
        return null;
    }

    public void bindItem(RankHeaderAltHolder holder, int groupPosition, int position) {
        callback.bind(position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 53;
    }

    /**
     * A holder not built by createItemHolder here would fail the cast with ClassCastException
     * before reaching the binder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
        bindItem((RankHeaderAltHolder) holder, groupPosition, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
