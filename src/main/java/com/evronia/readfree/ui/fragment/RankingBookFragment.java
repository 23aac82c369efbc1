/*
 * A single-column ranking list for the rank id in its arguments, loaded by a RankItemListPresenter
 * built from that id and the current range type. A TimeRankingHolder event on the EventBus
 * switches the presenter's tab to the new range type. It also re-records tracking with a key made
 * of the rank id and range type. Pull-to-refresh is skipped when there is no network.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import dalsanex.ixrovik.commonlib.basedata.TimeRanking;
import dalsanex.ixrovik.commonlib.baseui.contract.MultiModuleContract;
import dalsanex.ixrovik.commonlib.baseui.MultiModuleFragment;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.lib.aly.net.NetworkUtil;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseMarker;
import com.evronia.readfree.contract.HomeContract;
import com.evronia.readfree.holder.TimeRankingHolder;
import com.evronia.readfree.presenter.RankItemListPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingBookFragment extends MultiModuleFragment implements HomeContract.HomeView, BaseMarker {

    /**
     * rankId is filled in createPresenter5. rangeType starts at 0 and changes only in
     * onTimeRankingChanged.
     */
    long rankId;
    private int rangeType;
    protected boolean recordTrackEnabled = true;

    @Override
    protected MultiModuleContract.ModulePresenter createPresenter(Context context) {
        return createPresenter5(context);
    }

    public static RankingBookFragment newInstance6(long rank_id) {
        RankingBookFragment fragment = new RankingBookFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", rank_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check avoids registering the same subscriber twice if this method runs
        // again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        ((HomeContract.HomePresenter) getPresenter()).loadPage(272);
    }

    @Override
    protected void onRefresh() {
        if (!NetworkUtil.isNetworkAvailable(this.mContext)) {
            refreshComplete();
            ToastUtils.showToastRes(R.string.toast_network_unconnect);
            return;
        }
        super.onRefresh();
    }

    @Override
    protected void loadMore() {
        ((HomeContract.HomePresenter) getPresenter()).refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTimeRanking(TimeRankingHolder holder) {
        onTimeRankingChanged(holder.timeRanking);
    }

    protected HomeContract.HomePresenter createPresenter5(Context context) {
        rankId = getArguments().getLong("id", 0);
        // The presenter receives whatever rangeType holds at creation time, which is 0 unless a
        // time ranking event came first.
        return new RankItemListPresenter(context, this, rankId, rangeType);
    }

    @Override
    protected GridLayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 1);
    }

    @Override
    public void onResume() {
        if (recordTrackEnabled) {
            // Records the rank id with a fixed suffix: id 7 gives "7_1".
            super.onRecordTrack(true, getArguments().getLong("id", 0) + "_" + 1);
        }
        super.onResume();
    }

    /**
     * Stores the new range type, switches the presenter tab, then restarts tracking. For example,
     * rankId 7 with rangeType 2 records "7_2".
     */
    public void onTimeRankingChanged(TimeRanking timeRanking) {
        this.rangeType = timeRanking.rangeType;
        ((HomeContract.HomePresenter) getPresenter()).selectTab(timeRanking.rangeType);

        super.onRecordTrack(true, rankId + "_" + timeRanking.rangeType);
        super.startRecordTrack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTrackId() {
        return "d2";
    }
}
