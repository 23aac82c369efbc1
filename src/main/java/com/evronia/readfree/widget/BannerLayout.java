/*
 * Shows a looping row of banner ads in a ViewPager, with a dot indicator below, and advances one
 * page every five seconds. setBannerData builds the adapter, jumps to the adapter's start
 * position, swaps in a custom scroller, rebuilds the dots, starts rolling and logs a show event to
 * two analytics services. Each page selection maps the adapter position to a real item index,
 * updates the dots, notifies the listener and schedules the next roll. Rolling depends on the
 * isAutoPoll flag, which is shared with a static runnable that holds this view only weakly;
 * stopRoll and detaching from the window cancel the pending roll.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.lib.aly.Analytics;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.evronia.readfree.R;
import com.evronia.readfree.util.BannerViewHelper;
import com.evronia.readfree.model.LogoInfo;
import com.evronia.readfree.module.banner.adapter.BannerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner view（无限循环滚动）
 */
public class BannerLayout extends FrameLayout {
    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private BannerAdapter mAdapter;
    /**
     * Read on the main thread by both autoRoll and AutoRollRunnable; a pending roll does nothing
     * once this is false.
     */
    private volatile boolean isAutoPoll;
    private static final float NORMAL_BANNER_HEIGHT_SCALE = 0.38f;

    private List<LogoInfo.AdvertList> mBannerEntities;
    private OnBannerListener mOnBannerListener;
    private List<ImageView> mIndicators = new ArrayList<>();
    private static final int DELAY_TIME = 5000;
    /**
     * One shared instance, so removeCallbacks can cancel whichever roll is pending.
     */
    private final AutoRollRunnable mDelayRunnable = new AutoRollRunnable(this);

    /**
     * Taken from the second styleable attribute and passed to both the size helper and the
     * adapter.
     */
    private boolean needNewLayout;
    private boolean hideTagView;

