/*
 * Shows book categories as up to two tabs, each a child fragment in a pager with a MagicIndicator
 * title strip above it. onCreateView binds the views, pads the header for the status bar, builds
 * the state layout and then asks the presenter for categories. The presenter answers through
 * showTypes or showTitle. showTypes rewrites tabTitles from the first one or two returned entries
 * and rebuilds the pager and indicator. A CountHolder event received through EventBus stores the
 * tab to reopen and forces a reload.
 */
package com.evronia.readfree.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.com.uistate.EmptyNestedStateView;
import app.com.uistate.ErrorNestedStateView;
import app.com.uistate.LoadingStateView;
import app.com.uistate.NetErrorNestedStateView;
import app.com.uistate.StateManager;

import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.widget.BaseViewPager;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.holder.CountHolder;
import com.evronia.readfree.model.BookClassifyInfo;
import com.evronia.readfree.contract.ClassifyContract;
import com.evronia.readfree.presenter.ClassifyPresenter;
import com.evronia.readfree.ui.adapter.TabTitleAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分类
 */

public class BookClassifyFragment extends BaseFragment implements ClassifyContract.ClassifyView {
    /**
     * Default titles, used until showTypes replaces them with one or two server names; the length
     * of this array sets the page count and offscreen limit.
     */
    private String[] tabTitles = new String[]{"网络文学", "出版图书"};
    private ClassifyPresenter presenter;
    private BaseViewPager viewPager;
    private TitleBarView titleBar;
    private MagicIndicator magicIndicator;
    private ImageView rightIcon;
    private StateManager stateLayout;
    private FrameLayout titleContainer;
    /**
     * Last value given to setUserVisibleHint, read in onResume to decide whether to record
     * tracking.
     */
    private boolean visible;
    /**
     * Pager index to restore after a rebuild, set from CountHolder.count; setupPager and
     * setupIndicator both apply it.
     */
    private int selectedTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_book_classify, container, false);
        bindViews(root);
        adjustTitlePadding();
        // Must run after bindViews, because wrapContent needs the pager, and before loadClassify,
        // which shows the loading state.
        initStateLayout();
        loadClassify(273, false);
        return root;
    }

    private void bindViews(View root) {
        titleContainer = (FrameLayout) root.findViewById(R.id.fl_title_container);
        titleBar = (TitleBarView) root.findViewById(R.id.title_bar);
        viewPager = (BaseViewPager) root.findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) root.findViewById(R.id.magic_indicator);
        rightIcon = (ImageView) root.findViewById(R.id.iv_right);
        viewPager.setNoScroll(true);

        presenter = new ClassifyPresenter(getActivity(), this);
        // bindViews runs on every onCreateView, and the default EventBus rejects registering the
        // same subscriber twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The title bar's right action and the standalone icon open the same search route, so
        // search is reachable in either header mode.
        titleBar.setRightClickListener(new TitleBarView.RightClickListener() {
            @Override
            public void onClick3() {
                ARouter.getInstance().build("/readfree/search").navigation();
            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/readfree/search").navigation();
            }
        });
    }

    private void loadClassify(int state, boolean force) {
        // The loading state shows until the presenter calls showTypes or showTitle; stateLayout
        // must already be built.
        stateLayout.showState("loading");
        presenter.loadClassify(5000, 3, 0, state, force);
    }

    private void adjustTitlePadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (getContext() != null) {
                // Top padding equal to the status bar height pushes the header below it; this is
                // done only on API 19 and up, and only while a context is attached.
                titleContainer.setPadding(0, DisplayUtils.getStatusBarHeight(getContext()), 0, 0);
            }
        }
    }

    private void setupPager(final ArrayList<BookClassifyInfo.TypeInfo> firstLevels, final ArrayList<BookClassifyInfo.TypeInfo> secondLevels, final boolean isRefresh) {
        // A new adapter is set on each result; pages are built lazily through createPageFragment
        // from the lists captured here.
        viewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public androidx.fragment.app.Fragment getItem(int position) {
                return createPageFragment(position, firstLevels, secondLevels, isRefresh);
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }
        });
        // A reload can shrink the tabs to one while selectedTab still points at the second page.
        // For example, selectedTab 1 with one title is reset to 0, so setCurrentItem never targets
        // a missing page.
        if (tabTitles.length == 1 && selectedTab == 1) {
            selectedTab = 0;
        }
        viewPager.setCurrentItem(selectedTab);
        // The limit equals the tab count (1 or 2), so every page stays alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
    }

    /**
     * Position 0 is a category grid from the first entry's subList, and position 1 is a list from
     * the second entry's. Other positions would return null, but getCount is at most 2 because
     * tabTitles only ever holds one or two names.
     */
    private androidx.fragment.app.Fragment createPageFragment(int position, ArrayList<BookClassifyInfo.TypeInfo> firstLevels, ArrayList<BookClassifyInfo.TypeInfo> secondLevels, boolean isRefresh) {
        androidx.fragment.app.Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = ClassifyGridFragment.newInstance3(firstLevels, isRefresh);
                break;
            case 1:
                fragment = ClassifyFragment.newInstance4(secondLevels, isRefresh);
        }
        return fragment;
    }

    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new TabTitleAdapter(tabTitles, viewPager));
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Highlights selectedTab on the fresh navigator so it matches the page chosen in
        // setupPager.
        magicIndicator.onPageSelected(selectedTab);
    }

    @Override
    public void showTypes(List<BookClassifyInfo.TypeInfo> typeInfos, boolean isRefresh) {
        // Content is shown first; the empty branch below switches to the empty state if nothing
        // came back.
        stateLayout.showContent();
        if (!ListUtils.isEmpty(typeInfos)) {
            // Only the first two entries become tabs. With three entries, the third is ignored;
            // with one, a single tab is built.
            if (typeInfos.size() == 1) {
                tabTitles = new String[]{typeInfos.get(0).name};
            } else {
                tabTitles = new String[]{typeInfos.get(0).name, typeInfos.get(1).name};
            }
            // One entry hides the indicator and shows the plain title bar; two entries do the
            // reverse.
            showTitleBar(typeInfos.size() == 1);
            setupPager(getFirstLevel(typeInfos), getSecondLevel(typeInfos), isRefresh);
            setupIndicator();
        } else {
            showTitleBar(true);
            stateLayout.showState("empty");
        }
    }

    private ArrayList<BookClassifyInfo.TypeInfo> getSecondLevel(List<BookClassifyInfo.TypeInfo> typeInfos) {
        // Takes the second entry's children, or an empty list when fewer than two entries exist,
        // so page 1 never indexes past the list.
        return typeInfos.size() >= 2 ? typeInfos.get(1).subList : new ArrayList<>();
    }

    private ArrayList<BookClassifyInfo.TypeInfo> getFirstLevel(List<BookClassifyInfo.TypeInfo> typeInfos) {
        return typeInfos.size() >= 1 ? typeInfos.get(0).subList : new ArrayList<>();
    }

    private void showTitleBar(boolean needShow) {
        titleBar.setVisibility(needShow ? View.VISIBLE : View.GONE);
        // The title bar and the indicator are always shown one at a time, never together.
        magicIndicator.setVisibility(needShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showTitle(String title) {
        showTitleBar(true);
        // The received string is passed as the state key, so it takes effect only when it matches
        // a registered name such as "error" or "net_fail_state".
        stateLayout.showState(title);
    }

    private void initStateLayout() {
        stateLayout = new StateManager.StateManagerBuilder()
                .addState("loading", new LoadingStateView())
                .addState("empty", new EmptyNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each retry view reloads with state 0 and force true, unlike the initial
                        // load, which passes 273 and false.
                        loadClassify(0, true);
                    }
                }))
                .addState("error", new ErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadClassify(0, true);
                    }
                }))
                .addState("net_fail_state", new NetErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadClassify(0, true);
                    }
                }))
                .build();
        // The states are drawn over the pager, so loading, empty and error views replace the tabs'
        // content area.
        stateLayout.wrapContent(viewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateClassifyTab(CountHolder countHolder) {
        selectedTab = countHolder.count;
        // Reloads directly without showing the loading state; showTypes then rebuilds the pager on
        // the tab stored just above.
        presenter.loadClassify(5000, 3, 0, 0, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateLayout != null) {
            stateLayout.release();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Records tracking on resume only when the last visibility hint said the fragment was
        // visible to the user.
        if (visible) {
            super.onRecordTrack(true, 0);
        }
        super.onResume();
    }
    @Override
    public String getTrackId() {
        return "a3";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visible = isVisibleToUser;
        if (isVisibleToUser) {
            super.onRecordTrack(true, 0);
            super.startRecordTrack();
        }
        // The superclass hint is updated after tracking has been recorded.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restarts tracking each time the fragment is shown again after being hidden.
            super.onRecordTrack(true, null);
            super.startRecordTrack();
        }
    }
}
