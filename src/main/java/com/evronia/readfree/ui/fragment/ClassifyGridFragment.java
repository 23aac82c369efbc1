/*
 * Shows a two-column grid of category entries handed in through newInstance3 arguments; it does no
 * paging and no fetching of its own. onCreateView builds the state layout, fills the adapter or
 * shows the empty state, and then requests the bottom suspended advert. A refresh or retry posts
 * CountHolder(0), which BookClassifyFragment receives to reload the categories and reselect the
 * first tab. TextHolder and HideSuspendAdEvent events received through EventBus re-request or hide
 * the suspended advert.
 */
package com.evronia.readfree.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import dalsanex.ixrovik.commonlib.baseui.common.BaseListAdapter;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;

import com.evronia.readfree.helper.BottomSuspendAdHelper;
import com.evronia.readfree.holder.CountHolder;
import com.evronia.readfree.holder.HideSuspendAdEvent;
import com.evronia.readfree.holder.TextHolder;
import com.evronia.readfree.model.BookClassifyInfo;
import com.evronia.readfree.ui.adapter.TypeInfoAdapter;
import com.evronia.readfree.ui.decoration.GridSpacingDecoration;

import app.com.uistate.ErrorNestedStateView;
import app.com.uistate.EmptyNestedStateView;
import app.com.uistate.LoadingStateView;
import app.com.uistate.NetErrorNestedStateView;
import app.com.uistate.OfflineStateView;
import app.com.uistate.StateManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 列表Fragment
 */
public class ClassifyGridFragment extends BaseListFragment<BookClassifyInfo.TypeInfo> {
    private StateManager stateLayout;
    private BottomSuspendAdHelper suspendAdvert;

    public static ClassifyGridFragment newInstance3(ArrayList<BookClassifyInfo.TypeInfo> data, boolean isRefresh) {
        ClassifyGridFragment fragment = new ClassifyGridFragment();
        Bundle bundle = new Bundle();
        // The list is stored as a Serializable ArrayList and read back with the same key in
        // initRefreshAndLoadMore.
        bundle.putSerializable("netWorkData", data);
        bundle.putBoolean("isRefresh", isRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must come before initRefreshAndLoadMore, whose empty branch shows a state from this
        // layout.
        initStateLayout();
        initRefreshAndLoadMore();
        refreshSuspendAd(getArguments().getBoolean("isRefresh"));
        return view;
    }

    private void initRefreshAndLoadMore() {
        ArrayList<BookClassifyInfo.TypeInfo> list = (ArrayList<BookClassifyInfo.TypeInfo>) getArguments().getSerializable("netWorkData");
        if (!ListUtils.isEmpty(list)) {
            adapter.setItems(list);
        } else {
            stateLayout.showState("empty");
        }
    }

    private void refreshSuspendAd(boolean isRefresh) {
        // The advert helper is built once and reused by later calls from TextHolder events.
        if(suspendAdvert == null) {
            suspendAdvert = new BottomSuspendAdHelper.Builder()
                    .setLayoutStyle(3)
                    .bindRecyclerView(recyclerView)
                    .setTargetView(refreshLayout)
                    .build();
        }
        // Only a refresh tags the request with this class's simple name; other requests pass an
        // empty source.
        suspendAdvert.requestAdvertWithSource(isRefresh, isRefresh ? this.getClass().getSimpleName() : "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Spacing is computed from the grid's span count, which is 2.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), layoutManager.getSpanCount()));
        // Registered here and unregistered in onDestroy, with no check for an earlier
        // registration.
        EventBus.getDefault().register(this);
    }

    private void initStateLayout() {
        stateLayout = new StateManager.StateManagerBuilder()
                .addState("loading", new LoadingStateView())
                .addState("empty", new EmptyNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                }))
                .addState("offline", new OfflineStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                }))
                .addState("error", new ErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                }))
                .addState("net_fail_state", new NetErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                }))
                .build();
        // The states are drawn over the refresh layout, replacing the grid when empty or failed.
        stateLayout.wrapContent(refreshLayout);
    }

    @Override
    protected GridLayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    /**
     * Does nothing, because every entry arrives at once through the arguments.
     */
    @Override
    protected void loadMore() {

    }

    @Override
    protected BaseListAdapter<BookClassifyInfo.TypeInfo> createAdapter() {
        return new TypeInfoAdapter(false);
    }

    @Override
    protected void loadData(boolean isRefresh) {
        if (isRefresh) {
            resetAdvertPrefs(isRefresh);
            // Instead of fetching, the grid asks the parent to reload with tab 0 selected.
            EventBus.getDefault().post(new CountHolder(0));
        }
    }

    private void resetAdvertPrefs(boolean isRefresh) {
        if (isRefresh) {
            SharedPrefsManager.getInstance().putBoolean2("pref_key_bottom_suspend_advert_had_show_anim", true);
            SharedPrefsManager.getInstance().putString2("pref_key_bottom_suspend_is_first_launch", "19700101");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (suspendAdvert != null) {
            suspendAdvert.clearRequests();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateLayout != null) {
            stateLayout.release();
        }
        if (suspendAdvert != null) {
            suspendAdvert.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBottomSusAd(TextHolder holder) {
        // Events whose text equals this class's simple name are ignored; any other text triggers a
        // non-refresh advert request.
        if (!holder.text.equals(this.getClass().getSimpleName())) {
            refreshSuspendAd(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideBottomSusAd(HideSuspendAdEvent event) {
        if (suspendAdvert != null) {
            suspendAdvert.hideAdvert(true);
        }
    }
}
