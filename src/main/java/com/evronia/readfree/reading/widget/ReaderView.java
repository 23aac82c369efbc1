/*
 * Hosts three stacked page views (previous, current, next) and turns pages by sliding them
 * sideways: a drag either moves the previous page in over the current one or pulls the current
 * page off to the left to uncover the next one. onTouchEvent turns finger deltas and velocity into
 * leftOffset or currOffset. onLayout places the children from those offsets, and dispatchDraw
 * paints an edge shadow at pageOffset. On release or a side tap, a Timer posts a message every 5
 * ms and the handler finishes or reverts the slide in 15 px steps; once a page has fully left, the
 * three views are rotated and the controller is asked for the freed slot. setTrackerEvent must run
 * first to create the pages, and updatePages then sets their states and content.
 */
package com.evronia.readfree.reading.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import com.evronia.readfree.controller.ReaderController;
import com.evronia.readfree.utils.NightModeUtils;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.reading.setting.ReaderSettingsManager;
import com.evronia.readfree.reading.core.PageContentLoader;
import com.evronia.readfree.reading.core.PageStyle;

import java.util.Timer;
import java.util.TimerTask;

public class ReaderView extends RelativeLayout {

    /**
     * 滑动方向
     */
    public enum ResultDirection {
        /**
         * CURR is the page on screen; LEFT and RIGHT name the previous and next slots, requested
         * from the controller after a turn.
         */
        CURR, LEFT, RIGHT
    }

    private ReaderController controller;
    private ReaderPageView leftPage; // 前一页的View
    private ReaderPageView currPage; // 当前页的View
    private ReaderPageView rightPage;// 后一页的View

    private int screenWidth;
    private int screenHeight;

    private GestureDetector gestureDetector;
    /**
     * MOVE while a page is displaced by a drag or an animation; the handler ignores timer ticks
     * unless the state is MOVE.
     */
    private MoveState moveState = MoveState.STOP;

    /**
     * Only leftOffset and currOffset change, each clamped to [-screenWidth, 0]: the previous page
     * rests off-screen at -screenWidth and the current page at 0, while rightOffset stays 0 so the
     * next page sits under the current one.
     */
    private int leftOffset = 0; // 前一页View的左边界
    private int currOffset = 0; // 当前页View的左边界
    private int rightOffset = 0; // 下一页View的左边界

    /**
     * X of the moving page's right edge, screenWidth plus leftOffset or currOffset; 0 or
     * screenWidth means no page is part-way, which ends the animation and hides the shadow.
     */
    private float pageOffset;

    /**
     * downX holds the x of the previous touch event, not the first, so each ACTION_MOVE applies
     * only its own delta; velocityX is in pixels per 500 ms, and its sign picks the direction the
     * timer finishes in.
     */
    private float downX;
    private float velocityX;

    /**
     * The locks commit a drag to one direction: after the first move toward the previous page
     * rightLocked becomes false, and later moves stay in that branch even if the finger reverses,
     * until the page reaches a rest position and resetLocks releases them.
     */
    private boolean leftLocked = true;
    private boolean rightLocked = true;
    /**
     * moveEnabled gates all drags and tap turns; leftEnabled and rightEnabled cache hasPrevPage
     * and hasNextPage so that a false answer holds for the rest of the gesture, and ACTION_UP sets
     * both back to true.
     */
    private boolean moveEnabled = false;
    private boolean leftEnabled = true;
    private boolean rightEnabled = true;

    private PageScrollTask scrollTask;
    private Timer timer;
    private VelocityTracker velocityTracker;
    /**
     * Set to -1 when a second pointer goes down or up, which blocks both drag branches; the next
     * move then falls to the else branch and sets it back to 0.
     */
    private int multiTouchFlag;

    public ReaderView(Context context) {
        super(context);
        init();
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        timer = new Timer();
        scrollTask = new PageScrollTask(messageHandler);
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        // Page travel and the shadow use the display size rather than the view's own size.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        leftOffset = -screenWidth;
    }

    /**
     * Must run before touches reach the view, because the tap handler calls the controller without
     * a null check; each call replaces all children with three new pages and asks for the current
     * page.
     */
    public void setTrackerEvent(ReaderController controller) {
        removeAllViews();

        this.controller = controller;

        leftPage = controller.createPageView();
        currPage = controller.createPageView();
        rightPage = controller.createPageView();

        // 每个页面都插入到索引0，后加入的页面位于最底层
        addView(leftPage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The resulting bottom-to-top order is right, current, left, so the previous page slides
        // over the current one and the current page uncovers the next.
        addView(currPage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rightPage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.controller.requestPage(ResultDirection.CURR);
    }

    // 左右翻页
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            e.getY();

            // Splits the width into thirds: with a width of 1080, paddingX is 360, so x below 360
            // turns back, x above 720 turns forward, and x from 360 to 720 counts as a center tap.
            int paddingX = getWidth() / 3;

            if (x < paddingX) {
                turnToPrevPage();
            } else if (x > paddingX * 2) {
                turnToNextPage();
            } else {
                controller.onCenterTap();
            }
            return true;
        }
    };

