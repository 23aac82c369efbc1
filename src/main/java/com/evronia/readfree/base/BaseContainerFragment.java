/*
 * Base fragment with the same content-plus-loading-layout shell as the activity base, and it also
 * owns a presenter of type P. onCreateView inflates the shell and lets the subclass fill the
 * content container. onActivityCreated then builds the presenter through providePresenter, and
 * onDestroyView destroys it. The state methods swap visibility between the container and the
 * loading layout. The fragment helpers act on the child FragmentManager, and get, update, show and
 * hide are empty defaults for subclasses to override.
 */
package com.evronia.readfree.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.widget.LoadingOrEmptyLayout;

/**
 * 基础的容器Fragment
 */
public abstract class BaseContainerFragment<P extends Contract.Presenter> extends BaseFragment
        implements Contract.LoadingView, BaseMarker, LoadingOrEmptyLayout.OnReloadClickListener {

    @Nullable
    protected ViewGroup mContentContainer;
    protected LoadingOrEmptyLayout mLoadingOrEmptyLayout;
    protected Context mContext;
    protected P mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // This context is kept and later passed to providePresenter.
        mContext = inflater.getContext();
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.frg_base_container, container, false);
        mContentContainer = view.findViewById(R.id.layout_base_content);
        mLoadingOrEmptyLayout = view.findViewById(R.id.layout_base_loading_empty);
        mLoadingOrEmptyLayout.setOnReloadClickListener(this);
        mLoadingOrEmptyLayout.setVisibility(View.GONE);

        // The View returned here is ignored, so subclasses must add their content to the container
        // themselves.
        onCreateContentView(inflater, mContentContainer);
        return view;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater,
                                                @Nullable ViewGroup container);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created only after the view exists, so getPresenter returns null during
        // onCreateView and onCreateContentView.
        mPresenter = providePresenter(mContext);
    }

    @Override
    public void showLoadingLayout() {
        mContentContainer.setVisibility(View.GONE);
        mLoadingOrEmptyLayout.setVisibility(View.VISIBLE);
        mLoadingOrEmptyLayout.showLoadingLayout();
    }

    @Override
    public void showNetErrorLayout() {
        mContentContainer.setVisibility(View.GONE);
        mLoadingOrEmptyLayout.setVisibility(View.VISIBLE);
        mLoadingOrEmptyLayout.showNetErrorLayout();
    }

    @Override
    public void showEmptyDataLayout() {
        // Default no-data message from resources; the overload takes custom text.
        showEmptyDataLayout(getString(R.string.empty_info_no_data));
    }

    public void showEmptyDataLayout(String title) {
        mContentContainer.setVisibility(View.GONE);
        mLoadingOrEmptyLayout.setVisibility(View.VISIBLE);
        mLoadingOrEmptyLayout.showEmptyDataLayout(title);
    }

    @Override
    public void showContentLayout() {
        mContentContainer.setVisibility(View.VISIBLE);
        mLoadingOrEmptyLayout.setVisibility(View.GONE);
        mLoadingOrEmptyLayout.showContentLayout();
    }

    public void setStateViewHeight(int height) {
        // Forwards the height to the loading layout's state view.
        mLoadingOrEmptyLayout.setStateViewHeight(height);
    }

    @SuppressWarnings("all")
    @Override
    public void showErrorToast(Throwable t) {
        // Only ErrorException produces a toast: NETWORK and SYSTEM map to resource messages and
        // CUSTOM shows the exception message. Other throwables are ignored.
        if (t instanceof ErrorException) {
            ErrorException error = (ErrorException) t;
            switch (error.error) {
                case NETWORK:
                    ToastUtils.showToastRes(R.string.toast_network_unconnect);
                    break;
                case SYSTEM:
                    ToastUtils.showToastRes(R.string.network_system_error);
                    break;
                case CUSTOM:
                    ToastUtils.showToastText(error.message);
                    break;
            }
        }
    }

    /**
     * Default get returns null and update does nothing; subclasses override them to exchange data
     * with their owner.
     */
    public Object get(Object... params) {
        return null;
    }

    public void update(Object... params) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void onReload() {
        onReloadData();
    }

    protected void onReloadData() {
    }

    /**
     * Called once per onActivityCreated with the context captured in onCreateView.
     */
    protected abstract P providePresenter(Context context);

    protected P getPresenter() {
        return mPresenter;
    }

    /**
     * Overrides must call super so the presenter is destroyed with the view; if the view is
     * created again, onActivityCreated builds a new one.
     */
    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    protected void showFragment(Fragment fragment) {
        // All four helpers act on the child FragmentManager, so the containers must live inside
        // this fragment's view.
        FragmentTransactions.showFragment(getChildFragmentManager(), fragment);
    }

    protected void hideFragment(Fragment fragment) {
        FragmentTransactions.hideFragment(getChildFragmentManager(), fragment);
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        FragmentTransactions.replaceFragment(getChildFragmentManager(), containerId, fragment);
    }

    protected void addFragment(int containerId, Fragment fragment) {
        FragmentTransactions.addFragment(getChildFragmentManager(), containerId, fragment);
    }
}
