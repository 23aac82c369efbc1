/*
 * Supplies the child rows of one group in a grid-based list: every child reports view type 7, is
 * built as a BookRankViewHolder and is filled by the ItemBinder given at construction, keyed by
 * its position within the group. Each child's span size is the base class's span count, so it
 * fills a grid row.
 */
package com.evronia.readfree.adapter2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.adapter.ItemBinder;
import com.evronia.readfree.ui.holder.BookRankViewHolder;

public class ListGroupChildManager extends NoHeaderFooterGroupChildManager {
    private ItemBinder<BookRankViewHolder> callback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        // The cast relies on this holder having come from buildHolder for view type 7.
        bindHolder((BookRankViewHolder) holder, groupPosition, childPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildHolder(parent, viewType);
    }


    public ListGroupChildManager(GridLayoutManager manager,ItemBinder<BookRankViewHolder> binder) {
        super(manager);
        callback = binder;
    }

    @Override
    public int getItemSpanSize(int position) {
        return getSpanCount();
    }

    /**
     * Only view type 7, the value getItemViewType reports, gets a holder; any other type returns
     * null.
     */
    public BookRankViewHolder buildHolder(ViewGroup parent, int viewType) {
        if (viewType == 7) {
            return BookRankViewHolder.create(parent);
        }
        return null;
    }


    public void bindHolder(BookRankViewHolder holder, int groupPosition, int childPosition) {
        // Only the child position reaches the binder; the group position is dropped.
        callback.bind(childPosition, holder);
    }

    @Override
    public int getItemViewType(int index) {
        return 7;
    }
}
