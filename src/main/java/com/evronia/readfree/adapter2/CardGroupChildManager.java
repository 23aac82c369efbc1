/*
 * Supplies the child rows of one group in a grid-based list: every child reports view type 6, is
 * built as an AuthorListHolder and is filled by the ItemBinder given at construction, keyed by its
 * position within the group. Each child's span size is the base class's span count, so it fills a
 * grid row.
 */
package com.evronia.readfree.adapter2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

import com.evronia.readfree.adapter.ItemBinder;
import com.evronia.readfree.ui.holder.AuthorListHolder;

public class CardGroupChildManager extends NoHeaderFooterGroupChildManager {
    private ItemBinder<AuthorListHolder> callback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        // The cast relies on this holder having come from buildHolder for view type 6.
        bindHolder((AuthorListHolder) holder, groupPosition, childPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildHolder(parent, viewType);
    }

    public CardGroupChildManager(GridLayoutManager manager,ItemBinder<AuthorListHolder> binder) {
        super(manager);
        callback = binder;
    }

    @Override
    public int getItemSpanSize(int position) {
        return getSpanCount();
    }

    /**
     * Only view type 6, the value getItemViewType reports, gets a holder; any other type returns
     * null.
     */
    public AuthorListHolder buildHolder(ViewGroup parent, int viewType) {
        if (viewType == 6) {
            return AuthorListHolder.create(parent);
        }
        return null;
    }


    public void bindHolder(AuthorListHolder holder, int groupPosition, int childPosition) {
        // Only the child position reaches the binder; the group position is dropped.
        callback.bind(childPosition, holder);
    }

    @Override
    public int getItemViewType(int index) {
        return 6;
    }
}
