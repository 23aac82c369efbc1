/*
 * Shows an author's works split into category tabs, one BookListFragment per tab, with a drop-down
 * popup listing the same categories. CategoryPresenter loads the list and hands it back through
 * appendData, which builds the pager, the tab strip, the popup adapter and the opening tab chosen
 * from the author id. Tapping the expand button opens the popup with the current page marked;
 * picking an entry dismisses it and moves the pager, and onDismiss restores the tab strip. A
 * global layout listener hides the expand button when all tabs fit on screen.
 */
package com.evronia.readfree.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;
import dalsanex.ixrovik.widget.tab.dachshund.DachshundTabLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.base.BaseFragmentPagerAdapter;
import com.evronia.readfree.base.BaseMarker;
import com.evronia.readfree.contract.ListContract;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.helper.PublishArgsHelper;
import com.evronia.readfree.helper.TextHelper;
import com.evronia.readfree.model.Classify;
import com.evronia.readfree.presenter.CategoryPresenter;
import com.evronia.readfree.ui.adapter.ClassifyAdapter;
import com.evronia.readfree.ui.fragment.BookListFragment;
import com.evronia.readfree.widget.ClassifySelectPopupWindow;
import com.evronia.readfree.widget.CustomViewPager;

import java.util.List;

/**
 * 作者专辑
 */
