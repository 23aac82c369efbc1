/*
 * Base for ranking-style presenters that wraps the view's item view in a StateManager at
 * construction. Its empty, network-failure and error states each call loadNextPage when clicked,
 * so retries go through the subclass's paging method. destroy releases the manager after the
 * parent's cleanup.
 */
package com.evronia.readfree.presenter;

import android.content.Context;
import android.view.View;

import dalsanex.ixrovik.commonlib.baseui.common.BasePresenter;

import com.evronia.readfree.contract.RankingContract;

import app.com.uistate.EmptyStateView;
import app.com.uistate.ErrorStateView;
import app.com.uistate.LoadingStateView;
import app.com.uistate.NetErrorNestedStateView;
import app.com.uistate.StateManager;

/**
 * 带有加载、空数据、网络错误和错误状态布局的 Presenter 基类
 */

public abstract class BaseStatePresenter<V extends RankingContract.RankingView> extends BasePresenter<V>
        implements RankingContract.RankingPresenter<V> {

    /**
     * Null after destroy(); subclasses pick states by the keys registered in initStateLayout.
     */
    protected StateManager stateLayout;

    public BaseStatePresenter(Context context, V view) {
        super(context, view);

        initStateLayout(view);
    }

    private void initStateLayout(V view) {
        stateLayout = new StateManager.StateManagerBuilder()
                .addState("loading", new LoadingStateView())
                .addState("empty", new EmptyStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNextPage();
                    }
                }))
                .addState("net_fail_state", new NetErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNextPage();
                    }
                }))
                .addState("error", new ErrorStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNextPage();
                    }
                }))
                .build();
        // Only the view returned by getItemView() is wrapped.
        stateLayout.wrapContent(view.getItemView());
    }

    @Override
    public void destroy() {
        super.destroy();

        stateLayout.release();
        // Cleared after release, so destroy must run only once and no state may be shown
        // afterwards.
        stateLayout = null;
    }
}
