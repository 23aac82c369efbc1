/*
 * Wraps a content area in a StateManager that swaps it for a loading, empty or network-error view.
 * The three states are registered by key in onCreateStateView, which runs from the constructor and
 * starts on the content. The show methods switch among those keys, the empty and error views call
 * the reload listener when clicked, and unbind releases the manager.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evronia.readfree.R;

import app.com.uistate.EmptyNestedStateView;
import app.com.uistate.LoadingNestedStateView;
import app.com.uistate.NetErrorNestedStateView;
import app.com.uistate.StateManager;

public class LoadingOrEmptyLayout extends FrameLayout {

    protected FrameLayout mContainerLayout;
    protected FrameLayout mContentLayout;
    /**
     * These keys link addState with showState; an override of onCreateStateView must register the
     * same keys, and because it runs during the superclass constructor, subclass field
     * initializers have not run yet.
     */
    protected String STATE_LOADING = "loading";
    protected String STATE_EMPTY = "empty";
    protected String STATE_ERROR = "error";
    protected StateManager mUIStateService;

    public LoadingOrEmptyLayout(Context context) {
        this(context, null);
    }

    public LoadingOrEmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingOrEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this makes findViewById below find the container and content views.
        LayoutInflater.from(context).inflate(R.layout.layout_loading_or_empty_content, this, true);
        mContainerLayout = findViewById(R.id.layout_container);
        mContentLayout = findViewById(R.id.layout_content);
        onCreateStateView();
    }

    protected void onCreateStateView() {
        mUIStateService = new StateManager.StateManagerBuilder()
                .addState(STATE_LOADING, new LoadingNestedStateView())
                .addState(STATE_EMPTY, new EmptyNestedStateView(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it may be set any time after
                        // construction.
                        if (mOnRelaodClickListener != null) {
                            mOnRelaodClickListener.onReload();
                        }
                    }
                }))
                .addState(STATE_ERROR, new NetErrorNestedStateView(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnRelaodClickListener != null) {
                            mOnRelaodClickListener.onReload();
                        }
                    }
                }))
                .build();
        mUIStateService.wrapContent(mContentLayout);
        mUIStateService.showContent();
    }

    public void unbind() {
        if (mUIStateService != null) mUIStateService.release();
    }

    public void showLoadingLayout() {
        mUIStateService.showState(STATE_LOADING);
    }

    public void showNetErrorLayout() {
        mUIStateService.showState(STATE_ERROR);
    }

    public void showEmptyDataLayout() {
        // The no-argument form passes the default no-data text.
        showEmptyDataLayout(getContext().getString(R.string.empty_info_no_data));
    }

    public void showEmptyDataLayout(String emptyDescribe) {
        mUIStateService.showState(STATE_EMPTY);
    }

    public void showContentLayout() {
        mUIStateService.showContent();
    }

    public void setStateViewHeight(int height) {
        // The cast requires the container to carry FrameLayout layout params, as its place in the
        // inflated layout gives it.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContainerLayout
                .getLayoutParams();
        params.height = height;
        mContainerLayout.setLayoutParams(params);
    }
    
    private OnReloadClickListener mOnRelaodClickListener;

    public void setOnReloadClickListener(
            OnReloadClickListener onReloadClickListener) {
        this.mOnRelaodClickListener = onReloadClickListener;
    }

    public interface OnReloadClickListener {
        void onReload();
    }
}
