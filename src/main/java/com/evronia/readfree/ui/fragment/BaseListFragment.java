/*
 * Base for screens that show one paged list inside a pull-to-refresh layout. onCreateView inflates
 * the content, then builds the RecyclerView from the subclass's layout manager and adapter and
 * wires pull-to-refresh and scroll-based load-more; onViewCreated then requests the first page.
 * Subclasses supply four hooks: createLayoutManager, createAdapter, loadData (which is told
 * whether it is a refresh) and loadMore.
 */
package com.evronia.readfree.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.baseui.common.BaseListAdapter;
import dalsanex.ixrovik.multimodule.listener.LoadMoreController;
import dalsanex.ixrovik.multimodule.listener.LoadMoreControllerFixGoogle;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;
import dalsanex.ixrovik.widget.refreshview.PtrFrameLayout;
import dalsanex.ixrovik.widget.refreshview.ScrollChecker;

import com.evronia.readfree.R;

public abstract class BaseListFragment<T> extends BaseFragment {
    protected View rootView;
    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected BaseListAdapter<T> adapter;
    private LoadMoreController loadMoreController;

    /**
     * Both flags default to true; refreshEnabled is read once when the handlers are wired, while
     * loadMoreEnabled is checked on every load-more trigger.
     */
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container);
        initViews(rootView);
        return rootView;
    }

    /**
     * Overridable; the default ignores the passed inflater and inflates the shared list layout
     * from the activity.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.common_frag_base_multi_module, container, false);
    }

    private void initViews(View root) {
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        // The layout manager must exist before the load-more controller is built, because the
        // controller is handed it.
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        initRefreshAndLoadMore();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load, with isRefresh false; pull-to-refresh later calls the same hook with true.
        loadData(false);
    }

    private void initRefreshAndLoadMore() {
        if (refreshEnabled) {
            refreshLayout.setPtrHandler(new ScrollChecker() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadData(true);
                }
            });
        }

        loadMoreController = new LoadMoreControllerFixGoogle(layoutManager) {
            @Override
            protected void onLoadMore() {
                if (loadMoreEnabled) {
                    // The adapter footer is switched before the subclass is asked for the next
                    // page.
                    adapter.setFooterState(1);
                    loadMore();
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreController);
    }

    protected abstract GridLayoutManager createLayoutManager();

    protected abstract void loadData(boolean isRefresh);

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract void loadMore();
}
