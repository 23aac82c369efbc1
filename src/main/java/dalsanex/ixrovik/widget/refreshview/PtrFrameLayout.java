/*
 * Places a header above a content child and moves both together by one offset, kept in
 * ptrIndicator, as the user pulls down. Touch events are intercepted in dispatchTouchEvent: once a
 * downward pull passes the touch slop and the handler allows it, the children get a cancel and
 * each move shifts the offset at reduced speed. Releasing either starts loading, with the header
 * resting fully shown, or animates back to 0 through ScrollRunner. Status moves in order init,
 * prepare, loading, complete and back to init. UI handlers hear each change, and refreshComplete
 * must be called to end a refresh.
 */
package dalsanex.ixrovik.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import dalsanex.ixrovik.widget.refreshview.indicator.PtrIndicator;
import dalsanex.ixrovik.widget.refreshview.loadmore.LoadMoreFooter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新容器：头部在内容之上，内容不能再向上滚动时下拉会把头部与内容一起拉下。松手时超过
 * {@link #getOffsetToRefresh()} 开始刷新，头部停在完全显示处，直到 {@link #refreshComplete()}。
 * 状态：1 初始，2 准备（正在拉），3 刷新中，4 刷新完成。
 */
public class PtrFrameLayout extends ViewGroup {
    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    /**
     * Finger movement is divided by this, so the header follows at 1/1.7 of the drag.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * The refresh starts when the header is pulled past 1.2 times its height.
     */
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;
    /**
     * Length of the release and collapse animations, in milliseconds, as Scroller takes it.
     */
    private static final int SCROLL_DURATION = 300;

    private View headerView;
    private View contentView;
    private LoadMoreFooter2 footerView;
    private PtrHandler ptrHandler;
    private List<PtrUiHandler> ptrUiHandlers = new ArrayList<>();
    private PtrIndicator ptrIndicator = new PtrIndicator();
    /**
     * Changes only in movePos, onRelease, refreshComplete and tryToReset.
     */
    private byte status = PTR_STATUS_INIT;
    private boolean refreshEnabled = true;
    private boolean pullToRefresh = false;
    /**
     * Updated on every measure; it sets both the refresh threshold and the resting offset while
     * loading.
     */
    private int headerHeight;
    private int touchSlop;
    /**
     * downY is where the finger went down, used for the slop test; lastY is the previous event,
     * used for the per-move step.
     */
    private float downY;
    private float lastY;
    /**
     * True from the moment this layout takes the gesture from its children until the finger lifts
     * or the gesture is cancelled.
     */
    private boolean dragging;
    private ScrollRunner scrollRunner;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scrollRunner = new ScrollRunner(context);
    }

    /**
     * Any earlier, different header is removed first; a header with no layout params gets full
     * width and wrap height.
     */
    public void setHeaderView(View header) {
        if (headerView != null && header != null && headerView != header) {
            removeView(headerView);
        }
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        headerView = header;
        addView(header, lp);
    }

    public void setFooterView(LoadMoreFooter2 footer) {
        footerView = footer;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void addPtrUiHandler(PtrUiHandler handler) {
        if (handler != null && !ptrUiHandlers.contains(handler)) {
            ptrUiHandlers.add(handler);
        }
    }

    /**
     * 是否启用下拉刷新
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * false：松手后才开始刷新
     */
    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    /**
     * With a 100 px header the release must be at an offset of at least 120 px to start loading.
     */
    public int getOffsetToRefresh() {
        return (int) (headerHeight * RATIO_OF_HEADER_HEIGHT_TO_REFRESH);
    }

    /**
     * 结束刷新，头部收回
     */
    public void refreshComplete() {
        // Only a running refresh is marked complete; calling this at other times still returns the
        // header to the top.
        if (status == PTR_STATUS_LOADING) {
            status = PTR_STATUS_COMPLETE;
            for (PtrUiHandler handler : ptrUiHandlers) {
                handler.onUIRefreshComplete(this);
            }
        }
        // While the finger is still down the header is left where it is, and the reset happens
        // once it returns to 0.
        if (ptrIndicator.getCurrentPos() > 0 && !dragging) {
            scrollRunner.scrollTo(0);
        } else {
            tryToReset();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContentView();
    }

    /**
     * The content is the last child that is not the header; the header is drawn above it.
     */
    private void findContentView() {
        // Scans from the last child, so the most recently added child that is not the header
        // becomes the content.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView) {
                contentView = child;
                break;
            }
        }
        // Keeps the header drawn over the content where they overlap.
        if (headerView != null) {
            headerView.bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this layout's own size from the specs before the children are measured against it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null) {
            findContentView();
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (headerView != null) {
            // The header keeps its own height from its layout params; that height becomes
            // headerHeight.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerHeight = headerView.getMeasuredHeight();
        }
        if (contentView != null) {
            // The content exactly fills the padded area, clamped at 0 so that large padding cannot
            // give a negative size.
            contentView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout repeats the current pull offset, so a relayout during a pull keeps the views
        // where movePos put them.
        int offset = ptrIndicator.getCurrentPos();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            // The header sits directly above the content: with offset 0 and a 100 px header its
            // top is at -100, fully hidden.
            int headerTop = top + offset - headerHeight;
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            int contentTop = top + offset;
            contentView.layout(left, contentTop, left + contentView.getMeasuredWidth(), contentTop + contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Without a header or content, or with refresh turned off, touches pass straight through.
        if (!isEnabled() || !refreshEnabled || contentView == null || headerView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch stops a running animation, so the finger takes over from the current
                // offset.
                downY = lastY = e.getY();
                dragging = false;
                scrollRunner.abort();
                super.dispatchTouchEvent(e);
                // Claiming the down event keeps the later moves of the gesture coming here even if
                // no child wants them.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = e.getY();
                // The step since the last event; only moves after dragging starts shift the
                // offset, not the distance covered within the slop.
                float dy = y - lastY;
                lastY = y;
                if (!dragging) {
                    boolean pullingDown = y - downY > touchSlop;
                    // A header left partly visible, for example during loading, may be dragged in
                    // either direction once the finger passes the slop.
                    boolean headerShown = ptrIndicator.getCurrentPos() > 0 && Math.abs(y - downY) > touchSlop;
                    boolean canPull = pullingDown && status != PTR_STATUS_LOADING
                            && (ptrHandler == null || ptrHandler.checkCanDoRefresh(this, contentView, headerView));
                    // Loading blocks a new pull from 0, but not a drag of a header that is already
                    // shown.
                    if (canPull || headerShown) {
                        dragging = true;
                        // The children lose the gesture from here on.
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    // A 170 px finger move shifts the header by 100 px, because of the 1.7
                    // resistance.
                    movePos(ptrIndicator.getCurrentPos() + dy / RESISTANCE);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lift or cancel ends the drag here and is not passed on, because the children
                // were already cancelled.
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void onRelease() {
        // A refresh starts only from a pull that began at rest and reached the threshold; anything
        // short of it collapses.
        if (status == PTR_STATUS_PREPARE && ptrIndicator.getCurrentPos() >= getOffsetToRefresh()) {
            status = PTR_STATUS_LOADING;
            for (PtrUiHandler handler : ptrUiHandlers) {
                handler.onUIRefreshBegin(this);
            }
            if (ptrHandler != null) {
                ptrHandler.onRefreshBegin(this);
            }
        }
        // While loading, the header settles at its full height; in every other case it returns to
        // 0.
        scrollRunner.scrollTo(status == PTR_STATUS_LOADING ? headerHeight : 0);
    }

    private void movePos(float pos) {
        // Offsets below 0 are clamped, so dragging up never moves the header past its hidden
        // position.
        int to = Math.max(0, (int) pos);
        int current = ptrIndicator.getCurrentPos();
        if (to == current) {
            return;
        }
        // Leaving the top from rest is the only step that moves init to prepare.
        if (status == PTR_STATUS_INIT && current == 0 && to > 0) {
            status = PTR_STATUS_PREPARE;
            for (PtrUiHandler handler : ptrUiHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        ptrIndicator.setCurrentPos(to);
        // Both views are moved by the same step, which is cheaper than a relayout and keeps the
        // header attached to the content.
        headerView.offsetTopAndBottom(to - current);
        contentView.offsetTopAndBottom(to - current);
        invalidate();
        for (PtrUiHandler handler : ptrUiHandlers) {
            handler.onUIPositionChange(this, dragging, status, ptrIndicator);
        }
        // While the finger is down, reaching 0 does not reset; release or refreshComplete does it
        // then.
        if (to == 0 && !dragging) {
            tryToReset();
        }
    }

    /**
     * Back at the top after a finished or abandoned pull: the status returns to init.
     */
    private void tryToReset() {
        // A loading status is never reset here, so the header cannot go back to init until
        // refreshComplete.
        if ((status == PTR_STATUS_COMPLETE || status == PTR_STATUS_PREPARE) && ptrIndicator.getCurrentPos() == 0) {
            status = PTR_STATUS_INIT;
            for (PtrUiHandler handler : ptrUiHandlers) {
                handler.onUIReset(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops posted frames once the view is off screen.
        scrollRunner.abort();
    }

    /**
     * Animates the header offset to a target, one frame per posted run.
     */
    private class ScrollRunner implements Runnable {
        private Scroller scroller;

        ScrollRunner(Context context) {
            scroller = new Scroller(context);
        }

        /**
         * Any running animation is replaced, and the new one starts from the current offset.
         */
        void scrollTo(int to) {
            abort();
            int from = ptrIndicator.getCurrentPos();
            // With no distance to cover, the reset check runs at once instead of on the last
            // frame.
            if (from == to) {
                tryToReset();
                return;
            }
            // Only the vertical value is animated; for example, from 130 to 100 it covers -30 px
            // in 300 ms.
            scroller.startScroll(0, from, 0, to - from, SCROLL_DURATION);
            post(this);
        }

        void abort() {
            removeCallbacks(this);
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }

        @Override
        public void run() {
            // Each frame moves to the Scroller's current value and posts itself again until the
            // Scroller finishes, and then runs the reset check.
            boolean more = scroller.computeScrollOffset();
            movePos(scroller.getCurrY());
            if (more && !scroller.isFinished()) {
                post(this);
            } else {
                tryToReset();
            }
        }
    }
}