    /**
     * Runs one animation step per timer tick on the thread that created the view, so offsets and
     * children change only there; the first two branches revert a partial slide when there is no
     * fling the other way, and the last two complete it.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (moveState == MoveState.MOVE) {
                // The previous page is partly visible and there is no rightward fling (a slow
                // release has been zeroed), so it slides back off to the left.
                if (leftOffset > -screenWidth && velocityX <= 0) {
                    scrollPage(0);
                } else if (currOffset < 0 && velocityX >= 0) {
                    scrollBack(1);
                } else if (velocityX < 0) {
                    scrollPage(1);
                    if (currOffset == -screenWidth) {
                        slideToNextPage();
                    }
                } else if (velocityX > 0) {
                    scrollBack(0);
                    if (leftOffset == 0) {
                        slideToPrevPage();
                    }
                }

                // Either rest position ends the animation, cancels the task and releases the
                // direction locks for the next gesture.
                if (pageOffset == 0 || pageOffset == screenWidth) {
                    resetLocks();
                    moveState = MoveState.STOP;
                    cancelScroll();
                }

                // Offsets take effect only in onLayout, so every tick requests a layout pass.
                requestLayout();
            }
        }
    };

    /**
     * Target 0 moves the previous page and target 1 the current page, 15 px left per call and
     * clamped at -screenWidth; pageOffset becomes that page's right edge.
     */
    private void scrollPage(int target) {
        switch (target) {
            case 0:
                leftOffset -= 15;
                if (leftOffset < -screenWidth)
                    leftOffset = -screenWidth;

                pageOffset = screenWidth + leftOffset;
                break;
            case 1:
                currOffset -= 15;
                if (currOffset < -screenWidth)
                    currOffset = -screenWidth;

                pageOffset = screenWidth + currOffset;
                break;
        }
    }

    public ReaderPageView getCurrPage() {
        return currPage;
    }

    /**
     * Mirror of scrollPage: moves the chosen page 15 px right, clamped at 0.
     */
    private void scrollBack(int target) {
        switch (target) {
            case 0:
                leftOffset += 15;
                if (leftOffset > 0)
                    leftOffset = 0;

                pageOffset = screenWidth + leftOffset;
                break;
            case 1:
                currOffset += 15;
                if (currOffset > 0)
                    currOffset = 0;

                pageOffset = screenWidth + currOffset;
                break;
        }
    }


