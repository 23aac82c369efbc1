/*
 * Shows a book's detail as a two-page tab view: page 0 is BookDetailFragment and page 1 is
 * DownloadChapterFragment, both built from the intent extras. Each tab gets a custom TextView so
 * the selection listener can recolor it. The text is bold 15 dp, accent red when selected and grey
 * otherwise. The share button stays hidden until a BookInfoHolder event delivers book info, and an
 * IntPair event can switch pages. The activity registers on EventBus while building its content
 * and unregisters in onDestroy.
 */
package com.evronia.readfree.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.widget.tab.dachshund.DachshundTabLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.base.BaseFragmentPagerAdapter;
import com.evronia.readfree.base.BaseMarker;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.holder.BookInfoHolder;
import com.evronia.readfree.holder.IntPair;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.social.config.ShareConfig;
import com.evronia.readfree.social.share.launch.ShareLauncher;
import com.evronia.readfree.social.share.model.ClientExtra;
import com.evronia.readfree.ui.fragment.BookDetailFragment;
import com.evronia.readfree.ui.fragment.DownloadChapterFragment;
import com.evronia.readfree.widget.CustomViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailTabActivity extends BaseContainerActivity implements View.OnClickListener {
    private CustomViewPager viewPager;
    private DachshundTabLayout tabLayout;
    private DetailPagerAdapter pagerAdapter;
    private String[] tabTitles;
    /**
     * Null until the first BookInfoHolder event; share clicks do nothing while it is null.
     */
    private BookDetail.BookInfo bookInfo;
    private ImageView shareButton;

    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.act_book_detail_tab, parent, true);
        DisplayUtils.setStatusBar(this, true);
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    private void initViews() {
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        tabLayout = (DachshundTabLayout) findViewById(R.id.layout_tab);
        // Tabs are created from the pager's adapter, so the custom tab views can only be applied
        // after setAdapter in initData.
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.iv_back).setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        // The selected and unselected styles differ only in text color.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a TextView custom view are left unchanged.
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setTextColor(getResources().getColor(R.color.color_f75940));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setTextColor(getResources().getColor(R.color.color_666666));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initData() {
        // tabTitles must be loaded before the adapter is built, because its constructor takes the
        // page count from the array length.
        tabTitles = getResources().getStringArray(R.array.read_book_detail_tab);
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        styleTabs();
    }

    /**
     * Replaces each tab's content with a single-line TextView holding the tab's text. The tab at
     * the pager's current item, page 0 right after setup, starts in the selected style.
     */
    private void styleTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                TextView tab = new TextView(this);
                tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tab.setSingleLine();
                if (i == viewPager.getCurrentItem()) {
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab.setTextColor(getResources().getColor(R.color.color_f75940));
                } else {
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab.setTextColor(getResources().getColor(R.color.color_666666));
                }
                tab.setText(tabAt.getText());
                tabAt.setCustomView(tab);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_share) {
            if (bookInfo != null) {
                // A book with a nonzero activityType requires a login before sharing; without a
                // session the login route opens instead.
                if (bookInfo.activityType != 0 && !AccountManager.isLoggedIn()) {
                    ARouter.getInstance().build("/account/login").navigation();
                } else {
                    // Whether the book is already in the local book stack is passed along with the
                    // share extras.
                    boolean isInBookStack = ReadDataStore.getInstance().existsBookStack(bookInfo.id);
                    ShareLauncher.getInstance().createContent()
                            .targetUrl(buildShareUrl())
                            .iconUrl(bookInfo.cover)
                            .extraData(new ClientExtra(ClientExtra.Type.READ)
                                    .entityName(bookInfo.name)
                                    .ownerName(bookInfo.author)
                                    .setActivityType(bookInfo.activityType)
                                    .setInBookStack(isInBookStack)
                            ).share(this);
                }
            }
        }
    }

    /**
     * Maps activityType 1 to shareType 29, 2 to 30 and any other value to 20. For example, type 2
     * with id 88 yields apiHost + sharePath + "?shareType=30&entityId=88&sonId=0".
     */
    private String buildShareUrl() {
        int shareType;
        if (bookInfo.activityType == 1) {
            shareType = 29;
        } else if (bookInfo.activityType == 2) {
            shareType = 30;
        } else {
            shareType = 20;
        }
        return ShareConfig.apiHost + ShareConfig.sharePath
                + "?shareType=" + shareType
                + "&entityId=" + bookInfo.id + "&sonId=0";
    }

    /**
     * Delivered on the main thread, so the view can be changed here. A holder without book info
     * keeps the previous book and the button state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDetailBook(BookInfoHolder holder) {
        if (holder.bookInfo != null) {
            this.bookInfo = holder.bookInfo;
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(IntPair intPair) {
        // Only pairs whose first value is 0 are handled; the second value is the page index to
        // show.
        if (intPair.firstInt == 0) {
            selectTab(intPair.secondInt);
        }
    }

    private void selectTab(int tabIndex) {
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        Bundle args = getIntent().getExtras();
        // The book id from "id" is recorded with tracking; it is 0 when the key is absent or there
        // are no extras.
        super.setRecordTrack(true, args != null ? args.getLong("id") : 0L);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "C1";
    }

    /**
     * The page count follows the tab title array. Only positions 0 and 1 map to fragments, and any
     * other position returns null.
     */
    private class DetailPagerAdapter extends BaseFragmentPagerAdapter<BaseMarker> {
        public DetailPagerAdapter(FragmentManager fm) {
            super(fm, tabTitles.length);
        }

        @Override
        public Fragment createFragment(int position) {
            BaseFragment fragment = null;
            // Both fragments receive the same activity extras.
            Bundle args = getIntent().getExtras();

            switch (position) {
                case 0:
                    fragment = FragmentTransactions.newFragment(BookDetailFragment.class, args);
                    break;
                case 1:
                    fragment = FragmentTransactions.newFragment(DownloadChapterFragment.class, args);
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from the resource array, and the modulo keeps the index inside it.
            return tabTitles[position % tabTitles.length];
        }
    }
}
