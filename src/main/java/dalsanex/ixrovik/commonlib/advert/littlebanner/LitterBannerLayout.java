/*
 * Hosts the looping advert ViewPager with numbered page dots, a close button and a timer that
 * advances one page every five seconds. setDataList copies the adverts into a list that the
 * adapter shares by reference, jumps to the adapter's start page and rebuilds the dots.
 * Auto-scroll keeps going because the page listener restarts the timer on each selection and idle
 * state, while dragging or stopAutoScroll cancels it. Page selection updates the dots and reports
 * a display, skipping it when the advert is unchanged. The first report goes through even off
 * screen; later reports need the view on screen.
 */
package dalsanex.ixrovik.commonlib.advert.littlebanner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.advert.AdvertReporter;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.event.ThirdAdStatusEvent;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 小横幅banner
 * @see LitterBannerView
 */
public class LitterBannerLayout extends RelativeLayout {
    private BannerAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private Context context;
    private CloseListener closeListener;

    /**
     * This list instance is passed to BannerAdapter, so clear and addAll here change the adapter's
     * data directly; updateData then forces the pages to be rebuilt.
     */
    private ArrayList<AdvertInfo> advertList = new ArrayList<AdvertInfo>();
    private AdvertInfo currentAdvert;
    private ArrayList<TextView> indicatorViews = new ArrayList<TextView>();

    private Handler handler = new Handler();

    private int screenHeight;
    private int screenWidth;
    private long sourceId;
    /**
     * Lets exactly the first report through regardless of visibility; once cleared, nothing here
     * sets it back to true.
     */
    private boolean pendingReport = true;

    public LitterBannerLayout(Context context) {
        this(context, null);
    }

    public LitterBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LitterBannerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        screenHeight = DisplayUtils.getScreenHeight(context);
        screenWidth = DisplayUtils.getScreenWidth(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.advert_litter_banner_layout, this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new PageListener());
        viewPager.setPageMargin(DisplayUtils.dpToPx(context, 15.0));

        indicatorContainer = (LinearLayout) rootView.findViewById(R.id.indicator_container_layout);

        rootView.findViewById(R.id.colse_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁
                reset();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = heightMeasureSpec;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When the parent does not fix the height, it is forced to 22.4% of screen width, e.g.
        // 1080 px wide gives (int) 241.92 = 241 px.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.makeMeasureSpec((int) (screenWidth * 0.224f), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightSize);
    }

    /**
     * 设置数据，只需调用一次即可，不一定要放在onResume()之前
     */
    public void setDataList(List<AdvertInfo> datas, long sourceId) {
        this.sourceId = sourceId;
        // The timer is stopped first so no pending page advance runs against the list while it is
        // being replaced.
        stopAutoScroll();
        advertList.clear();
        advertList.addAll(datas);
        if (!ListUtils.isEmpty(advertList)) {
            // Seeding currentAdvert with index 0 means selecting the start page, which also maps
            // to index 0, does not report a second time; the first display is reported by
            // reportCurrentAdvert.
            currentAdvert = advertList.get(0);
        }
        refreshAdapter();
        // Left empty when datas is empty; indicators and auto-scroll then stay hidden and off,
        // since both require more than one advert.
        buildIndicators(advertList.size());

        startAutoScroll();
    }

    /**
     * 销毁AdView时调用
     */
    public void reset() {
        stopAutoScroll();
        advertList.clear();
        currentAdvert = null;

        if (adapter == null) {
            // The adapter keeps the sourceId it was built with; later sourceId values only reach
            // reportCurrentAdvert.
            adapter = new BannerAdapter(context, advertList, this.sourceId);
            viewPager.setAdapter(adapter);
        } else {
            adapter.updateData(advertList);
        }
    }

