/*
 * A scroll listener for a RecyclerView with a GridLayoutManager that calls onLoadMore when
 * scrolling stops with the last adapter item visible. The isLoading flag blocks repeat calls until
 * setLoadMoreCompleted clears it. enableLoadMore turns the whole check off.
 */
package dalsanex.ixrovik.multimodule.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreController extends RecyclerView.OnScrollListener {

    protected boolean isLoading = false;

    protected boolean enableLoadMore = true;

    protected int lastItemPosition;

    protected GridLayoutManager gridLayoutManager;

    public LoadMoreController(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (!enableLoadMore) {
            return;
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            // The last visible index plus one equals the item count only when the final item is on
            // screen; for example, with 20 items a last visible position of 19 triggers the load.
            if (lastItemPosition + 1 == gridLayoutManager.getItemCount() && !isLoading) {
                isLoading = true;
                onLoadMore();
            }
        }
    }

    /**
     * 加载更多的回调
     */
    protected abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    /**
     * 设置是否开启加载更多
     * @param enable true：下次滚动满足条件后触发回调加载更多
     */
    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    /**
     * 在加载更多数据完成之后需要调用此方法。
     * 释放{@link #onLoadMore()} 回调的状态。
     * @param isMoreData true：表示还有更多数据没有加载完毕，将在下次滑动后触发加载更多
     */
    public void setLoadMoreCompleted(boolean isMoreData) {
        // Passing false leaves isLoading true, so onLoadMore does not fire again until true is
        // passed.
        isLoading = !isMoreData;
    }
}
