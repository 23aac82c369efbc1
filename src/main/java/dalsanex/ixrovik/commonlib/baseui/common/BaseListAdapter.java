/*
 * List adapter keeping its rows in an items list that setItems replaces and addItems or addData
 * extend; each of these calls notifies a full data-set change, and every content row uses view
 * type 0.
 */
package dalsanex.ixrovik.commonlib.baseui.common;

import dalsanex.ixrovik.multimodule.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的列表 Adapter
 */
public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter {
    protected List<T> items = new ArrayList<>();

    public BaseListAdapter(boolean enableFooter) {
        super(enableFooter);
    }

    @Override
    protected int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the live list, so a caller that edits it must notify the adapter itself.
     */
    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    // addItems 在调用处使用的其他名称
    public void addData(List<T> items) {
        addItems(items);
    }

    @Override
    protected int getContentItemViewType(int position) {
        return 0;
    }
}
