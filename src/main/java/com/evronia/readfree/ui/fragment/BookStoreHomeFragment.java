/*
 * Shows the book store home as a MultiModuleFragment list under a title bar padded for the status
 * bar, with a bottom advert run by BottomSuspendAdHelper. BookStorePresenter loads the modules in
 * initData and runs a logo animation, which resume or reshow starts and pause or hide stops. The
 * advert helper is built in onCreateView over the inherited recyclerView and refreshLayout. It is
 * asked for a new advert on refresh and on TextHolder events from other sources, and it is
 * released in onDestroy along with the EventBus unregistration.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import dalsanex.ixrovik.commonlib.baseui.MultiModuleFragment;
import dalsanex.ixrovik.commonlib.baseui.contract.MultiModuleContract;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.evronia.readfree.R;
import com.evronia.readfree.contract.FragmentContract;
import com.evronia.readfree.helper.BottomSuspendAdHelper;
import com.evronia.readfree.holder.HideSuspendAdEvent;
import com.evronia.readfree.holder.TextHolder;
import com.evronia.readfree.presenter.BookStorePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookStoreHomeFragment extends MultiModuleFragment implements FragmentContract.FragmentView {

    private TitleBarView titleBar;
    private BottomSuspendAdHelper suspendAdHelper;
    private boolean userVisible;

    @Override
    protected MultiModuleContract.ModulePresenter createPresenter(Context context) {
        return createPresenter3(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.bookstore_home_fragment, parent, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is created first; only then is the advert helper bound to the inherited
        // recyclerView and refreshLayout.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        titleBar = root.findViewById(R.id.title_bar);
        suspendAdHelper = new BottomSuspendAdHelper.Builder()
                .setLayoutStyle(1)
                .bindRecyclerView(recyclerView)
                .setTargetView(refreshLayout)
                .build();
        suspendAdHelper.requestAdvert(false);
        setLoadMoreEnabled(false);
        applyTitleBarPadding(titleBar);
        // onCreateView can run again on the same instance, while unregister happens only in
        // onDestroy. EventBus throws if the same subscriber registers twice, so the check is
        // needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    private void applyTitleBarPadding(TitleBarView titleBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getContext() != null) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
            titleBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void initData() {
        ((BookStorePresenter) getPresenter()).loadPage(272);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBottomSusAd(TextHolder textHolder) {
        // Asks for a new advert only when the event text differs from this class's simple name,
        // which is the source string onRefresh passes to the helper.
        if (suspendAdHelper != null && !textHolder.text.equals(getClass().getSimpleName())) {
            suspendAdHelper.requestAdvert(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideBottomSusAd(HideSuspendAdEvent event) {
        if (suspendAdHelper != null) {
            suspendAdHelper.hideAdvert(true);
        }
    }

    @Override
    protected void onRefresh() {
        // Writes two preference values, then requests the advert with this class as the source,
        // before the base class refreshes the modules.
        SharedPrefsManager.getInstance().putBoolean2("pref_key_bottom_suspend_advert_had_show_anim", true);
        SharedPrefsManager.getInstance().putString2("pref_key_bottom_suspend_is_first_launch", "19700101");
        if (suspendAdHelper != null) {
            suspendAdHelper.requestAdvertWithSource(true, getClass().getSimpleName());
        }
        super.onRefresh();

    }

    @Override
    protected void loadMore() {

    }

    @Override
    protected GridLayoutManager createLayoutManager(Context context) {
        // Twelve spans let items of different widths share rows: an item with 4 spans fits three
        // to a row, and one with 6 fits two.
        return new GridLayoutManager(context, 12);
    }

    protected BookStorePresenter createPresenter3(Context context) {
        return new BookStorePresenter(context, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When shown again, records and starts tracking; the presenter's logo play then follows
        // the hidden state.
        if (!hidden) {
            super.onRecordTrack(true, null);
            super.startRecordTrack();
        }

        if (getPresenter() != null) {
            if (hidden) {
                ((BookStorePresenter) getPresenter()).stopLogoPlay();
            } else {
                ((BookStorePresenter) getPresenter()).startLogoPlay();
            }
        }
    }

    @Override
    public void onResume() {
        // Records tracking only when the last visibility hint was true, then starts logo play
        // after the base onResume.
        if (userVisible) {
            super.onRecordTrack(true, 0);
        }
        super.onResume();
        ((BookStorePresenter) getPresenter()).startLogoPlay();


    }

    @Override
    public void onPause() {
        // Stops logo play and drops pending advert requests while the screen is paused.
        super.onPause();
        ((BookStorePresenter) getPresenter()).stopLogoPlay();
        if (suspendAdHelper != null) {
            suspendAdHelper.clearRequests();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stores the hint for onResume; a true hint also records and starts tracking.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            super.onRecordTrack(true, 0);
            super.startRecordTrack();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // Releases the advert helper and ends the EventBus registration made in onCreateView.
        super.onDestroy();
        if (suspendAdHelper != null) {
            suspendAdHelper.release();
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public String getTrackId() {
        // Fixed tracking id for this screen, distinct from the bookshelf's "a1".
        return "a2";
    }
}
