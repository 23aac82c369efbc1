/*
 * Hosts an auto-advancing advert carousel made of a ViewPager over BannerPagerAdapter's virtual
 * page range, a row of dot indicators and a posted task that moves one page on every 5 s.
 * setBannerData installs the adapter, centres the pager, swaps in FixedDurationScroller, rebuilds
 * the dots and starts autoplay. Each page selection maps the virtual index to a list index, moves
 * the focused dot, notifies the listener and queues the next step, so autoplay is a chain of
 * single posts rather than a repeating timer. The autoPlaying flag and the attach and detach hooks
 * decide whether the chain goes on.
 */
package dalsanex.ixrovik.commonlib.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.advert.PagerLayoutHelper;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.widget.FixedDurationScroller;
import dalsanex.ixrovik.lib.aly.EventReporter;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播布局
 *
 */
public class BannerLayout extends FrameLayout {

    private BannerPagerAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<ImageView> indicatorViews = new ArrayList<>();
    private OnBannerListener listener;
    /**
     * One shared instance, so removeCallbacks on it cancels every pending step before a new one is
     * posted.
     */
    private final AutoScrollTask autoScrollTask = new AutoScrollTask(this);

    /**
     * Read by AutoScrollTask when it runs, so stopAutoPlay also halts a step that is already
     * queued.
     */
    private volatile boolean autoPlaying;
    /**
     * Read from XML before initView runs, then passed to PagerLayoutHelper and to the adapter as
     * its highlightTag flag.
     */
    private boolean bannerType;
    private List<AdvertInfo> advertList;
    private boolean hideTagView;

    public interface OnBannerListener {
        void onBannerSelected(int position);
        void onBannerClicked(int position);
    }

    private static final class AutoScrollTask implements Runnable {
        /**
         * Held weakly so a step still queued on the pager's handler does not keep the layout
         * alive.
         */
        private final WeakReference<BannerLayout> layoutRef;

        private AutoScrollTask(BannerLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void run() {
            BannerLayout layout = layoutRef.get();
            if (layout == null || !layout.autoPlaying) {
                return;
            }
            try {
                if (layout.viewPager != null) {
                    // Moving one page forward fires onPageSelected, which queues the following
                    // step.
                    layout.viewPager.setCurrentItem(layout.viewPager.getCurrentItem() + 1);
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerLayout);
        float heightScale = typedArray.getFloat(R.styleable.BannerLayout_bannerHeightScale, 0.38f);
        bannerType = typedArray.getBoolean(R.styleable.BannerLayout_bannerType, false);
        typedArray.recycle();
        initView(heightScale);
    }

    private void initView(float heightScale) {
        View view = View.inflate(getContext(), R.layout.banner_layout, this);
        viewPager = view.findViewById(R.id.viewPager);
        indicatorLayout = view.findViewById(R.id.indicator_ll);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int realPos = adapter.getRealPosition(position);
                updateIndicator(realPos);

                if (listener != null) {
                    listener.onBannerSelected(realPos);
                }

                removeAutoScroll();
                // When the virtual range runs out, this jumps back to the middle at the same list
                // index. For example, with three adverts page 999 maps to (999 - 500) % 3 = 1, and
                // the pager moves to 501, which maps to 1 again. That selection re-enters this
                // listener and queues the next step.
                if (position == adapter.getCount() - 1) { // 最后一个
                    viewPager.setCurrentItem(adapter.getStartPosition() + realPos);
                } else {
                    scheduleNextPage();
                }
            }
        });
        PagerLayoutHelper.setupPager(getContext(), viewPager, bannerType, heightScale);
    }

    public void setHideTagView(boolean hideTagView) {
        this.hideTagView = hideTagView;
    }

    public void setBannerData(List<AdvertInfo> advertList, OnBannerListener listener) {
        // An equal list returns early without replacing the listener, so repeated calls with
        // unchanged data keep the current page and timer.
        if (advertList != null && advertList.equals(this.advertList)) {
            return;
        }
        this.advertList = advertList;
        this.listener = listener;
        adapter = new BannerPagerAdapter(advertList, listener, bannerType, hideTagView);
        viewPager.setAdapter(adapter);
        // Starts in the middle of the virtual range so the user can swipe both ways; with one
        // advert the count is 1 and ViewPager clamps the item to 0.
        viewPager.setCurrentItem(adapter.getStartPosition());
        // FixedDurationScroller's two startScroll overloads both use its 800 ms duration while
        // forceDefaultDuration stays false, so every page change animates at that pace.
        replaceScroller();
        updateIndicators(advertList);
        startAutoPlay();

        // Index 0 is reported whenever a listener is set, even for an empty list.
        if (this.listener != null) {
            this.listener.onBannerSelected(0);
        }

        // 数据上报
        MobclickAgent.onEvent(AppContext.getApplication(), "banner_ad_show_count");
        EventReporter.reportEvent(getContext(), new EventParam("banner_ad_show_count", 0, ""));
    }

    private void replaceScroller() {
        try {
            // Writes ViewPager's private mScroller field by reflection; if the field is missing or
            // can't be set, the exception is printed and the default scroller stays in place.
            Field mScroller  = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {e.printStackTrace(); }
    }

    private void updateIndicators(List<AdvertInfo> advertList) {
        // Dots are built only for two or more adverts; otherwise the row is hidden but keeps its
        // layout space, since it is INVISIBLE and not GONE.
        if (!ListUtils.isEmpty(advertList) && advertList.size() > 1) {
            indicatorLayout.setVisibility(VISIBLE);
            indicatorLayout.removeAllViews();
            indicatorViews.clear();
            for(int i = 0; i < advertList.size(); i++) {
                ImageView imageView = createIndicator(i);
                indicatorViews.add(imageView);
                indicatorLayout.addView(imageView);
            }
        } else {
            indicatorLayout.setVisibility(INVISIBLE);
        }
        // Focuses the first dot; with no dots, setIndicatorFocus ignores the out-of-range index.
        updateIndicator(0);
    }

    private ImageView createIndicator(int index) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the first dot gets a 5 dp left inset; every dot gets a 4 dp right gap.
        if (index == 0) {
            layoutParams.leftMargin = DisplayUtils.dpToPx(getContext(), 5D);
        }
        layoutParams.rightMargin = DisplayUtils.dpToPx(getContext(), 4D);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private void updateIndicator(int position) {
        setIndicatorFocus(position);
    }

    private void setIndicatorFocus(int currentPosition) {
        if (currentPosition < 0 || currentPosition >= indicatorViews.size()) {
            return;
        }
        for (ImageView imageView : indicatorViews) {
            imageView.setBackgroundResource(R.drawable.indicator_normal);
        }
        indicatorViews.get(currentPosition).setBackgroundResource(R.drawable.indicator_focused);
    }

    public void startAutoPlay() {
        autoPlaying = true;
        removeAutoScroll();
        scheduleNextPage();
    }

    private void removeAutoScroll() {
        if (viewPager != null) {
            viewPager.removeCallbacks(autoScrollTask);
        }
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        removeAutoScroll();
    }

    private void scheduleNextPage() {
        // Nothing is posted while stopped or with zero or one advert, so a single banner never
        // advances.
        if (!autoPlaying || viewPager == null) {
            return;
        }
        if (advertList != null && advertList.size() > 1) {
            viewPager.postDelayed(autoScrollTask, 5000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-queues the step dropped on detach when autoplay is still on.
        removeAutoScroll();
        scheduleNextPage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending step but leaves autoPlaying set, so reattaching resumes the chain.
        removeAutoScroll();
    }
}
