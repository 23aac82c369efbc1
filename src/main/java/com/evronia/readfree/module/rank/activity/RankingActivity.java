/*
 * Hosts the ranking screen: the presenter loads data and calls showRankingItem, which places the
 * ranking list fragment in fl_content along with the rankSonId from the launch extras. A
 * TimeRankListEvent received over EventBus fills a drop-down of time ranges shown under the title
 * bar. Picking one updates the header text and posts a RankSelectedEvent. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy, where the presenter is also released.
 */
package com.evronia.readfree.module.rank.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.basedata.TimeRanking;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.AdvertUtils;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;
import dalsanex.ixrovik.lib.aly.Analytics;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.evronia.readfree.R;
import com.evronia.readfree.event.RankSelectedEvent;
import com.evronia.readfree.event.TimeRankListEvent;
import com.evronia.readfree.utils.FragmentFactory;
import com.evronia.readfree.model.RankItemListInfo;
import com.evronia.readfree.model.RankingItem;
import com.evronia.readfree.module.rank.contract.RankContract;
import com.evronia.readfree.module.rank.fragment.RankListFragmentFactory;
import com.evronia.readfree.module.rank.presenter.RankPresenter;
import com.evronia.readfree.widget.TimeRankingPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜主控制界面
 *
 */
public class RankingActivity extends BaseActivity implements RankContract.RankView {

    private TitleBarView titleBar;
    private TextView rankTextView;
    private TimeRankingPopupWindow rankPopup;
    private RankPresenter presenter;

    /**
     * Stays 0 when the launch intent has no extras or no rankSonId; it is passed on to the list
     * fragment unchanged.
     */
    private long rankSonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_act_leader_boards);

        AdvertUtils.setStatusBar(this, true);

        initViews();

        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            rankSonId = bundle.getLong("rankSonId", 0);
        }

        presenter = new RankPresenter(this, this);
        presenter.loadData();
        MobclickAgent.onEvent(AppContext.get(), "show_page_top");
        Analytics.onEvent(this, new EventParam("show_page_top", 0, ""));
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        rankTextView = (TextView) findViewById(R.id.tv_rank);

        initRankPopup();
    }

    private void initRankPopup() {
        rankPopup = new TimeRankingPopupWindow(this);
        rankPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the right-hand compound drawable, index 2, to level 0; opening the popup
                // sets it to 10000, so its level tracks whether the popup is open.
                rankTextView.getCompoundDrawables()[2].setLevel(0);
            }
        });
        rankTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header acts as a toggle, showing the popup anchored below the title bar or
                // dismissing it.
                if (rankPopup.isShowing()) {
                    rankPopup.dismiss();
                } else {
                    Drawable rightDrawable = rankTextView.getCompoundDrawables()[2];
                    rankPopup.showAsDropDown(titleBar);
                    rightDrawable.setLevel(10000);
                }
            }
        });
        rankPopup.setOnItemSelectedListener(new TimeRankingPopupWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, TimeRanking timeRanking) {
                // The header shows the chosen range's name before the selection is broadcast.
                rankTextView.setText(timeRanking.name);

                // 发送事件出去
                EventBus.getDefault().post(new RankSelectedEvent(timeRanking));
            }
        });
    }

    @Override
    public void showRankingItem(RankingItem rankingItem) {

        // Each call replaces whatever fragment fl_content holds with a new list built from this
        // item and rankSonId.
        FragmentFactory.showFragment(getSupportFragmentManager(), R.id.fl_content,
                RankListFragmentFactory.newInstance(Integer.MAX_VALUE, rankingItem, rankSonId));
    }

    @Override
    public View getStateView() {
        // The content container is the view used for loading and error states.
        return findViewById(R.id.fl_content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimeRankListEvent event) {
        List<RankItemListInfo.TimeRankList> timeRankLists = event.timeRankList;
        // At least two ranges are needed for a choice; with one or none the selector is hidden.
        // The first entry's name and rangeType become the initial selection.
        if (timeRankLists != null && timeRankLists.size() > 1) {
            rankTextView.setVisibility(View.VISIBLE);
            rankTextView.setText(timeRankLists.get(0).name);
            List<TimeRanking> timeRankings = new ArrayList<>();

            for (RankItemListInfo.TimeRankList timeRankList : timeRankLists) {
                TimeRanking timeRanking = new TimeRanking();
                timeRanking.name = timeRankList.name;
                timeRanking.rangeType = timeRankList.rangeType;
                timeRankings.add(timeRanking);
            }

            rankPopup.setData(timeRankings, timeRankLists.get(0).rangeType);
        } else {
            rankTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
    }
}
