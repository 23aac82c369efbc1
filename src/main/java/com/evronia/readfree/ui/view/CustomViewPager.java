/*
 * ViewPager whose swiping can be switched off, and which tells a listener whether the current
 * gesture is mainly horizontal.
 */
package com.evronia.readfree.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import dalsanex.ixrovik.commonlib.widget.BaseViewPager;

public class CustomViewPager extends BaseViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnInterceptEventListener listener;
    private int lastX = 0;
    private int lastY = 0;

    /**
     * Runs before interception, so the listener is told even while paging is disabled. Distances
     * are measured from the DOWN point, not the previous move. Example: dx 30 and dy 10 report
     * true; a tie reports false. UP always reports false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = (int) (ev.getX() - lastX);
                int offsetY = (int) (ev.getY() - lastY);
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    if (listener != null)
                        listener.onInterceptEvent(true);
                } else {
                    if (listener != null)
                        listener.onInterceptEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onInterceptEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * With paging off, the pager never intercepts, so children get every touch, and onTouchEvent
     * returning false keeps swipes from moving pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        return pagingEnabled ? super.onInterceptTouchEvent(arg0) : false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        return pagingEnabled ? super.onTouchEvent(arg0) : false;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setOnInterceptEventListener(OnInterceptEventListener listener) {
        this.listener = listener;
    }

    public interface OnInterceptEventListener {
        void onInterceptEvent(boolean intercept);
    }

}
