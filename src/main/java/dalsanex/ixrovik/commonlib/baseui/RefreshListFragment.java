/*
 * Base fragment for a single-column list with pull-to-refresh and load-more, where the subclass
 * supplies the adapter and the loading logic. Everything is wired in onCreateView: a grid manager
 * with 1 span, the adapter, disabled change animations, the refresh handler and the scroll
 * listener. onViewCreated starts the first load with onRefresh(false), and subclasses report
 * results through finishLoad, finishLoadNoMore, finishRefresh or setFooterState, which update the
 * load-more controller and the adapter footer.
 */
package dalsanex.ixrovik.commonlib.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.baseui.common.BaseListAdapter;
import dalsanex.ixrovik.multimodule.listener.LoadMoreController;
import dalsanex.ixrovik.multimodule.listener.LoadMoreControllerFixGoogle;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;
import dalsanex.ixrovik.widget.refreshview.PtrFrameLayout;
import dalsanex.ixrovik.widget.refreshview.ScrollChecker;

/**
 * 一个基础的Fragment：包括下拉刷新及上拉加载功能
 */
public abstract class RefreshListFragment<T> extends BaseFragment {
    protected View rootView;
    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter<T> adapter;
    private GridLayoutManager layoutManager;
    private LoadMoreController loadMoreController;
    private boolean refreshEnabled = true;
    /**
     * Checked on every load-more trigger, so it can be changed at any time and takes effect on the
     * next scroll.
     */
    private boolean loadMoreEnabled = true; // 默认为true

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = createView(inflater, container);
        initViews(rootView);
        return this.rootView;
    }

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.common_frag_base_multi_module, container, false);
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();

        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);

        setupRefresh();
    }

    protected abstract BaseListAdapter<T> createAdapter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fromPull is false here and true from the pull handler, which lets subclasses tell the
        // first automatic load from a user pull.
        onRefresh(false);
    }

    private void setupRefresh() {
        if (refreshEnabled) {
            refreshLayout.setPtrHandler(new ScrollChecker() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefresh(true);
                }
            });
        }

        // The controller is created even when loadMoreEnabled is false; the flag only decides
        // whether onLoadMore sets the footer and calls loadMore.
        loadMoreController = new LoadMoreControllerFixGoogle(layoutManager) {
            @Override
            protected void onLoadMore() {
                if (loadMoreEnabled) {
                    adapter.setFooterState(1);
                    loadMore();
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreController);
    }

    public void setLoadMoreEnabled(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    /**
     * 结束刷新并根据是否还有更多更新底部区
     *
     * @param hasMore 是否还有更多
     */
    protected void finishLoad(boolean hasMore) {
        // Stops the pull indicator and, when no more pages remain, uses footer state 2.
        finishRefresh(hasMore, false);
    }

    /**
     * 不结束下拉刷新，只根据是否还有更多更新底部区
     *
     * @param hasMore 是否还有更多
     */
    protected void finishLoadNoMore(boolean hasMore) {
        // Leaves the pull indicator running and uses footer state 2 when no more pages remain.
        setFooterState(hasMore, false);
    }

    /**
     * 结束下拉刷新
     *
     * @param hasMore    是否还有更多
     * @param autoHidden 没有更多时底部区使用的状态：true 为 4，false 为 2
     */
    protected void finishRefresh(boolean hasMore, boolean autoHidden) {
        refreshLayout.refreshComplete();
        setFooterState(hasMore, autoHidden);
    }

    /**
     * 设置底部区状态
     *
     * @param hasMore    是否还有更多
     * @param autoHidden 没有更多时底部区使用的状态：true 为 4，false 为 2
     */
    protected void setFooterState(boolean hasMore, boolean autoHidden) {
        if (loadMoreController != null) {
            loadMoreController.setEnableLoadMore(hasMore);
            loadMoreController.setLoadMoreCompleted(true);
        }
        // Footer state is 0 when more pages remain, otherwise 4 with autoHidden and 2 without; for
        // example finishLoad(false) gives 2 and finishRefresh(false, true) gives 4.
        adapter.setFooterState(hasMore ? 0 : (autoHidden ? 4 : 2));
    }

    protected abstract void onRefresh(boolean fromPull);

    protected abstract void loadMore();
}
