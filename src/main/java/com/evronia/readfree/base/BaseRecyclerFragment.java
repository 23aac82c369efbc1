/*
 * Provides an abstract fragment that shows a pull-to-refresh list in a RecyclerView, with optional
 * header and footer containers. onCreateContentView builds the views and wires a scroll listener
 * and a refresh handler. onActivityCreated then creates the subclass's adapter, so every data call
 * depends on that having run. A pull calls requestRefresh, which asks the presenter for page 0,
 * and scrolling to the end calls loadMore once, gated by the hasMore flag. Results come back
 * through the Object-typed view methods, which cast to List<D> and either replace the adapter's
 * items in setData or add to them in appendData.
 */
package com.evronia.readfree.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.lib.aly.net.NetworkUtil;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;
import dalsanex.ixrovik.widget.refreshview.PtrFrameLayout;
import dalsanex.ixrovik.widget.refreshview.ScrollChecker;

import com.evronia.readfree.R;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.contract.ListContract;
import com.evronia.readfree.ui.decoration.BaseSpacingDecoration;

import java.util.List;

/**
 * Description : 带刷新的视图视图Fragment基类
 *
 */

public abstract class BaseRecyclerFragment<P extends ListContract.ListPresenter, A extends ContentRecyclerAdapter, D> extends BaseContainerFragment<P> implements ListContract.ListView2 {

    protected ViewGroup container;
    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected ViewGroup headerContainer;
    protected ViewGroup footerContainer;


    /**
     * Gates loadMore. Each setData or appendData call sets it, and the scroll listener clears it
     * as soon as it fires loadMore, so only one page request goes out per batch.
     */
    private boolean hasMore = false;
    protected A adapter;

    @Override
    public void appendDataObject(Object data, boolean hasMore) {
        // The cast makes Java pick the List<D> overload of appendData, so the call adds to the
        // adapter instead of recursing into appendData(Object).
        appendData((List<D>) data, hasMore);
    }

    @Override
    public void setDataObject(Object data, boolean hasMore) {
        setData((List<D>) data, hasMore);
    }

    /**
     * The presenters hand the first page to appendData and each further page to showData.
     */
    @Override
    public void showData(Object data, boolean hasMore) {
        // Goes through appendDataObject, so the adapter keeps its existing items and the new ones
        // are added after them.
        appendDataObject(data, hasMore);
    }

    @Override
    public void appendData(Object data, boolean hasMore) {
        // Goes through setDataObject to setData, so the adapter is cleared and refilled and the
        // refresh indicator is stopped.
        setDataObject(data, hasMore);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot set to true, the inflater attaches the layout to container and returns
        // container itself, so the lookups in initViews search inside that parent.
        View curView = inflater.inflate(R.layout.frg_base_recycler, container, true);
        initViews(inflater, curView);
        return curView;
    }


    private void initViews(LayoutInflater inflater, View curView) {
        container = (ViewGroup) curView.findViewById(R.id.layout_container);
        refreshLayout = (PtrClassicFrameLayout) curView.findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) curView.findViewById(R.id.rv_base_recycler);
        headerContainer = (ViewGroup) curView.findViewById(R.id.layout_base_header);
        footerContainer = (ViewGroup) curView.findViewById(R.id.layout_base_footer);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Subclasses change the layout by overriding createLayoutManager. The paging listener and
        // scrollToPositionSafely only act when the manager is a LinearLayoutManager, which
        // GridLayoutManager extends.
        recyclerView.setLayoutManager(createLayoutManager(mContext));
        recyclerView.addItemDecoration(createItemDecoration(mContext));
        recyclerView.addOnScrollListener(new LoadMoreListener());
        refreshLayout.setPtrHandler(new RefreshListener());
        // The returned views are ignored, so an override must add its view to the given container
        // itself.
        createHeaderView(inflater, headerContainer);
        createFooterView(inflater, footerContainer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, after the views exist. getAdapter therefore returns null
        // until this runs, and a setData or appendData call made before it would fail.
        adapter = createAdapter(mContext);
        recyclerView.setAdapter(adapter);
    }


