/*
 * Gives each grid position its span by asking the multi-group adapter, and falls back to a full
 * row for any answer that is zero or negative. That fallback covers the load-more footer, for
 * which the adapter returns -1.
 */
package dalsanex.ixrovik.multimodule.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * @Description : 由各组的 GroupChildManager 决定每个位置的跨度，加载更多的尾部占满一行。
 */
public class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private MultiGroupRecyclerAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    public GroupSpanSizeLookup(MultiGroupRecyclerAdapter adapter, GridLayoutManager gridLayoutManager) {
        this.adapter = adapter;
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        int spanSize = adapter.getSpanSize(position);
        // With a span count of 4, a span of 2 stays 2, while -1 or 0 becomes 4.
        return spanSize > 0 ? spanSize : gridLayoutManager.getSpanCount();
    }
}