public class AuthorColumnTabActivity extends BaseContainerActivity
        implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        PopupWindow.OnDismissListener, ListContract.ListView2 {

    private DachshundTabLayout tabLayout;
    private RelativeLayout maskLayout;
    private RelativeLayout selectedLayout;
    private ImageView selectedIcon;
    private CustomViewPager viewPager;

    /**
     * The popup and its adapter stay null until the first category list arrives, so
     * showClassifyPopup returns early before then.
     */
    private ClassifySelectPopupWindow classifyPopup;
    private ClassifyAdapter categoryAdapter;
    private ClassifyPagerAdapter pagerAdapter;

    /**
     * Created in initData, reused by onReloadData to request the list again, and released in
     * onDestroy.
     */
    private ListContract.ListPresenter presenter;
    /**
     * Read from the "id" extra (default 0); its decimal string is matched against category urls to
     * choose the opening tab.
     */
    private long authorId;

    @Override
    public void showData(Object data, boolean isHeadData) {
        onCategoriesShown((List<Classify.Category>) data, isHeadData);
    }

    /**
     * The presenter's payload is cast unchecked, so it must be a list of Classify.Category.
     */
    @Override
    public void appendData(Object data, boolean isHeadData) {
        setupCategories((List<Classify.Category>) data, isHeadData);
    }

    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.act_author_column_tab, parent, true);
        DisplayUtils.setStatusBar(this, true);
        initViews();
        initData();
    }

    private void initViews() {
        tabLayout = (DachshundTabLayout) findViewById(R.id.layout_tab);
        maskLayout = (RelativeLayout) findViewById(R.id.layout_mask);
        selectedIcon = (ImageView) findViewById(R.id.iv_selected);
        selectedLayout = (RelativeLayout) findViewById(R.id.layout_selected);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        selectedLayout.setOnClickListener(this);
    }

    private void initData() {
        // Extras must be present, because the "id" extra is read from them right after the publish
        // arguments are built.
        Bundle args = getIntent().getExtras();
        PublishArgsHelper.buildPublishArgs(args);
        authorId = args.getLong("id", 0);
        presenter = new CategoryPresenter(this, this);
        presenter.loadPage(256);
        setTitle(R.string.reader_book_store_type_author);
        titleBarView.setRightIconVisibility(View.VISIBLE);
        titleBarView.setRightIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.search));
        titleBarView.setRightClickListener(new TitleBarView.RightClickListener() {
            @Override
            public void onClick3() {
                ARouter.getInstance().build("/readfree/search").navigation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_selected) {
            showClassifyPopup();
        }
    }

    @Override
    protected void onReloadData() {
        presenter.loadPage(256);
    }

    public void onCategoriesShown(List<Classify.Category> list, boolean isHeadData) {

    }

    /**
     * Each call replaces the pager adapter, the popup and its adapter, so a reload rebuilds
     * everything from the new list. The layout listener is added again so the expand-button check
     * reruns for the new tabs.
     */
    public void setupCategories(List<Classify.Category> categories, boolean isHeadData) {
        pagerAdapter = new ClassifyPagerAdapter(getSupportFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        tabLayout.a(0, true);

        categoryAdapter = new ClassifyAdapter(this, categories, new CategoryClickListener());
        classifyPopup = new ClassifySelectPopupWindow(this);
        classifyPopup.setAdapter(categoryAdapter);
        classifyPopup.setOnDismissListener(this);
        // Opens on the tab whose url equals the author id as text; for example, authorId 42 picks
        // the category with url "42".
        selectCategoryByUrl(authorId + "");
    }

    /**
     * Scans the popup adapter's list in order, and the first category whose url equals the
     * argument becomes the current page. An empty or null url, or no match, falls back to page 0.
     */
    public void selectCategoryByUrl(String url) {
        int size = categoryAdapter.getCategories().size();
        for (int i = 0; i < size; i++) {
            if (!TextHelper.isEmptyOrNull(url) && url.equals(((Classify.Category) categoryAdapter.getCategories().get(i)).url)) {
                viewPager.setCurrentItem(i);
                return;
            }
        }

        viewPager.setCurrentItem(0);
    }

    /**
     * 显示分类弹窗
     */
    private void showClassifyPopup() {
        if (classifyPopup == null || categoryAdapter == null) {
            return;
        }
        // The tab strip is hidden and the mask shown while the popup is open; onDismiss reverses
        // both and flips the arrow icon back.
        tabLayout.setVisibility(View.INVISIBLE);
        maskLayout.setVisibility(View.VISIBLE);
        selectedIcon.setImageResource(R.drawable.more_up);
        classifyPopup.showAsDropDown(tabLayout);

        // Every category that shares the current page's url is marked selected and the rest are
        // cleared, so duplicate urls are all highlighted. The adapter is then refreshed to redraw
        // the marks.
        int currentItem = viewPager.getCurrentItem();
        List<Classify.Category> categories = categoryAdapter.getCategories();
        String url = categories.get(currentItem).url;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).url.equals(url)) {
                categories.get(i).isSelected = true;
            } else {
                categories.get(i).isSelected = false;
            }
        }

        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Example: a 1080 px screen, a 120 px expand button and 900 px of tabs give 1020 < 1080,
        // so the button is hidden. With 1000 px of tabs it stays visible.
        int screenWidth = DisplayUtils.getScreenWidth(this);
        int imageWidth = selectedLayout.getWidth();
        int tabWidth = tabLayout.getWidth();
        if (imageWidth + tabWidth < screenWidth) {
            selectedLayout.setVisibility(View.GONE);
        } else {
            selectedLayout.setVisibility(View.VISIBLE);
        }

        // Before the tabs are measured their width is 0, so the listener stays attached until a
        // real width has been checked, then removes itself.
        if (tabWidth != 0) {
            tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onDismiss() {
        selectedIcon.setImageResource(R.drawable.more_down);
        tabLayout.setVisibility(View.VISIBLE);
        maskLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        // Tracking is switched on with no entity id before the base class's resume runs.
        super.setRecordTrack(true, null);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "f1";
    }

    /**
     * Pages and titles come from the same category list, one fragment per category.
     */
    private class ClassifyPagerAdapter extends BaseFragmentPagerAdapter<BaseMarker> {
        private List<Classify.Category> categories;

        public ClassifyPagerAdapter(FragmentManager fragmentManager, List<Classify.Category> categories) {
            super(fragmentManager, categories.size());
            this.categories = categories;
        }

        @Override
        public Fragment createFragment(int position) {
            BaseFragment fragment;
            Bundle args = new Bundle();

            // The first page always gets id 0 instead of its url; every other page parses its url
            // to a long id for BookListFragment.
            if (position != 0) {
                args.putLong("id", NumberParser.parseLong(categories.get(position).url));
                fragment = FragmentTransactions.newFragment(BookListFragment.class, args);
            } else {
                args.putLong("id", 0);
                fragment = FragmentTransactions.newFragment(BookListFragment.class, args);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the list; for example, with 5 categories, position
            // 7 reads title 2.
            return categories.get(position % categories.size()).name;
        }
    }

    private class CategoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            classifyPopup.dismiss();
            // The clicked view's tag must hold the Integer index of its category in the adapter
            // list; that category's url then drives selectCategoryByUrl.
            int position = (Integer) v.getTag();
            String url = ((Classify.Category) categoryAdapter.getCategories().get(position)).url;
            selectCategoryByUrl(url);
        }
    }
}
