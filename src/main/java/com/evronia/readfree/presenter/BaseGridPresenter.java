/*
 * Shared base for grid-list presenters. The constructor takes the view's GridLayoutManager and
 * wraps the view's refresh view in a StateManager with loading, empty, offline, error and
 * network-failure states. Clicking any of the four non-loading states calls onRetry, which reloads
 * through loadPage. destroy releases the state manager after the parent's cleanup.
 */
package com.evronia.readfree.presenter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import dalsanex.ixrovik.commonlib.baseui.contract.MultiModuleContract;
import dalsanex.ixrovik.commonlib.baseui.common.BasePresenter;

import app.com.uistate.EmptyNestedStateView;
import app.com.uistate.ErrorNestedStateView;
import app.com.uistate.LoadingStateView;
import app.com.uistate.NetErrorNestedStateView;
import app.com.uistate.OfflineStateView;
import app.com.uistate.StateManager;

public abstract class BaseGridPresenter<V extends MultiModuleContract.ModuleView> extends BasePresenter<V>
        implements MultiModuleContract.ModulePresenter<V> {
    /**
     * Subclasses select states by the string keys registered in the constructor, so those exact
     * names must be reused.
     */
    protected StateManager stateLayout;
    protected GridLayoutManager gridLayoutManager;

    public BaseGridPresenter(Context context, V view) {
        super(context, view);
        gridLayoutManager = view.getLayoutManager();

        stateLayout = new StateManager.StateManagerBuilder()
                .addState("loading", new LoadingStateView())
                .addState("empty", new EmptyNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                }))
                .addState("offline", new OfflineStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                }))
                .addState("error", new ErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                }))
                .addState("net_fail_state", new NetErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                }))
                .build();
        // Called on the built manager, so every registered state applies to the refresh view.
        stateLayout.wrapContent(view.getRefreshView());
    }

    protected void onRetry() {
        // Subclasses can override onRetry to reload differently; the default passes 256 (0x100) to
        // loadPage.
        loadPage(256);
    }

    @Override
    public void destroy() {
        super.destroy();
        stateLayout.release();
    }
}
