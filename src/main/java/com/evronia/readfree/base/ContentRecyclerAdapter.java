/*
 * Recycler adapter over a list of T with an optional header row at position 0. When the header is
 * on, content positions shift by one before reaching the subclass's data bind, and the item count
 * grows by one. Subclasses create and bind data holders, while this class handles header typing
 * and list access. On grid layouts, header rows and fullSpanItemType rows span every column.
 */
package com.evronia.readfree.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Cover BaseRecyclerAdapter with customizing data holder.
 */

public abstract class ContentRecyclerAdapter<T> extends BaseRecyclerAdapter {

    protected boolean hasHeader = false;
    /**
     * View-type constants; the span lookup gives full width to headerItemType and fullSpanItemType
     * rows.
     */
    protected final int headerItemType = 38;
    protected final int itemType = 438;
    protected final int fullSpanItemType = 9438;
    protected Context context;
    protected List<T> data;
    protected View headerView = null;

    public ContentRecyclerAdapter(Context context, List<T> data) {
        this(context, data, false);
    }

    public ContentRecyclerAdapter(Context context, List<T> data, boolean hasHeader) {
        super(hasHeader);
        this.context = context;
        this.data = data;
    }

    protected abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if (hasHeader && viewType == headerItemType) {
            // A set headerView is wrapped in an anonymous holder; otherwise createHeaderViewHolder
            // is used, and by default it returns null, so a subclass with a header must override
            // it or supply headerView.
            return headerView == null ? createHeaderViewHolder(parent, viewType) : new RecyclerView.ViewHolder(headerView) { };
        }

        return createDataViewHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerItemType) {
        return null;
    }

    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (hasHeader && viewType == headerItemType) {
            bindHeaderViewHolder(holder, position);
        } else {
            // Example: with a header, adapter position 3 binds data index 2.
            int contentPosition = hasHeader ? position - 1 : position;
            bindDataViewHolder(holder, contentPosition);
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (hasHeader && position == 0) {
            return headerItemType;
        }

        return itemType;
    }

    @Override
    protected int getContentItemCount() {
        // Example: 5 items with a header give 6 rows.
        return hasHeader ? getDataCount() + 1 : getDataCount();
    }

    public List<T> getData() {
        // Created lazily, so null data behaves as an empty list, and later additions go into this
        // new list.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public T getItem(int index) {
        // An index at or past the data count returns null.
        if (index < getDataCount()) {
            return getData().get(index);
        }
        return null;
    }

    public int getDataCount() {
        return getData().size();
    }

    public void addData(List<T> dataList) {
        // A null list is ignored. No notify call is made here, so callers must refresh the adapter
        // themselves.
        if (dataList != null) {
            getData().addAll(dataList);
        }
    }

    public void clearData() {
        getData().clear();
    }

    public void setHeaderEnabled(boolean enable) {
        hasHeader = enable;
        // Toggling the header shifts every position, hence the full refresh.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only when the layout manager is already a GridLayoutManager
        // at the time the adapter is attached.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 3, header and full-span rows take 3 columns
                    // and every other row takes 1.
                    int viewType = getItemViewType(position);
                    if (viewType == headerItemType
                            || viewType == fullSpanItemType) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }
}
