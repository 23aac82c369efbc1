/*
 * Runs a banner carousel. setData builds a BannerPagerAdapter over the recommendations and a row
 * of dot indicators, then moves the pager to the remembered position plus the adapter's base
 * offset. The view listens to its own pager. Each onPageSelected maps the pager index to a real
 * banner index, updates the dots, reports that banner's cover to the CoverCallBack and schedules
 * autoScrollTask to advance one page after autoPlayDelay. The position field carries the real
 * index across setData calls, and the pending task is removed when the view is detached.
 */
package com.evronia.readfree.ui.view;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evronia.readfree.model.BookRecomm;
import com.evronia.readfree.reader.R;
import com.evronia.readfree.ui.adapter.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 幻灯片广告view
 */
public class BannerChildLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    private CustomViewPager viewPager;
    private LinearLayout indicator;
    private BannerPagerAdapter adapter;
    private List<ImageView> indicators;

    /**
     * Real banner index last selected, not the pager index; it survives setData calls and is
     * clamped to the new list size.
     */
    private int position = 0;

    // 播放时间间隔
    private final long autoPlayDelay = 5000;
    private CoverCallBack callBack;

    /**
     * Moves the pager one page forward; the onPageSelected that follows reposts this task, which
     * keeps the carousel cycling.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            try {
                setCurrentItem(getCurrentItem() + 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public BannerChildLayout(Context context) {
        this(context, null);
    }

    public BannerChildLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_banner, this, true);
        viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
        indicator = (LinearLayout) view.findViewById(R.id.indicator);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Replaces the adapter on every call; indicators is created here, so before the first setData
     * updateIndicator does nothing.
     */
    public void setData(FragmentManager fm, List<BookRecomm> banners,
                        CustomViewPager.OnInterceptEventListener eventListener) {
        adapter = new BannerPagerAdapter(fm, banners);
        viewPager.setAdapter(adapter);
        viewPager.setOnInterceptEventListener(eventListener);
        indicators = new ArrayList<>();

        int size = (banners == null ? 0 : banners.size());
        if (size > 0) {
            // A stale index is clamped when the new list is shorter, e.g. position 4 with 3
            // banners becomes 2.
            if (position >= size) {
                position = size - 1;
            }

            initIndicators(size);
            // 这里可以设置开始的位置
            viewPager.setCurrentItem(position + adapter.getBaseOffset());
        }
    }

    private void initIndicators(int count) {
        // With one banner or none the dot row is hidden and no dots are created, leaving
        // indicators empty.
        if (count <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.removeAllViews();
            indicators.clear();

            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(R.drawable.indicator_normal);

                LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // These margins are raw pixels, not converted from dp.
                imgLayoutParams.leftMargin = 10;
                imgLayoutParams.rightMargin = 10;
                indicators.add(imageView);
                indicator.addView(imageView, imgLayoutParams);
            }

            updateIndicator(position);
        }
    }

    private void updateIndicator(int position) {
        if (indicators != null) {
            for (int i = 0; i < indicators.size(); i++) {
                indicators.get(i).setImageResource(R.drawable.indicator_normal);
            }
            // The bounds check matters when indicators is empty for a single banner: no dot is
            // focused, yet the cover is still reported below.
            if (position < indicators.size()) {
                indicators.get(position).setImageResource(R.drawable.indicator_focused);
            }

            if (callBack != null) {
                callBack.onCoverChanged(adapter.getBanner(position).getCover());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 此方法不处理
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter maps the pager index to a banner index, and the dots and the remembered
        // position use that banner index.
        int realPos = adapter.getRealPosition(position);
        this.position = realPos;
        updateIndicator(realPos);
        // Any pending advance is dropped first, so a manual swipe restarts the full delay instead
        // of stacking a second task.
        viewPager.removeCallbacks(autoScrollTask);
        // On the adapter's last page the pager jumps back to the same real banner at the base
        // offset instead of scheduling a task; any selection that jump causes comes back through
        // this method.
        if (position == adapter.getCount() - 1) {
            setCurrentItem(realPos + adapter.getBaseOffset());
        } else {
            viewPager.postDelayed(autoScrollTask, autoPlayDelay);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置当前页
     *
     * @param item int
     */
    private void setCurrentItem(int item) {
        if (viewPager != null)
            viewPager.setCurrentItem(item);
    }

    /**
     * 获取当前页
     *
     * @return int
     */
    private int getCurrentItem() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * Stops the pending advance so the posted task does not keep paging after the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null) {
            viewPager.removeCallbacks(autoScrollTask);
        }
    }

    public void setOnCallBack(CoverCallBack callBack) {
        this.callBack = callBack;
    }

    public interface CoverCallBack {
        void onCoverChanged(String imgUrl);
    }
}
