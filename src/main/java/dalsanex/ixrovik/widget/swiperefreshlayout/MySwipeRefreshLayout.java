package dalsanex.ixrovik.widget.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that also reports how far the content is pulled down, so a subclass can
 * stretch its own header with the pull. The progress circle can be hidden.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The same damping SwipeRefreshLayout applies to the finger movement.
     */
    private static final float DRAG_RATE = .5f;

    private b scrollListener;
    private float pullStartY = -1;
    private float lastDistance;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 下拉距离的回调
     */
    public interface b {
        /**
         * @param currentDistance 当前下拉距离（px），松手时为 0
         */
        void a(float currentDistance);
    }

    public void setOnScrollListener(b listener) {
        scrollListener = listener;
    }

    /**
     * @param distance       下拉超过该距离（px）才触发刷新，不大于 0 时保持默认
     * @param needCircleView false 时不显示圆形进度
     */
    public void setShowProgressViewDistance(int distance, boolean needCircleView) {
        if (distance > 0) {
            setDistanceToTriggerSync(distance);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The progress circle is the only ImageView SwipeRefreshLayout adds itself.
            if (child instanceof ImageView) {
                child.setAlpha(needCircleView ? 1f : 0f);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollListener != null && isEnabled() && !isRefreshing()) {
            trackPull(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The pull starts where the content can no longer scroll up, so a list scrolled back to its
     * top before the pull counts only the movement after that point.
     */
    private void trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = -1;
                lastDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (pullStartY < 0) {
                    if (canChildScrollUp()) {
                        break;
                    }
                    pullStartY = y;
                }
                float distance = Math.max(0, (y - pullStartY) * DRAG_RATE);
                if (distance != lastDistance) {
                    lastDistance = distance;
                    scrollListener.a(distance);
                }
                if (distance == 0) {
                    pullStartY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (lastDistance > 0) {
                    lastDistance = 0;
                    scrollListener.a(0);
                }
                pullStartY = -1;
                break;
        }
    }
}