    // 向前翻到上一页
    private void slideToPrevPage() {
        // Moving the old next page to the top before renaming keeps the right, current, left order
        // after the swap; the old previous page, already at 0, becomes current, and the recycled
        // view is parked off-screen.
        removeView(rightPage);
        addView(rightPage, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ReaderPageView page = rightPage;
        rightPage = currPage;
        currPage = leftPage;
        leftPage = page;

        leftOffset = -screenWidth;

        controller.requestPage(ResultDirection.LEFT);
    }

    // 向后翻到下一页
    private void slideToNextPage() {
        // Moving the old previous page to the bottom before renaming restores the right, current,
        // left order; the old current page, now at -screenWidth, becomes the previous page and the
        // old next page, resting at 0, becomes current.
        removeView(leftPage);
        addView(leftPage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ReaderPageView page = currPage;
        currPage = rightPage;
        rightPage = leftPage;
        leftPage = page;

        currOffset = 0;

        controller.requestPage(ResultDirection.RIGHT);
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so startScrollTimer always builds a new
     * one.
     */
    public void cancelScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            this.scrollTask = null;
        }
    }

    private void resetLocks() {
        leftLocked = true;
        rightLocked = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a side tap has already called turnToNextPage or
        // turnToPrevPage before ACTION_UP below runs.
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();

                multiTouchFlag = 0;

                trackVelocity(event);
                break;
            case MotionEvent.ACTION_UP:
                // The strict comparison keeps the ±50 that tap turns set, so the restarted timer
                // still completes the tap's turn; a slower drag release is zeroed and the handler
                // reverts the partial slide.
                if (Math.abs(velocityX) < 50.0f) {
                    velocityX = 0;
                }

                rightEnabled = true;
                leftEnabled = true;

                cancelScroll();
                startScrollTimer();
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move stops a running animation so the finger takes over the page at its
                // current offset.
                cancelScroll();
                velocityX = computeVelocity(event);

                float xOffset = event.getX() - downX;

                // Enters the previous-page branch on a rightward delta or while this direction is
                // already committed; multi-touch or a disabled view skips both branches.
                if ((xOffset > 0 || !rightLocked) && leftLocked &&
                        multiTouchFlag == 0 && moveEnabled) {
                    if (leftEnabled) {
                        leftEnabled = controller.hasPrevPage();
                    }
                    leftLocked = true;
                    rightLocked = false;

                    // Example: leftOffset -1080 and a 40 px delta give -1040 and pageOffset 40.
                    // Getting back to -screenWidth means the page was dragged out again, so the
                    // locks are released and the drag may become a next-page pull.
                    if (leftEnabled) {
                        leftOffset += (int) xOffset;
                        if (leftOffset > 0) {
                            leftOffset = 0;
                        } else if (leftOffset < -screenWidth) {
                            leftOffset = -screenWidth;
                            resetLocks();
                        }

                        pageOffset = screenWidth + leftOffset;

                        // The start callback fires once per slide, when the state first becomes
                        // MOVE.
                        if (moveState != MoveState.MOVE) {
                            this.moveState = MoveState.MOVE;
                            controller.onPrevPageStart();
                        }
                    } else {
                        // Without a previous page the drag is ignored for the rest of the gesture,
                        // since leftEnabled stays false until ACTION_UP.
                        resetLocks();
                        moveState = MoveState.STOP;
                    }
                } else if ((xOffset < 0 || !leftLocked) && rightLocked &&
                        multiTouchFlag == 0 && moveEnabled) {
                    rightLocked = true;
                    leftLocked = false;

                    if (rightEnabled) {
                        rightEnabled = controller.hasNextPage();
                    }
                    if (rightEnabled) {
                        // currOffset passing 0 means the drag reversed past the rest point, so the
                        // locks are released.
                        currOffset += (int) xOffset;
                        if (currOffset < -screenWidth)
                            currOffset = -screenWidth;
                        else if (currOffset > 0) {
                            currOffset = 0;
                            resetLocks();
                        }

                        pageOffset = screenWidth + currOffset;

                        if (moveState != MoveState.MOVE) {
                            this.moveState = MoveState.MOVE;
                            controller.onNextPageStart();
                        }
                    } else {
                        moveState = MoveState.STOP;
                        resetLocks();
                    }
                } else {
                    multiTouchFlag = 0;
                }

                // No page is displaced, so the state returns to STOP and the next drag fires its
                // start callback again.
                if (leftOffset == -screenWidth && currOffset == 0) {
                    moveState = MoveState.STOP;
                }

                downX = event.getX();

                requestLayout();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                multiTouchFlag = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return true;
    }

    /**
     * Starts a fresh velocity sample at each ACTION_DOWN, reusing the tracker if one exists.
     */
    private void trackVelocity(MotionEvent event) {
        try {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            velocityTracker.addMovement(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void releaseVelocityTracker() {
        try {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Units of 500 give pixels per 500 ms, the scale of the 50 threshold in ACTION_UP; with no
     * tracker the caught exception leaves the result at 0.
     */
    private float computeVelocity(MotionEvent event) {
        float velocity = 0f;

        try {
            velocityTracker.addMovement(event);
            velocityTracker.computeCurrentVelocity(500);
            velocity = velocityTracker.getXVelocity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return velocity;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The shadow spans from the moving page's edge to the screen edge. In mode 0 the gradient
        // fades from gray to transparent over 20 px and CLAMP keeps the rest transparent;
        // otherwise both stops are the same translucent black, which dims the whole exposed area.
        if (pageOffset != 0 && pageOffset != screenWidth) {
            RectF rectF = new RectF(pageOffset, 0, screenWidth, screenHeight);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            if (NightModeUtils.getMode() == 0) {
                paint.setShader(new LinearGradient(pageOffset, 0, pageOffset + 20, 0, 0xffbbbbbb, 0x00bbbbbb, Shader.TileMode.CLAMP));
            } else {
                paint.setShader(new LinearGradient(pageOffset, 0, pageOffset + 20, 0, 0x1e000000, 0x1e000000, Shader.TileMode.CLAMP));
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectF, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before setTrackerEvent there are no pages to place; invalidate redraws the shadow for
        // the new offsets.
        if (controller != null) {
            leftPage.layout(leftOffset, 0, leftOffset + leftPage.getMeasuredWidth(), leftPage.getMeasuredHeight());
            currPage.layout(currOffset, 0, currOffset + currPage.getMeasuredWidth(), currPage.getMeasuredHeight());

            rightPage.layout(rightOffset, 0, rightOffset + rightPage.getMeasuredWidth(), rightPage.getMeasuredHeight());

            invalidate();
        }
    }

    // 点击右侧翻到下一页
    public void turnToNextPage() {
        // A leftward velocity makes the handler's third branch drive the current page off; the
        // start callback runs before the timer's first tick.
        if (controller != null && moveEnabled) {
            if (controller.hasNextPage()) {
                cancelScroll();
                velocityX = -50f;
                pageOffset -= 15;
                if (pageOffset < 0) {
                    pageOffset = 0;
                }

                moveState = MoveState.MOVE;
                controller.onNextPageStart();
                startScrollTimer();
            }
        }
    }

    // 点击左侧翻到上一页
    public void turnToPrevPage() {
        if (controller != null && moveEnabled) {
            if (controller.hasPrevPage()) {

                cancelScroll();
                velocityX = 50f;
                pageOffset += 15;
                if (pageOffset > screenWidth) {
                    pageOffset = screenWidth;
                }

                controller.onPrevPageStart();

                moveState = MoveState.MOVE;

                startScrollTimer();
            }
        }
    }


    // 定时器定时任务
    private void startScrollTimer() {
        // Ticks start now and repeat every 5 ms on the shared Timer; each one only posts a
        // message, so the step runs in messageHandler.
        this.scrollTask = new PageScrollTask(messageHandler);
        timer.schedule(scrollTask, 0L, 5L);
    }

    public void applyReaderSettings() {
        // Every child is cast to ReaderPageView, so the view must hold only page views.
        int n = getChildCount();
        PageStyle pageStyle = ReaderSettingsManager.getInstance().getPageStyle();
        for (int index = 0; index < n; index++) {
            ((ReaderPageView) getChildAt(index)).setPageStyle(pageStyle);
        }

        invalidate();
    }

    public void loadChapters(Chapters chapters) {
        currPage.setChapters(chapters);
    }

    /**
     * 更新页面状态
     *
     * @param state     状态
     * @param direction 方向
     * @param chapters  章节
     * @param loader    页面内容
     */
    public void updatePages(ReaderPageView.PageState state, ResultDirection direction, Chapters chapters, PageContentLoader loader) {
        // Error-like states go to the current page with the chapters and reset the neighbours to
        // LOADING; LOADING and CONTENT touch only the slot named by direction, except CURR, which
        // also resets both neighbours; NEED_SHARE_EROOR is set on all three pages.
        switch (state) {
            case ERROR:
            case OFFLINE:
            case PAYMENT:
            case NO_COIN:
            case PAY_EROOR:
                currPage.setPageState(state, chapters, null);

                leftPage.setPageState(ReaderPageView.PageState.LOADING, null, null);
                rightPage.setPageState(ReaderPageView.PageState.LOADING, null, null);
                break;
            case LOADING:
                switch (direction) {
                    case LEFT:
                        leftPage.setPageState(ReaderPageView.PageState.LOADING, null, null);
                        break;
                    case RIGHT:
                        rightPage.setPageState(ReaderPageView.PageState.LOADING, null, null);
                        break;
                    case CURR:
                        currPage.setPageState(ReaderPageView.PageState.LOADING, null, null);

                        leftPage.setPageState(ReaderPageView.PageState.LOADING, null, null);
                        rightPage.setPageState(ReaderPageView.PageState.LOADING, null, null);
                        break;
                }

                break;
            case CONTENT:
                switch (direction) {
                    case LEFT:
                        leftPage.setPageState(ReaderPageView.PageState.CONTENT, null, loader);
                        break;
                    case RIGHT:
                        rightPage.setPageState(ReaderPageView.PageState.CONTENT, null, loader);
                        break;
                    case CURR:
                        // A new current page also resets both neighbours to LOADING, so their old
                        // content is not shown next to it.
                        currPage.setPageState(ReaderPageView.PageState.CONTENT, null, loader);

                        leftPage.setPageState(ReaderPageView.PageState.LOADING, null, null);
                        rightPage.setPageState(ReaderPageView.PageState.LOADING, null, null);
                        break;
                }

                break;
            case NEED_SHARE_EROOR:
                currPage.setPageState(state, chapters, null);
                leftPage.setPageState(ReaderPageView.PageState.NEED_SHARE_EROOR, null, null);
                rightPage.setPageState(ReaderPageView.PageState.NEED_SHARE_EROOR, null, null);
                break;
        }
    }

    public void setPageTheme(int pageTheme) {
        leftPage.setPageTheme(pageTheme);
        currPage.setPageTheme(pageTheme);
        rightPage.setPageTheme(pageTheme);
    }

    private enum MoveState {
        MOVE, STOP
    }

    /**
     * false blocks drags and side-tap turns; a tap in the middle third still reaches onCenterTap.
     */
    public void setMoveState(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

    /**
     * Runs on the Timer thread and only posts an empty message, so all view changes happen on the
     * handler's thread.
     */
    private class PageScrollTask extends TimerTask {
        Handler handler;

        public PageScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            this.handler.sendMessage(handler.obtainMessage());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the timer and drops queued ticks so no step runs after the view leaves the window;
        // the timer is not created again.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        gestureDetector = null;
        gestureListener = null;
    }
}
