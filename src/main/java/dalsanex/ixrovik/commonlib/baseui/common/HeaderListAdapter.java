/*
 * Adapter that puts an optional header row at content position 0 ahead of the items, shifting
 * every item down by one. A header exists only when a non-null view is passed to the constructor.
 * Subclasses create and bind the item rows and receive the data index already adjusted for the
 * header.
 */
package dalsanex.ixrovik.commonlib.baseui.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 有Header的列表 Adapter
 */
public abstract class  HeaderListAdapter<T> extends BaseListAdapter<T> {
    private View headerView;
    protected boolean hasHeader = false;

    public HeaderListAdapter(boolean enableFooter, View headerView) {
        super(enableFooter);
        if (headerView != null) {
            this.headerView = headerView;
            hasHeader = true;
        }
    }

    // 1002 为头部视图类型，1001 为普通条目类型
    @Override
    protected int getContentItemViewType(int position) {
        return hasHeader && position == 0 ? 1002 : 1001;
    }

    @Override
    protected int getContentItemCount() {
        // With a header and 3 items the count is 4: position 0 is the header and positions 1 to 3
        // map to items 0 to 2.
        return hasHeader ? items.size() + 1 : items.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int contentViewType) {
        // The header holder wraps the single view given at construction.
        return contentViewType == 1002
                ? new RecyclerView.ViewHolder(headerView) {}
                : createItemViewHolder(parent, contentViewType);
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has no data, so binding stops here.
        if (getItemViewType(position) == 1002) {
            return;
        }

        // With a header, content position 2 maps to items index 1; both indices go to the
        // subclass.
        int dataPosition = hasHeader ? position - 1 : position;
        bindItemViewHolder(holder, dataPosition, position);
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int contentViewType);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition, int contentPosition);
}