    /**
     * 更新viewPager的adapter
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new BannerAdapter(context, advertList, this.sourceId);
            viewPager.setAdapter(adapter);
        } else {
            adapter.updateData(advertList);
        }
        // Jumps without animation to the middle of the virtual range so the user can swipe
        // backwards as well; a single advert stays at page 0.
        if (advertList.size() > 1) {
            viewPager.setCurrentItem(adapter.getStartPosition(), false);
        }
    }

    /**
     * 建立指示器位置区域
     */
    private void buildIndicators(int count) {
        if (count <= 1) {
            indicatorContainer.setVisibility(GONE);
        } else {
            indicatorContainer.setVisibility(VISIBLE);
            indicatorContainer.removeAllViews();
            indicatorViews.clear();
            for (int i = 0; i < count; i++) {
                TextView dot = new TextView(context);
                dot.setTextSize(7);
                dot.setGravity(Gravity.CENTER);
                // Each dot is a square TextView showing its 1-based number, spaced by a right
                // margin.
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dimen_10),getResources().getDimensionPixelOffset(R.dimen.dimen_10));
                layout.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_5);
                dot.setLayoutParams(layout);
                dot.setText(String.valueOf(i + 1));
                indicatorContainer.addView(dot);
                indicatorViews.add(dot);
            }

            updateIndicator(0);
        }
    }

    /**
     * 更新指示器。
     *
     * @param selectedPosition 选中的指示器位置。
     */
    private void updateIndicator(int selectedPosition) {
        if (!ListUtils.isEmpty(indicatorViews)) {
            for (int i = 0; i < indicatorViews.size(); i++) {
                TextView view = indicatorViews.get(i);
                // The selected dot gets the normal background with dark text; all others get the
                // press background with white text.
                if (i == selectedPosition) {
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_little_banner_point_bg_normal));
                    view.setTextColor(getResources().getColor(R.color.color_333332));
                } else {
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_little_banner_point_bg_press));
                    view.setTextColor(getResources().getColor(R.color.color_ffffff));
                }
            }
        }
    }

    /**
     * 开始自动播放
     */
    public void startAutoScroll() {
        if (advertList.size() > 1) {
            // Clearing the handler first leaves at most one pending advance, even though this is
            // called on every page selection and idle state.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(autoScrollTask, 5000);
        }
    }

    /**
     * 您应该在onPause()方法中停止自动轮换
     */
    public void stopAutoScroll() {
        handler.removeCallbacksAndMessages(null);
    }

    private Runnable autoScrollTask = new Runnable() {
        public void run() {
            try {
                // The task does not repost itself; the smooth scroll it starts leads to
                // onPageSelected and SCROLL_STATE_IDLE, which call startAutoScroll to schedule the
                // next advance.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private boolean isVisibleOnScreen() {
        if (getVisibility() != VISIBLE) {
            return false;
        }

        int[] location = new int[2];
        getLocationOnScreen(location);
        // Only the top edge is checked: it must be strictly between 0 and the screen height, so a
        // view whose top sits at 0 counts as not visible.
        return location[1] > 0 && location[1] < screenHeight;
    }

    /**
     * 监听viewpager页面变化
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging cancels the timer so the pager does not move under the user's finger;
            // returning to idle starts a fresh five-second wait.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    startAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    stopAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            startAutoScroll();
            if (position == adapter.getCount()) {
                viewPager.setCurrentItem(adapter.getStartPosition(), false);
                updateIndicator(0);
            } else {
                // Dots use the list index, e.g. page 502 with 3 adverts highlights dot 1 (the
                // second).
                updateIndicator(adapter.getRealPosition(position));
            }
            // The same advert id as the current one returns early, so re-selecting a page or
            // selecting one holding the same advert does not produce a duplicate display report.
            if (adapter.getRealPosition(position) < advertList.size()) {

                AdvertInfo info = advertList.get(adapter.getRealPosition(position));
                if (info != null && currentAdvert != null && currentAdvert.id == info.id) {
                    return;
                }
                currentAdvert = info;
                reportCurrentAdvert();
            }
        }
    }

    public void reportCurrentAdvert() {
        if (currentAdvert == null) {
            return;
        }
        if (pendingReport || isVisibleOnScreen()) {
            // 只汇报第一个或用户实际看到的那个
            pendingReport = false;
            // Third-party adverts also post a status event with 0, the display counterpart of the
            // 1 the adapter posts on click.
            if (currentAdvert.sourceType == 1) {
                EventBus.getDefault().post(new ThirdAdStatusEvent(0, currentAdvert.thirdAdvert));
            }
            AdvertReporter.reportDisplayWithViews(currentAdvert, 71, sourceId);
        }
    }

    public void setBannerCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public int getDataCount() {
        return advertList.size();
    }

    public interface CloseListener {
        /**
         * 广告内容关闭操作
         */
        void onClose();
    }
}
