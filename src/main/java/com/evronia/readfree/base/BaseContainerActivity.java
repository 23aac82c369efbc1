/*
 * Base activity that puts a shared layout around every subclass screen: a title bar, a content
 * container and a loading/empty/error layout. During onCreate the views are looked up and the
 * subclass inflates its own content into the container. The show*Layout methods switch between the
 * container and the loading layout, which shows one state at a time. A reload tap in the loading
 * layout reaches the onReloadData hook through onReload.
 */
package com.evronia.readfree.base;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.helper.TextHelper;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.widget.LoadingOrEmptyLayout;

public abstract class BaseContainerActivity extends BaseActivity implements Contract.LoadingView, LoadingOrEmptyLayout.OnReloadClickListener {
    /**
     * Holds the subclass content; it is hidden whenever the loading layout shows a state.
     */
    protected ViewGroup contentContainer;
    protected TitleBarView titleBarView;
    protected TextView titleTextView;
    protected LoadingOrEmptyLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_container);
        // Must follow setContentView, because every findViewById in initViews needs that layout to
        // be inflated first.
        initViews();
    }

    private void initViews() {
        contentContainer = findViewById(R.id.layout_base_content);
        titleBarView = findViewById(R.id.layout_base_title);
        titleTextView = findViewById(R.id.title_tv);
        loadingLayout = findViewById(R.id.layout_base_loading_empty);
        // The title bar starts hidden; only setTitle makes it visible.
        titleBarView.setVisibility(View.GONE);
        // The loading layout starts hidden so the content container is what shows first; the
        // listener below routes its reload taps to onReload.
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.setOnReloadClickListener(this);
        // Runs after all four fields are assigned, so subclasses can use titleBarView or
        // loadingLayout while building their content.
        onCreateContentView(LayoutInflater.from(this), contentContainer);
    }

    abstract protected void onCreateContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and delegates, so both variants also make the title bar visible.
        setTitle(getString(titleId));
    }

    public void setTitle(String title) {
        // When TextHelper.isEmptyOrNull accepts the title, an empty string is set, but the bar is
        // still shown below.
        titleTextView.setText(TextHelper.isEmptyOrNull(title) ? "" : title);
        titleBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses opt in by calling this: it shows a right-hand search icon decoded from resources,
     * and a tap navigates through ARouter to the "/readfree/search" route.
     */
    protected void setupTitleBar() {
        titleBarView.setRightIconVisibility(View.VISIBLE);
        titleBarView.setRightIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.search));
        titleBarView.setRightClickListener(new TitleBarView.RightClickListener() {
            @Override
            public void onClick3() {
                ARouter.getInstance().build("/readfree/search").navigation();
            }
        });
    }

    protected void setBottomLineVisible(boolean isVisible) {
        titleBarView.setBottomLineVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadingLayout is assigned only once initViews has run; the check skips unbind otherwise.
        if (loadingLayout != null) {
            loadingLayout.unbind();
        }
    }

    @Override
    public void showLoadingLayout() {
        // Each state method hides the content, shows the loading layout and then picks the state
        // inside it; showContentLayout does the reverse.
        contentContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.showLoadingLayout();
    }

    @Override
    public void showNetErrorLayout() {
        contentContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.showNetErrorLayout();
    }

    @Override
    public void showEmptyDataLayout() {
        // Uses the default no-data message from resources; showEmptyLayout takes a custom message.
        showEmptyLayout(getString(R.string.empty_info_no_data));
    }

    public void showEmptyLayout(String title) {
        contentContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.showEmptyDataLayout(title);
    }

    @Override
    public void showContentLayout() {
        contentContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.showContentLayout();
    }

    @SuppressWarnings("all")
    @Override
    public void showErrorToast(Throwable t) {
        // Only ErrorException is mapped to a toast: NETWORK and SYSTEM show fixed resource
        // messages and CUSTOM shows the exception's own message. Any other Throwable shows
        // nothing.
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
     * Empty by default; override it to fetch again after the user taps reload.
     */
    protected void onReloadData() {}

    @Override
    public void onReload() {
        onReloadData();
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        // Uses the activity's support FragmentManager, unlike the fragment base, which uses its
        // child manager.
        FragmentTransactions.replaceFragment(getSupportFragmentManager(), containerId, fragment);
    }
}
