/*
 * Shows a book as three stacked page views and turns pages with a horizontal slide. A finger drag
 * either pulls the previous page in from the left or pushes the current page off to the left. On
 * release or on a side tap, a Timer posts a tick every 5 ms to a Handler, which steps the moving
 * page 15 px until it snaps back or completes the turn. A completed turn rotates the three views
 * and their z-order, then asks the PageController to fill the freed page; that controller must
 * first be set through setTrackerEvent. The moving edge is kept in right, which dispatchDraw uses
 * to paint a shadow.
 */
package com.evronia.readfree.widget;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evronia.readfree.callback.PageController;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.core.ReadTheme;
import com.evronia.readfree.helper.ReaderSettings;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.model.Chapters;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ReaderView extends RelativeLayout {

    public static final String TAG = "ReadView";

    /**
     * 方向 curr，left，right
     */
    public enum ResultDirection {
        /**
         * Passed to the controller and to showPageView: LEFT addresses the previous slot, RIGHT
         * the next slot, CURR the visible page.
         */
        CURR, LEFT, RIGHT
    }

    private enum MoveState {
        MOVE,
        STOP,
    }

    private MoveTimerTask mTask;
    private Timer mTimer;


    /**
     * Only MOVE lets a Handler tick act; it is set when a drag or tap starts a slide and goes back
     * to STOP when the edge reaches 0 or mWidth.
     */
    private MoveState mMoveState = MoveState.STOP;
    /**
     * Horizontal velocity in pixels per 500 ms from the last move; its sign decides whether the
     * animation completes or undoes a turn.
     */
    private float speed;

    /**
     * Pixels moved per tick; with ticks every 5 ms, a 1080 px wide screen needs 72 ticks for a
     * full turn, and the clamps in moveLeft and moveRight make the last step land exactly on 0 or
     * -mWidth when the width is not a multiple of 15.
     */
    private static final int MOVE_SPEED = 15;
    private static final int SHAKE_VALUE = 50;

    /**
     * Screen size from display metrics, not the view's own size; all page offsets and the shadow
     * rectangle use these values.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Child z-order is nextPage at the bottom, currPage above it and prePage on top, so the
     * previous page slides over the current one and the current page slides off to reveal the
     * next.
     */
    private ReaderPageView prePage;
    private ReaderPageView currPage;
    private ReaderPageView nextPage;

    /**
     * Left offsets read by onLayout: prePageLeft rests at -mWidth (fully off screen), currPageLeft
     * at 0, and nextPageLeft stays 0 because the next page never moves.
     */
    private int prePageLeft = 0;
    private int currPageLeft = 0;
    private int nextPageLeft = 0;


    /**
     * 0 while one finger is down; a pointer change sets -1, which blocks dragging until a move
     * that fails the drag checks resets it to 0.
     */
    private int mEvents;

    private float lastX;
    private PageController mIEventState;

    private GestureDetector mGestureDetector;

    /**
     * Direction lock: a drag that starts by pulling the previous page clears isCurrMoving so later
     * moves keep moving that page even if the finger reverses, and the reverse holds too;
     * releaseMoving unlocks both when the moving page is back at rest.
     */
    private boolean isPreMoving = true;
    private boolean isCurrMoving = true;
    /**
     * Set by setMoveState; while false, neither drags nor side taps turn pages.
     */
    private boolean canMove = false;


    /**
     * Controller answers cached for one gesture: once false they stay false so the controller is
     * not asked again, and ACTION_UP resets both to true.
     */
    private boolean hasPre = true;
    private boolean hasNext = true;
    private final MoveHandler mHandler = new MoveHandler(this);


    /**
     * Runs each tick on the thread whose Looper was current when the view was built, and holds the
     * view weakly, so a cleared reference just drops the tick.
     */
    private static class MoveHandler extends Handler {
        private final WeakReference<ReaderView> viewRef;

        public MoveHandler(ReaderView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ReaderView view = viewRef.get();
            if (view == null)
                return;
            if (view.mMoveState != MoveState.MOVE)
                return;
            // Order matters: a partly shown previous page with zero or leftward speed slides back,
            // and a partly moved current page with zero or rightward speed slides back; only
            // otherwise does the sign of speed carry a turn forward, so a release zeroed by
            // SHAKE_VALUE undoes the drag.
            if ((view.prePageLeft > -view.mWidth) && (view.speed <= 0)) {//上一页左移
                view.moveLeft(0);
            } else if ((view.currPageLeft < 0) && (view.speed >= 0)) {//当前页右移
                view.moveRight(1);
            } else if (view.speed < 0) {//当前页左移 1
                view.moveLeft(1);
                // The clamp in moveLeft makes this equality reachable; at that point the current
                // page is fully off screen and the views rotate forward.
                if (view.currPageLeft == -view.mWidth)
                    view.addNextPage();
            } else if (view.speed > 0) {//上一页右移 0
                view.moveRight(0);
                // The previous page now covers the screen, so the views rotate backward.
                if (view.prePageLeft == 0)
                    view.addPrePage();
            }

            // right was computed before the rotation reset the offset, so a finished turn ends
            // here; e.g. after addNextPage, right is mWidth + (-mWidth) = 0.
            if (view.right == 0 || view.right == view.mWidth) {
                view.releaseMoving();
                view.mMoveState = MoveState.STOP;
                view.quitMove();
            }
            view.requestLayout();

        }
    }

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
        mTimer = new Timer();
        mTask = new MoveTimerTask(mHandler);

        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        mWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        prePageLeft = -mWidth;
    }

    /**
     * Must be called before the view is laid out or touched: it rebuilds the three children from
     * the controller, and onLayout does nothing until it is set.
     */
    public void setTrackerEvent(PageController iTrackerEvent) {
        this.removeAllViews();
        this.mIEventState = iTrackerEvent;
        // 初始化三个ReadView
        prePage = mIEventState.createPageView();
        currPage = mIEventState.createPageView();
        nextPage = mIEventState.createPageView();

        // Each view is inserted at index 0, so the last one added, nextPage, ends at the bottom
        // and prePage on top.
        this.addView(prePage, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A 的布局
        this.addView(currPage, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // B的布局
        this.addView(nextPage, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIEventState.showPageData(ResultDirection.CURR);
        // Only the current page listens for touches, and each rotation moves the listener to the
        // new current page.
        currPage.setOnTouchListener(mTouchListener);
    }

    /**
     * X of the moving page's right edge, mWidth plus its offset; 0 or mWidth means no slide is
     * visible, while any value between makes dispatchDraw paint the shadow.
     */
    private float right;

    /**
     * flag 0 moves the previous page and 1 the current page; each call moves 15 px, clamps at
     * -mWidth and updates right.
     */
    private void moveLeft(int flag) {
        switch (flag) {
            case 0:
                prePageLeft -= MOVE_SPEED;
                if (prePageLeft < -mWidth)
                    prePageLeft = -mWidth;
                right = mWidth + prePageLeft;
                break;
            case 1:
                currPageLeft -= MOVE_SPEED;
                if (currPageLeft < -mWidth)
                    currPageLeft = -mWidth;
                right = mWidth + currPageLeft;
                break;

            default:
                break;
        }
    }

    public ReaderPageView getCurrPage() {
        return currPage;
    }

    /**
     * Same flags as moveLeft, but moves right and clamps at 0.
     */
    private void moveRight(int flag) {
        switch (flag) {
            case 0:

                prePageLeft += MOVE_SPEED;
                if (prePageLeft > 0)
                    prePageLeft = 0;
                right = mWidth + prePageLeft;
                break;
            case 1:
                currPageLeft += MOVE_SPEED;
                if (currPageLeft > 0)
                    currPageLeft = 0;
                right = mWidth + currPageLeft;
                break;
            default:
                break;
        }
    }

    /**
     * Runs once the previous page has slid fully in: the old next view goes to the top and becomes
     * the new previous page, the old previous becomes current and the old current becomes next,
     * which restores the z-order rule; the controller then fills the new previous slot.
     */
    private void addPrePage() {
        // The page being left releases its player before the references rotate.
        releaseExoplayer();
        ReaderPageView temp;
        ReaderView.this.removeView(nextPage);
        // Index -1 appends, which puts this view on top.
        ReaderView.this.addView(nextPage, -1,
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        temp = nextPage;
        nextPage = currPage;
        currPage = prePage;
        prePage = temp;
        prePageLeft = -mWidth;
        mIEventState.showPageData(ResultDirection.LEFT);
        currPage.setOnTouchListener(mTouchListener);

    }

    /**
     * Mirror of addPrePage after the current page slid fully off: the old previous view goes to
     * the bottom as next, next becomes current, and the old current stays on top as the new
     * previous, already matching prePageLeft = -mWidth.
     */
    private void addNextPage() {
        releaseExoplayer();
        ReaderPageView temp;
        ReaderView.this.removeView(prePage);
        ReaderView.this.addView(prePage, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        temp = prePage;
        prePage = currPage;
        currPage = nextPage;
        nextPage = temp;
        currPageLeft = 0;
        mIEventState.showPageData(ResultDirection.RIGHT);
        currPage.setOnTouchListener(mTouchListener);
    }

    private void releaseExoplayer() {
        ReaderPageView currView = getCurrPage();
        if (currView != null) {
            currView.releaseExoplayer();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        ReaderPageView currView = getCurrPage();
        if (currView != null) {
            currView.setPlayWhenReady(playWhenReady);
        }
    }


    /**
     * Cancels only the scheduled task; the Timer stays alive so runTask can reuse it.
     */
    public void quitMove() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    private void releaseMoving() {
        isPreMoving = true;
        isCurrMoving = true;
    }

    private VelocityTracker mVelocityTracker;

    /**
     * Keeps one tracker and clears samples from any earlier gesture; errors are printed and
     * ignored.
     */
    private void acquireVelocityTracker(MotionEvent event) {
        try {
            if (null == mVelocityTracker) {
                mVelocityTracker = VelocityTracker.obtain();
            } else {
                mVelocityTracker.clear();
            }
            mVelocityTracker.addMovement(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseVelocityTracker() {
        try {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the tracker is missing or fails, the exception is caught and 0 is returned, which the
     * tick handler treats as a slide back.
     */
    private float getSpeed(MotionEvent event) {
        float velocity = 0;
        try {
            mVelocityTracker.addMovement(event);
            mVelocityTracker.computeCurrentVelocity(500);
            velocity = mVelocityTracker.getXVelocity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return velocity;
    }

    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {


        // Splits the width into thirds: the left third goes back, the right third goes forward,
        // and the middle goes to the controller, except when the shown page reports index 1, where
        // it turns forward.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            float width = ReaderView.this.getWidth() / 3.0F;
            if (x < width) {
                singleTapLeft();
            } else if (x > width * 2) {
                singleTapRight();
            } else {
                if (currPage != null) {
                    Page curPage = currPage.getCurPage();
                    if (curPage != null && curPage.getPageIndex() == 1) {
                        singleTapRight();
                    } else {
                        mIEventState.middleTap();
                    }
                } else {
                    mIEventState.middleTap();
                }

            }
            return true;
        }

    };

    private OnTouchListener mTouchListener = new OnTouchListener() {


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The gesture detector sees every event first so taps still fire; returning true below
            // keeps the whole gesture coming to this listener.
            mGestureDetector.onTouchEvent(event);

            float moveX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    mEvents = 0;
                    acquireVelocityTracker(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A new move stops any running slide so the finger controls the page directly.
                    quitMove();
                    speed = getSpeed(event);
                    moveX = event.getX() - lastX;
                    // Pulls the previous page when the finger moves right, or keeps pulling it
                    // once the lock has cleared isCurrMoving.
                    if ((moveX > 0 || !isCurrMoving) && isPreMoving
                            && mEvents == 0 && canMove) {//上一页右移

                        if (hasPre) hasPre = mIEventState.hasPrev();
                        isPreMoving = true;
                        isCurrMoving = false;
                        if (hasPre) {
                            // Offset is clamped to [-mWidth, 0]; reaching -mWidth means the page
                            // is back at rest, so the direction lock is released.
                            prePageLeft += (int) moveX;
                            if (prePageLeft > 0) {
                                prePageLeft = 0;
                            } else if (prePageLeft < -mWidth) {
                                prePageLeft = -mWidth;
                                releaseMoving();
                            }
                            right = mWidth + prePageLeft;
                            // drawPrePage is requested only on the first move of a slide.
                            if (mMoveState != MoveState.MOVE) {
                                mMoveState = MoveState.MOVE;
                                mIEventState.drawPrePage();
                            }
                        } else {
                            releaseMoving();
                            mMoveState = MoveState.STOP;
                        }
                    } else if ((moveX < 0 || !isPreMoving) && isCurrMoving
                            && mEvents == 0 && canMove){//当前页左移

                        // Mirror case: the current page follows the finger within [-mWidth, 0],
                        // returning to 0 unlocks the direction, and drawNextPage is requested
                        // once.
                        isPreMoving = false;
                        isCurrMoving = true;
                        if (hasNext) hasNext = mIEventState.hasNext();
                        if (hasNext) {
                            currPageLeft += (int) moveX;
                            if (currPageLeft < -mWidth) {
                                currPageLeft = -mWidth;
                            } else if (currPageLeft > 0) {
                                currPageLeft = 0;
                                releaseMoving();
                            }
                            right = mWidth + currPageLeft;
                            if (mMoveState != MoveState.MOVE) {
                                mMoveState = MoveState.MOVE;
                                mIEventState.drawNextPage();
                            }

                        } else {
                            mMoveState = MoveState.STOP;
                            releaseMoving();
                        }
                    } else {
                        // Reached when mEvents is -1, when canMove is false, or when moveX is 0
                        // with no lock set; the reset lets the next move drag.
                        mEvents = 0;
                    }

                    // With both pages at rest nothing is displaced, so any later tick does
                    // nothing.
                    if (prePageLeft == -mWidth && currPageLeft == 0)
                        mMoveState = MoveState.STOP;
                    lastX = event.getX();
                    requestLayout();
                    break;

                case MotionEvent.ACTION_UP:
                    // Release speeds under 50 px per 500 ms count as no flick; e.g. -30 becomes 0
                    // and the page slides back.
                    if (Math.abs(speed) < SHAKE_VALUE) {
                        speed = 0;
                    }
                    hasPre = hasNext = true;
                    quitMove();
                    // Starts the ticks that finish or undo the slide from wherever the finger left
                    // it.
                    runTask();
                    releaseVelocityTracker();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // A pointer change blocks the next drag step.
                    mEvents = -1;
                    break;
            }
            return true;
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 绘制阴影
        if (right != 0 && right != mWidth) {
            final RectF rightFace = new RectF(right, 0, mWidth, mHeight);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            if (ThemePrefs.getTheme() == 0){
                paint.setShader(new LinearGradient(right, 0, right + 20, 0,
                        0xFFBBBBBB,
                        0x00BBBBBB,
                        Shader.TileMode.CLAMP));
            }else{
                paint.setShader(new LinearGradient(right, 0, right + 20, 0, 0x1E000000, 0x1E000000, Shader.TileMode.CLAMP));
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rightFace, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The page views do not exist until setTrackerEvent, so layout is skipped.
        if (mIEventState == null){
            return;
        }
        prePage.layout(prePageLeft, 0, prePage.getMeasuredWidth()
                        + prePageLeft, prePage.getMeasuredHeight()
        // layout函数是后两个参数是右边距离左边的距离，坐标是以父组件坐标原点为原点
        );
        currPage.layout(currPageLeft, 0,
                currPage.getMeasuredWidth() + currPageLeft,
                currPage.getMeasuredHeight());
        nextPage.layout(nextPageLeft, 0,
                nextPage.getMeasuredWidth() + nextPageLeft,
                nextPage.getMeasuredHeight());
        // Invalidates so dispatchDraw repaints the shadow at the new edge.
        invalidate();
    }

    /**
     * 屏幕右边
     */
    public void singleTapRight() {
        // Starts a forward turn as if flicked left: negative speed makes the ticks move the
        // current page left until addNextPage runs.
        if (mIEventState == null)
            return;
        if (canMove && mIEventState.hasNext()) {
            quitMove();
            // A speed of exactly SHAKE_VALUE survives the release check in ACTION_UP, which runs
            // right after a tap and restarts the task with this same speed.
            speed = -SHAKE_VALUE;
            right -= MOVE_SPEED;
            if (right < 0) {
                right = 0;
            }
            mMoveState = MoveState.MOVE;
            mIEventState.drawNextPage();
            runTask();
        }
    }

    /**
     * 屏幕左边
     */
    public void singleTapLeft() {
        // Mirror of singleTapRight: positive speed slides the previous page in until addPrePage
        // runs.
        if (mIEventState == null)
            return;
        if (canMove && mIEventState.hasPrev()) {
            quitMove();
            speed = SHAKE_VALUE;
            // 继续把当前页的右移
            right += MOVE_SPEED;
            if (right > mWidth) {
                right = mWidth;
            }
            mIEventState.drawPrePage();
            mMoveState = MoveState.MOVE;
            runTask();
        }
    }

    /**
     * Runs on the Timer's thread and only posts an empty message, so every view change happens in
     * MoveHandler.
     */
    private class MoveTimerTask extends TimerTask {
        Handler handler;

        public MoveTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * A fresh task each time, since a cancelled TimerTask cannot be scheduled again; ticks start
     * at once and repeat every 5 ms.
     */
    private void runTask() {
        mTask = new MoveTimerTask(mHandler);
        mTimer.schedule(mTask, 0, 5);
    }

    /**
     * Every child is cast to ReaderPageView, so only page views may live in this layout.
     */
    public void onoffTheme(){
        int childCount = getChildCount();
        ReadTheme theme = ReaderSettings.getInstance().getTheme();
        for (int i = 0; i < childCount; i++) {
            ((ReaderPageView)getChildAt(i)).refreshBackground(theme);
        }
        invalidate();
    }

    public void refreshDescTextSize(Chapters chapters) {
        currPage.refreshDescTextSize(chapters);
    }

    /**
     * Routes controller results to the slots: LEFT and RIGHT update only that neighbor, CURR fills
     * the current page and resets both neighbors to LOADING, the error-like states target the
     * current page with LOADING neighbors, and NEED_SHARE_EROOR sets all three.
     */
    public void showPageView(ReaderPageView.PageState pageState, ResultDirection direction, Chapters chapters, Page page, long advanceTime) {
        switch (pageState) {
            case LOADING:
                switch (direction) {
                    case LEFT:
                        prePage.showPageView(ReaderPageView.PageState.LOADING, null, null, advanceTime, 1);
                        break;
                    case RIGHT:
                        nextPage.showPageView(ReaderPageView.PageState.LOADING, null, null, advanceTime, 1);
                        break;
                    case CURR:
                        currPage.showPageView(ReaderPageView.PageState.LOADING, null, null, advanceTime, 1);
                        prePage.showPageView(ReaderPageView.PageState.LOADING, null, null, advanceTime);
                        nextPage.showPageView(ReaderPageView.PageState.LOADING, null, null, advanceTime);
                        break;
                    default:
                        break;
                }
                break;
            case CONTENT:
                switch (direction) {
                    case LEFT:
                        prePage.showPageView(ReaderPageView.PageState.CONTENT, null, page, advanceTime);
                        break;
                    case RIGHT:
                        nextPage.showPageView(ReaderPageView.PageState.CONTENT, null, page, advanceTime);
                        break;
                    case CURR:
                        currPage.showPageView(ReaderPageView.PageState.CONTENT, null, page, advanceTime);
                        prePage.showPageView(ReaderPageView.PageState.LOADING, null, null, advanceTime);
                        nextPage.showPageView(ReaderPageView.PageState.LOADING, null, null, advanceTime);
                        break;
                    default:
                        break;
                }
                break;
            case PAYMENT:
            case NO_COIN:
            case PAY_EROOR:
            case ERROR:
            case OFFLINE:
                currPage.showPageView(pageState, chapters, null, advanceTime);
                prePage.showPageView(ReaderPageView.PageState.LOADING, null, null, advanceTime);
                nextPage.showPageView(ReaderPageView.PageState.LOADING, null, null, advanceTime);
                break;
            case NEED_SHARE_EROOR:
                currPage.showPageView(pageState, chapters, null, advanceTime);
                prePage.showPageView(ReaderPageView.PageState.NEED_SHARE_EROOR, null, null, advanceTime);
                nextPage.showPageView(ReaderPageView.PageState.NEED_SHARE_EROOR, null, null, advanceTime);
                break;
        }
    }

    public void refreshBatteryView(int level){
        prePage.refreshBatteryView(level);
        currPage.refreshBatteryView(level);
        nextPage.refreshBatteryView(level);
    }
    public void setMoveState(boolean canMove){
        this.canMove = canMove;
    }

    /**
     * Stops the timer and drops queued ticks so no tick reaches the view after it leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mTask != null){
            mTask.cancel();
            mTask = null;
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        if(mVelocityTracker != null){
            mVelocityTracker.clear();
        }
        mGestureDetector = null;
        mGestureListener = null;
    }
}
