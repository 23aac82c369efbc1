/*
 * Wraps a CustomViewPager of book recommendations with a row of dot indicators and advances one
 * page every 5000 ms. setData builds the adapter and the dots, then moves the pager to the
 * adapter's start offset plus the last selected real position. onPageSelected maps the pager index
 * back to a real position through the adapter, refreshes the dots, reports the cover to the
 * callback and reschedules the advance. start, pause and detaching post or remove the shared
 * mDelayRunnable. setData must run before start or any page selection, because mPageAdapter stays
 * null until then.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.evronia.readfree.R;
import com.evronia.readfree.model.BookRecomm;
import com.evronia.readfree.ui.adapter.BookRecommPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerChildLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    private CustomViewPager mViewPager;
    private LinearLayout mIndicator;
    private BookRecommPagerAdapter mPageAdapter;

    private List<ImageView> mDotImageViews;
    /**
     * Real (adapter data) index of the last selected page, not the pager index. It survives
     * setData calls, so a reload returns to the same item when it still exists.
     */
    private int mLastPointPos = 0;
    private OnCallBack mCallBack;

    public BannerChildLayout(Context context) {
        this(context, null);
    }

    public BannerChildLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_banner, this, true);
        mViewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
        mIndicator = (LinearLayout) view.findViewById(R.id.indicator);
        mViewPager.addOnPageChangeListener(this);
    }

    public void setData(FragmentManager fm, List<BookRecomm> mData, CustomViewPager.OnInterceptEventListener listener) {
        mPageAdapter = new BookRecommPagerAdapter(fm, mData);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnInterceptEventListener(listener);
        // The dot list is recreated before the empty check, so with no data onUpdateIndicator sees
        // an empty list rather than the previous dots.
        mDotImageViews = new ArrayList<>();
        int count = mData == null ? 0 : mData.size();
        if (count <= 0) {
            return;
        }


        // Clamps a stale position to the new size. For example, a last position of 4 with 3 new
        // items becomes 2.
        if (mLastPointPos >= count) {
            mLastPointPos = count - 1;
        }
        onDrawIndicator(count);
        // The pager index is the real position plus the adapter's start offset. If getStartOffset
        // returned 100, real position 2 would select pager item 102.
        mViewPager.setCurrentItem(mLastPointPos + mPageAdapter.getStartOffset());
    }

    /**
     * 点指示器
     */
    private void onDrawIndicator(int size) {
        // A single item gets no dots; the indicator row is shown only for two or more items.
        if (size > 1) {
            mIndicator.setVisibility(VISIBLE);
            mIndicator.removeAllViews();
            mDotImageViews.clear();
            for (int i = 0; i < size; i++) {
                ImageView dotImg = new ImageView(getContext());
                dotImg.setBackgroundResource(R.drawable.indicator_normal);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The margins are raw pixels, 10 px on each side of every dot.
                mLayoutParams.leftMargin = 10;
                mLayoutParams.rightMargin = 10;
                mDotImageViews.add(dotImg);
                mIndicator.addView(dotImg, mLayoutParams);
            }
            // Highlights the restored position. This also fires the callback with that item's
            // cover.
            onUpdateIndicator(mLastPointPos);

        } else {
            mIndicator.setVisibility(GONE);
        }
    }

    /**
     * 更新指示器
     */
    private void onUpdateIndicator(int position) {
        // The list is null until setData first runs.
        if (mDotImageViews == null)
            return;
        for (int i = 0; i < mDotImageViews.size(); i++) {
            mDotImageViews.get(i).setImageResource(
                    R.drawable.indicator_normal);
        }
        // The range check skips the highlight when there are fewer dots than the position, for
        // example with a single item. The callback below still runs.
        if (position < mDotImageViews.size()) {
            mDotImageViews.get(position).setImageResource(
                    R.drawable.indicator_focused);
        }

        if (mCallBack != null) {
            // Reports the cover of the real item, looked up through the adapter.
            mCallBack.onPageSelected(mPageAdapter.getRecommAt(position).getCover());
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Converts the pager index to a real data position.
        int pos = mPageAdapter.getRealPosition(i);
        mLastPointPos = pos;
        onUpdateIndicator(pos);
        // Clears any pending advance, so a manual swipe restarts the 5 second wait instead of
        // stacking timers.
        mViewPager.removeCallbacks(mDelayRunnable);
        // At the pager's last index, the pager jumps back to the start offset plus the same real
        // position instead of scheduling an advance. That jump selects a new page, which returns
        // here and schedules the next advance.
        if (i == mPageAdapter.getCount() - 1) {
            setCurrentItem(pos + mPageAdapter.getStartOffset());
        } else {
            mViewPager.postDelayed(mDelayRunnable, 5000);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void start() {
        // Posts one advance 5000 ms out. pause removes every pending post of the same runnable.
        mViewPager.postDelayed(mDelayRunnable, 5000);
    }

    public void pause() {
        mViewPager.removeCallbacks(mDelayRunnable);
    }

    private void setCurrentItem(int pos) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(pos);
        }
    }

    private int getCurrentItem() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Moves the pager forward one item on the UI thread. It does not repost itself; the next post
     * comes from onPageSelected. Any exception is printed rather than thrown.
     */
    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                setCurrentItem(getCurrentItem() + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending advances once the view leaves the window, so the runnable does not keep
        // running on a detached pager.
        if (mViewPager != null) {
            mViewPager.removeCallbacks(mDelayRunnable);
        }
    }

    public interface OnCallBack {
        void onPageSelected(String imgUrl);
    }

    public void setOnCallBack(OnCallBack callBack) {
        mCallBack = callBack;
    }
}
