/*
 * Supplies one kind of row to a grouped RecyclerView adapter: every position reports view type 50,
 * creation inflates a BookstoreHeaderHolder for that type, and binding passes the position to the
 * ItemBinder given at construction.
 */
package com.evronia.readfree.ui.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.ui.bookstore.ItemBinder;
import com.evronia.readfree.ui.holder.BookstoreHeaderHolder;

public class GroupManager50 extends NoHeaderFooterGroupChildManager {
    private ItemBinder<BookstoreHeaderHolder> callback;

    public GroupManager50(GridLayoutManager layoutManager, ItemBinder<BookstoreHeaderHolder> callback) {
        super(layoutManager);
        this.callback = callback;
    }

    /**
     * Uses the inherited span count rather than a fixed width; when it equals the grid's total
     * spans, each item fills a whole row.
     */
    @Override
    public int getItemSpanSize(int position) {
        return getSpanCount();
    }

    /**
     * Only type 50, the value getItemViewType returns, yields a holder; any other type gives null.
     */
    public BookstoreHeaderHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 50) {
            return BookstoreHeaderHolder.create(LayoutInflater.from(parent.getContext()), parent);
        }
        return null;
    }

    public void bindItem(BookstoreHeaderHolder holder, int groupPosition, int position) {
        callback.bind(position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        return 50;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position) {
        bindItem((BookstoreHeaderHolder) holder, groupPosition, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
