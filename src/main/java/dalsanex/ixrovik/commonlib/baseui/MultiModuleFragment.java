/*
 * Base fragment that shows module groups in a grid RecyclerView with pull-to-refresh and
 * scroll-triggered load-more. Setup spans three callbacks: onCreateView inflates the layout, finds
 * the views and builds the grid manager, onViewCreated creates the presenter and wires the
 * adapter, load-more listener and refresh handler, and onActivityCreated calls initData. Results
 * arrive through setGroups and appendGroups, which edit the groupList that the adapter reads
 * directly.
 */
package dalsanex.ixrovik.commonlib.baseui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.baseui.contract.MultiModuleContract;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.multimodule.adapter.GroupSpanSizeLookup;
import dalsanex.ixrovik.multimodule.adapter.MultiGroupRecyclerAdapter;
import dalsanex.ixrovik.multimodule.adapter.MultiModuleItemDecoration;
import dalsanex.ixrovik.multimodule.group.Group;
import dalsanex.ixrovik.multimodule.listener.LoadMoreController;
import dalsanex.ixrovik.multimodule.listener.LoadMoreControllerFixGoogle;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;
import dalsanex.ixrovik.widget.refreshview.PtrFrameLayout;
import dalsanex.ixrovik.widget.refreshview.ScrollChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 多模块加载的基础Fragment
 */
public abstract class MultiModuleFragment<P extends MultiModuleContract.ModulePresenter> extends
        BaseFragment implements MultiModuleContract.ModuleView {
    protected View rootView;
    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MultiGroupRecyclerAdapter adapter;
    /**
     * The adapter reads this same list, so changes show after the next notify; the list is never
     * replaced, only cleared and refilled.
     */
    private List<Group> groupList = new ArrayList<>();
    private LoadMoreController loadMoreController;
    private P presenter;
    private boolean refreshEnabled = true;
    /**
     * Read only in setupRecyclerView, so setLoadMoreEnabled must be called before onViewCreated to
     * affect the adapter and whether the load-more listener is created.
     */
    private boolean loadMoreEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater, container);
        initViews();

        // Built before onViewCreated, where setupRecyclerView throws if createLayoutManager
        // returned null.
        layoutManager = createLayoutManager(inflater.getContext());
        return rootView;
    }

    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.common_frag_base_multi_module, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.presenter = createPresenter(getActivity());
        setupRecyclerView();
        setupRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the presenter, adapter and refresh handler already exist
        // when a subclass starts loading.
        initData();
    }

    private void setupRecyclerView() {
        if (layoutManager == null) {
            throw new RuntimeException("提供的gridLayoutManager不能为null");
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiGroupRecyclerAdapter(loadMoreEnabled) {
            @Override
            protected List<Group> getGroupList() {
                return groupList;
            }
        };

        if (loadMoreEnabled) {
            loadMoreController = new LoadMoreControllerFixGoogle(layoutManager) {
                @Override
                protected void onLoadMore() {
                    // The adapter is null after onDestroyView, so a late scroll event starts no
                    // load; otherwise the footer goes to state 1 before loadMore is called.
                    if (adapter != null) {
                        adapter.setFooterState(1);
                        loadMore();
                    }
                }
            };
            recyclerView.addOnScrollListener(loadMoreController);
        }

        // 设置recyclerView
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GroupSpanSizeLookup(adapter, layoutManager));
        recyclerView.addItemDecoration(new MultiModuleItemDecoration(adapter, null));
    }

    private void setupRefresh() {
        if (refreshEnabled) {
            refreshLayout.setPtrHandler(new ScrollChecker() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefresh();
                }
            });
        }
    }

    protected abstract void initData();

    protected void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    protected abstract void loadMore();

    @Override
    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void setGroups(List<Group> groups, boolean hasMore) {
        // Replaces everything shown; a null groups argument leaves the page empty.
        groupList.clear();
        if (groups != null) {
            groupList.addAll(groups);
        }

        // The controller exists only if load-more was enabled at setup; without it hasMore affects
        // just the footer.
        if (loadMoreController != null) {
            loadMoreController.setEnableLoadMore(hasMore);
        }
        // Runs even after the view is destroyed, since onDestroyView does not clear refreshLayout.
        refreshLayout.refreshComplete();

        // 页面销毁后，适配器为null
        if (adapter == null) {
            return;
        }
        // Footer state is 0 while more pages exist and 4 otherwise.
        adapter.setFooterState(hasMore ? 0 : 4);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendGroups(List<Group> groups, boolean hasMore) {
        // Unlike setGroups, this keeps the existing groups and leaves the pull indicator alone.
        if (groups != null) {
            groupList.addAll(groups);
        }

        if (loadMoreController != null) {
            loadMoreController.setEnableLoadMore(hasMore);

            // 设定加载更多的状态
            loadMoreController.setLoadMoreCompleted(true);
        }

        // 页面销毁后，适配器为null
        if (adapter == null) {
            return;
        }
        adapter.setFooterState(hasMore ? 0 : 4);
        adapter.notifyDataSetChanged();
    }

    public P getPresenter() {
        return presenter;
    }

    protected void onRefresh() {
        getPresenter().loadPage(0);
    }

    protected abstract P createPresenter(Context context);

    protected GridLayoutManager createLayoutManager(Context context) {
        // Screens that DisplayUtils judges small get 3 columns, all others 4.
        int spanCount = DisplayUtils.isSmallScreen(context) ? 3 : 4;
        return new GridLayoutManager(context, spanCount);
    }

    @Override
    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public View getRefreshView() {
        return refreshLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null adapter set here is what setGroups, appendGroups and onLoadMore check for;
        // groupList keeps its identity and is only emptied, so the adapter built in the next
        // onViewCreated starts with nothing.
        if (presenter != null) {
            presenter.destroy();
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (rootView != null) {
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).removeAllViews();
                rootView = null;
            }
        }
        groupList.clear();
        presenter = null;
    }

}