    protected void requestRefresh() {
        // Without a network, the pull indicator is stopped and an error toast is shown instead of
        // sending a request.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            stopRefresh();
            showErrorToast(new ErrorException(ErrorException.Error.NETWORK));
            return;
        }
        getPresenter().loadPage(0);
    }

    @Override
    protected void onReloadData() {
        getPresenter().loadPage(256);
    }


    /**
     * Sets footer state 1 before asking the presenter to reload. The scroll listener has already
     * cleared hasMore by the time it calls this.
     */
    protected void loadMore() {
        getAdapter().setFooterState(1);
        getPresenter().reload();
    }


    public void setData(List<D> dataList, boolean hasMore) {
        // Unlike appendData, this also ends the pull-to-refresh indicator.
        stopRefresh();
        // Footer state is 0 when more pages remain and 4 when the list is complete. appendData
        // uses the same mapping.
        getAdapter().setFooterState(hasMore ? 0 : 4);
        getAdapter().clearData();
        getAdapter().addData(dataList);
        getAdapter().notifyDataSetChanged();
        // hasMore is set last, after the adapter holds the new items, so the next scroll event
        // measures against the new item count.
        setHasMore(hasMore);
    }


    public void appendData(List<D> dataList, boolean hasMore) {
        getAdapter().setFooterState(hasMore ? 0 : 4);
        getAdapter().addData(dataList);
        getAdapter().notifyDataSetChanged();
        setHasMore(hasMore);
    }

    /**
     * Returns the grid's column count, or 1 for any layout manager that is not a
     * GridLayoutManager.
     */
    protected int getSpanCount() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    protected void scrollToPosition(int pos){
        recyclerView.smoothScrollToPosition(pos);
    }

    /**
     * Handles three cases. A target at or above the first visible item is jumped to with
     * scrollToPosition. A target already on screen is scrolled by its child's top offset, which
     * brings it to the top edge. A target below the last visible item is jumped to with
     * scrollToPosition. Layout managers that are not a LinearLayoutManager get no scrolling.
     */
    protected void scrollToPositionSafely(int position) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (position <= firstVisibleItemPosition) {
                recyclerView.scrollToPosition(position);
            } else if (position <= lastVisibleItemPosition) {
                // getChildAt takes an index among attached children, so the adapter position is
                // shifted by the first visible position. For example, first visible 10 and
                // position 12 gives child index 2.
                int top = recyclerView.getChildAt(position - firstVisibleItemPosition).getTop();
                recyclerView.scrollBy(0, top);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * 设置是否启用下拉刷新
     */
    protected void setRefreshEnabled(boolean enabled) {
        refreshLayout.setRefreshEnabled(enabled);
    }

    protected void stopRefresh() {
        refreshLayout.refreshComplete();
    }


    protected void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    protected A getAdapter() {
        return adapter;
    }


    protected abstract A createAdapter(Context context);

    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    protected RecyclerView.ItemDecoration createItemDecoration(Context context) {
        return new BaseSpacingDecoration();
    }

    public View createHeaderView(LayoutInflater inflater, ViewGroup headerContainer) {
        return null;
    }

    public View createFooterView(LayoutInflater inflater, ViewGroup footerContainer) {
        return null;
    }

    /**
     * Hook called on every scroll event with the first visible adapter position; it is empty by
     * default.
     */
    protected void onPositionChanged(int position) {

    }

    /**
     * Requests the next page when the visible range reaches the end of the adapter's items.
     */
    private class LoadMoreListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (BaseRecyclerFragment.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int count = llm.getItemCount();
                final int new_pos = llm.findFirstVisibleItemPosition();
                int positionRecyclerView = recyclerView.getChildCount();
                onPositionChanged(new_pos);
                // Fires when the visible range covers the last item. For example, with 20 items,
                // first visible 14 and 6 children, 20 <= 14 + 6 is true. hasMore is cleared first
                // so later scroll events send no further request before the page arrives.
                if (hasMore && count <= new_pos + positionRecyclerView) {
                    hasMore = false;
                    loadMore();
                }
            }
        }
    }

    /**
     * Pull-to-refresh handler: each pull starts requestRefresh.
     */
    private class RefreshListener extends ScrollChecker {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            requestRefresh();
        }
    }


}