    public interface OnBannerListener {
        void onImageClick(int position);
        void onPageSelected(int position);
    }

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BannerHeightScale);
        // Attribute indices 0 and 1 are read by position; an unset scale falls back to 0.38.
        float heightScale = array.getFloat(0, NORMAL_BANNER_HEIGHT_SCALE);
        needNewLayout = array.getBoolean(1, false);
        array.recycle();
        initView(heightScale);
    }

    private void initView(float heightScale) {
        View view = View.inflate(getContext(), R.layout.banner_layout, this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mIndicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_ll);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Adapter pages repeat the data, so the real index is what the dots and the
                // listener use.
                int realPosition = mAdapter.getRealPosition(position);
                onPageChange(realPosition);
                if (mOnBannerListener != null) {
                    mOnBannerListener.onPageSelected(realPosition);
                }
                // Cancels any pending roll, so a manual swipe restarts the full five-second wait.
                removeAutoCallback();
                // jump back before reaching the adapter's last page
                if (position == mAdapter.getCount() - 1) {
                    // Jumping to the matching page near the start position selects a new page, and
                    // that selection schedules the next roll; this is why autoRoll is only called
                    // in the else branch.
                    mViewPager.setCurrentItem(realPosition + mAdapter.getStartPosition());
                } else {
                    autoRoll();
                }
            }
        });
        BannerViewHelper.adjustBannerSize(getContext(), mViewPager, needNewLayout, heightScale);
    }

    public void setHideTagView(boolean hideTagView) {
        this.hideTagView = hideTagView;
    }

    public void setBannerData(final List<LogoInfo.AdvertList> list, OnBannerListener onBannerListener) {
        // A null list always rebuilds the banner; an equal list (compared element by element) is
        // ignored, so the current page and the roll timer are kept.
        if (list == null || !list.equals(mBannerEntities)) {
            mBannerEntities = list;
            mOnBannerListener = onBannerListener;
            mAdapter = new BannerAdapter(list, onBannerListener, needNewLayout, hideTagView);
            mViewPager.setAdapter(mAdapter);
            // Starting at the adapter's start position rather than 0 leaves pages on both sides to
            // swipe to.
            mViewPager.setCurrentItem(mAdapter.getStartPosition());
            initViewPagerScroll();
            addPoints(mBannerEntities == null ? 0 : mBannerEntities.size());
            startRoll();
            if (mOnBannerListener != null) {
                // Reports real position 0, the first item, to the listener.
                mOnBannerListener.onPageSelected(0);
            }
            MobclickAgent.onEvent(AppContext.getContext(), "banner_ad_show_count");
            Analytics.onEvent(getContext(), new EventParam("banner_ad_show_count", 0, ""));
        }
    }

    private void initViewPagerScroll() {
        try {
            // Replaces ViewPager's private scroller field with ViewPagerScroller by reflection; on
            // failure the stack trace is printed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext());
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void addPoints(int count) {
        // With zero or one item the dots are hidden; INVISIBLE keeps the layout's space.
        if (count > 1) {
            mIndicatorLayout.setVisibility(VISIBLE);
            mIndicatorLayout.removeAllViews();
            mIndicators.clear();
            for (int i = 0; i < count; i++) {
                ImageView imageView = newImageView(i);
                mIndicators.add(imageView);
                mIndicatorLayout.addView(imageView);
            }
        } else {
            mIndicatorLayout.setVisibility(INVISIBLE);
        }
        // Highlights the first dot; if there are no dots, updateIndicator ignores the call.
        onPageChange(0);
    }

    private ImageView newImageView(int position) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (position > 1) {
            // Margins are raw pixels: dots 0 and 1 get only a 6 px right margin, and later dots
            // get 6 px on both sides.
            params.leftMargin = 6;
        }
        params.rightMargin = 6;
        imageView.setLayoutParams(params);
        return imageView;
    }

    private void onPageChange(int position) {
        updateIndicator(position);
    }

    private void updateIndicator(int selectedPosition) {
        // Out-of-range positions are ignored, so an empty indicator list never throws.
        if (selectedPosition >= 0 && selectedPosition < mIndicators.size()) {
            for (ImageView indicator : mIndicators) {
                indicator.setBackgroundResource(R.drawable.indicator_normal);
            }
            mIndicators.get(selectedPosition).setBackgroundResource(R.drawable.indicator_focused);
        }
    }

    public void startRoll() {
        // Set before autoRoll, which posts nothing while the flag is false.
        isAutoPoll = true;
        removeAutoCallback();
        autoRoll();
    }

    private void removeAutoCallback() {
        if (mViewPager != null) {
            mViewPager.removeCallbacks(mDelayRunnable);
        }
    }

    public void stopRoll() {
        isAutoPoll = false;
        removeAutoCallback();
    }

    private void autoRoll() {
        if (isAutoPoll && mViewPager != null) {
            // A single item never rolls, matching its hidden indicator.
            if (mBannerEntities != null && mBannerEntities.size() > 1) {
                mViewPager.postDelayed(mDelayRunnable, DELAY_TIME);
            }
        }
    }

    private static final class AutoRollRunnable implements Runnable {
        private final WeakReference<BannerLayout> layoutRef;

        protected AutoRollRunnable(BannerLayout bannerLayout) {
            layoutRef = new WeakReference<>(bannerLayout);
        }

        @Override
        public void run() {
            BannerLayout bannerLayout = layoutRef.get();
            // The layout may have been collected, or rolling stopped, after the post was made.
            if (bannerLayout != null && bannerLayout.isAutoPoll) {
                try {
                    ViewPager viewPager = bannerLayout.mViewPager;
                    if (viewPager != null) {
                        // Moves one page forward; the page-change listener then posts the next
                        // run, so this runnable does not post itself again.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending callback is removed; isAutoPoll is left as it was.
        removeAutoCallback();
    }
}
