/*
 * Shows book search results for a keyword that comes either from the "bundle_data" argument or
 * from SearchEvent messages, and passes it to a SearchPresenter that answers through appendBooks,
 * showBooks and setupRefresh. A StateManager wraps the list with loading, network-failure, empty
 * and error states and is also given to the presenter. The retry buttons in the failure and error
 * states search the current keyword again. Pull-to-refresh has no handler, load-more is enabled
 * only while the presenter reports more results, and EventBus registration lasts from
 * onActivityCreated to onDestroy.
 */
package com.evronia.readfree.ui.fragment;

import android.os.Bundle;
import android.view.View;

import app.com.uistate.ErrorStateView;
import app.com.uistate.LoadingStateView;
import app.com.uistate.NetErrorStateView;
import app.com.uistate.SearchEmptyStateView;
import app.com.uistate.StateManager;

import dalsanex.ixrovik.commonlib.baseui.RefreshListFragment;
import dalsanex.ixrovik.commonlib.baseui.common.BaseListAdapter;
import dalsanex.ixrovik.commonlib.baseui.contract.BaseContract;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.holder.SearchEvent;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.contract.BookListContract;
import com.evronia.readfree.presenter.SearchPresenter;
import com.evronia.readfree.ui.adapter.BookContentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends RefreshListFragment implements BookListContract.BookListView {
    /**
     * Created in onActivityCreated; searches are skipped while it is still null.
     */
    private BaseContract.Presenter presenter;
    private StateManager stateManager;
    /**
     * Current search term; a non-zero SearchEvent clears it to an empty string.
     */
    private String keyword;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        refreshLayout.setPtrHandler(null);
        // The state manager must exist before createPresenter, which receives it, and the argument
        // is read last, so an initial search runs only once both are ready.
        initStateManager();
        presenter = createPresenter();
        // Starts with footer state 4 and load-more off until appendBooks reports that more results
        // exist.
        adapter.setFooterState(4);
        setLoadMoreEnabled(false);
        MobclickAgent.onEvent(AppContext.getApplication(), "read_search_page_count");
        readKeywordArgument();
    }

    private void readKeywordArgument() {
        Bundle bundle = getArguments();
        // A null bundle, or a missing or empty value, leaves keyword unset and starts no search.
        if (bundle != null && StringUtils.isNotNullOrEmpty(bundle.getString("bundle_data"))) {
            keyword = bundle.getString("bundle_data");
            if (presenter != null) {
                searchKeyword();
            }
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new BookContentAdapter();
    }

    protected BaseContract.Presenter createPresenter() {
        return new SearchPresenter(getActivity(), this, stateManager);
    }

    @Override
    protected void loadMore() {
        ((SearchPresenter) presenter).loadMore();
    }

    @Override
    protected void onRefresh(boolean isViewCreated) {
    }

    /**
     * Used for the initial argument, for type-0 SearchEvents and for both retry buttons, so each
     * path records the same analytics event.
     */
    protected void searchKeyword() {
        MobclickAgent.onEvent(AppContext.getApplication(), "read_search_count");
        ((SearchPresenter) presenter).search(keyword);
    }

    @Override
    public void appendBooks(List<Book> books, boolean isHasMore) {
        finishLoad(true);
        adapter.getItems().clear();
        adapter.addItems(books);
        if (!isHasMore) {
            adapter.setFooterState(4);
            setLoadMoreEnabled(false);
        } else {
            setLoadMoreEnabled(true);
        }
    }

    @Override
    public void showBooks(List<Book> books) {
        finishLoadNoMore(!ListUtils.isEmpty(books));
        adapter.addItems(books);
    }

    @Override
    public void setupRefresh() {
        ToastUtils.showToastRes(R.string.toast_network_unconnect);
        finishLoadNoMore(true);
        adapter.addItems(new ArrayList<>());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(SearchEvent event) {
        // Type 0 shows the list and searches the event's keyword. Any other type shows the content
        // state, hides the list, clears the keyword and the items, and resets the footer.
        if (event.getType() == 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            this.keyword = event.getKeyword();
            if (presenter != null) {
                searchKeyword();
            }
        } else if (adapter != null) {
            if (stateManager != null) {
                stateManager.showContent();
            }
            refreshLayout.setVisibility(View.GONE);
            this.keyword = "";
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            adapter.setFooterState(4);
        }
    }

    private void initStateManager() {
        // Each retry listener calls searchKeyword with whatever keyword is current when it is
        // clicked.
        stateManager = new StateManager.StateManagerBuilder()
                .addState("loading", new LoadingStateView())
                .addState("net_fail_state", new NetErrorStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchKeyword();
                    }
                }))
                .addState("empty", new SearchEmptyStateView(
                        mContext.getString(R.string.search_no_result_info),
                        mContext.getString(R.string.search_no_result_remark)))
                .addState("error", new ErrorStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchKeyword();
                    }
                }))
                .build();

        stateManager.wrapContent(refreshLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }
}
