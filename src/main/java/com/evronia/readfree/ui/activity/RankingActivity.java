/*
 * Shows a ranking screen with a time-range selector. onCreate inflates the layout, builds the
 * popup under the title bar, registers on the EventBus, reads rankSonId from the extras, asks a
 * RankingPresenter for the next page, and reports a page-show event to two analytics channels. The
 * view callback showRankingItem swaps a RankingListFragment into fl_content. A TimeRankGroup event
 * fills the label and the popup, and picking an entry posts a TimeRankingHolder back on the bus.
 * onDestroy unregisters from the bus and destroys the presenter.
 */
package com.evronia.readfree.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.basedata.TimeRanking;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.evronia.readfree.R;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.holder.TimeRankGroup;
import com.evronia.readfree.holder.TimeRankingHolder;
import com.evronia.readfree.model.RankItemListInfo;
import com.evronia.readfree.model.RankingItem;
import com.evronia.readfree.contract.RankingContract;
import com.evronia.readfree.presenter.RankingPresenter;
import com.evronia.readfree.ui.fragment.RankingListFragment;
import com.evronia.readfree.widget.TimeRankingPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingActivity
	extends BaseActivity
	implements RankingContract.RankingView
{
	private TitleBarView titleBar;

	private TextView rankNameText;

	private TimeRankingPopupWindow timePopup;

	private RankingPresenter presenter;

	/**
	 * Read from the "rankSonId" extra, and 0 when the intent carries no extras. It is passed
	 * unchanged to every RankingListFragment built in showRankingItem.
	 */
	private long rankSonId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_act_leader_boards);
		DisplayUtils.setStatusBar(this, true);

		initViews();

		// onMessageEvent only receives TimeRankGroup events while registered. Registration is
		// undone in onDestroy.
		EventBus.getDefault().register(this);

		Bundle bundle = getIntent().getExtras();
		rankSonId = bundle != null ? bundle.getLong("rankSonId", 0) : 0;
		presenter = new RankingPresenter(this,this);
		presenter.loadNextPage();

		MobclickAgent.onEvent(AppContext.getApplication(), "show_page_top");
		AlyFacade.reportEvent(
			this,
			new EventParam("show_page_top", 0, "")
		);
	}

	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		rankNameText = (TextView) findViewById(R.id.tv_rank);

		// Must run after the two lookups above, because the popup listeners capture titleBar and
		// rankNameText.
		initPopupWindow();
	}

	private void initPopupWindow() {
		timePopup = new TimeRankingPopupWindow(this);
		timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Index 2 is the right-hand compound drawable. Level 0 undoes the 10000 set when
				// the popup opened, and the label must carry such a drawable in the layout.
				rankNameText.getCompoundDrawables()[2].setLevel(0);
			}
		});

		rankNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label toggles the popup. Dismissing goes through the dismiss
				// listener, which resets the drawable level. Showing anchors the popup below the
				// title bar and raises the level to 10000, the top of the drawable level range.
				if (timePopup.isShowing()) {
					timePopup.dismiss();
				} else {
					Drawable drawable = rankNameText.getCompoundDrawables()[2];
					timePopup.showAsDropDown(titleBar);
					drawable.setLevel(10000);
				}
			}
		});

		timePopup.setOnItemSelectedListener(new TimeRankingPopupWindow.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position, TimeRanking timeRanking) {
				rankNameText.setText(timeRanking.name);
				// The label is updated locally, and the chosen range is broadcast so that
				// subscribers elsewhere can reload.
				EventBus.getDefault().post(new TimeRankingHolder(timeRanking));
			}
		});
	}

	@Override
	public void showRankingItem(RankingItem item)
	{
		// Each call replaces whatever fragment fl_content holds, so only the latest RankingItem
		// stays on screen.
		FragmentTransactions.replaceFragment(getSupportFragmentManager(), R.id.fl_content,
			RankingListFragment.newInstance7(Integer.MAX_VALUE, item, rankSonId));
	}

	@Override
	public View getItemView()
	{
		return findViewById(R.id.fl_content);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(TimeRankGroup group)
	{
		List<RankItemListInfo.TimeRankList> timeRanks = group.timeRanks;
		// The selector appears only with at least two ranges. A null list, an empty list or a
		// single range hides the label. With three ranges the label shows the first name and the
		// popup gets three entries.
		if(timeRanks != null && timeRanks.size() > 1)
		{
			rankNameText.setVisibility(View.VISIBLE);
			rankNameText.setText(timeRanks.get(0).name);

			List<TimeRanking> timeRankings = new ArrayList<>();
			for (RankItemListInfo.TimeRankList timeRank : timeRanks) {
				TimeRanking item = new TimeRanking();
				item.name = timeRank.name;
				item.rangeType = timeRank.rangeType;
				timeRankings.add(item);
			}
			// The first entry's rangeType is passed with the list, which is the same entry whose
			// name the label now shows.
			timePopup.setData(timeRankings, timeRanks.get(0).rangeType);
		}
		else
		{
			rankNameText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (presenter != null) {
			presenter.destroy();
		}
	}
}
