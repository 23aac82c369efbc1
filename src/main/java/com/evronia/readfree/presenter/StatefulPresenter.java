/*
 * Presenter base that places a module view's refresh view under a StateManager with loading,
 * empty, offline and error states, each switched by its own show method. Clicking the empty,
 * offline or error state calls the subclass's onRetry, and the manager starts on the content.
 */
package com.evronia.readfree.presenter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.com.uistate.EmptyNestedStateView;
import app.com.uistate.LoadingStateView;
import app.com.uistate.NetErrorNestedStateView;
import app.com.uistate.OfflineNestedStateView;
import app.com.uistate.StateManager;

import dalsanex.ixrovik.commonlib.baseui.contract.MultiModuleContract;
import dalsanex.ixrovik.commonlib.baseui.common.BasePresenter;

public abstract class StatefulPresenter<V extends MultiModuleContract.ModuleView> extends BasePresenter<V> {

    /**
     * Field initializers run after the superclass constructor returns and before the rest of this
     * constructor, so these keys are already set when the states are registered.
     */
    protected String loadingKey = "loading";
    protected String emptyKey = "empty";
    protected String errorKey = "error";
    protected String offlineKey = "offline";
    protected StateManager stateManager;
    protected GridLayoutManager gridLayoutManager;

    public StatefulPresenter(Context context, V view) {
        super(context, view);
        // The view must already supply its layout manager and refresh view when this constructor
        // runs, because both are read here.
        gridLayoutManager = view.getLayoutManager();
        stateManager = new StateManager.StateManagerBuilder()
                .addState(loadingKey, new LoadingStateView())
                .addState(emptyKey, new EmptyNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                }))
                .addState(offlineKey, new OfflineNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                }))
                .addState(errorKey, new NetErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                })).build();
        // Content is shown right after wrapping, so the screen starts on the real content rather
        // than on one of the registered states.
        stateManager.wrapContent(view.getRefreshView());
        stateManager.showContent();
    }

    public void showLoadingState() {
        stateManager.showState(loadingKey);
    }

    public void showErrorState() {
        stateManager.showState(errorKey);
    }

    public void showEmptyState() {
        stateManager.showState(emptyKey);
    }

    public void showOfflineState() {
        stateManager.showState(offlineKey);
    }

    public void showContentState() {
        stateManager.showContent();
    }

    /**
     * Called from the click listeners of the empty, offline and error states; the loading state
     * has no retry.
     */
    public abstract void onRetry();
}
