/*
 * ViewPager that tells a listener, on each move, whether the gesture since the press is mostly
 * horizontal, and that can have paging switched off. The listener gets true for horizontal moves,
 * and false for vertical ones and on up. Dispatch always reaches super, so these reports continue
 * even while paging is disabled.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import dalsanex.ixrovik.commonlib.widget.BaseViewPager;

public class CustomViewPager extends BaseViewPager {
	
	private boolean enabled = true;
	private OnInterceptEventListener mOnInterceptEventListener;
	
	public interface OnInterceptEventListener {
		
		/**
		 * 
		 * @param intercept 是否要处于拦截状态
		 */
		void onInterceptEvent(boolean intercept);
	}
	
	private int mLastX = 0;
	private int mLastY = 0;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				mLastX = (int)ev.getX();
				mLastY = (int)ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// mLastX and mLastY are set only on down, so these are total offsets since the
				// press. For example, dx 30 and dy -10 report true, and a tie reports false.
				int rawX = (int)(ev.getX() - mLastX);
				int rawY = (int)(ev.getY() - mLastY);
				
				if(Math.abs(rawX) > Math.abs(rawY)) {
					if(mOnInterceptEventListener != null) {
						mOnInterceptEventListener.onInterceptEvent(true);
					}
				}  else {
					if(mOnInterceptEventListener != null) {
						mOnInterceptEventListener.onInterceptEvent(false);
					}
				}
				
				break;
			case MotionEvent.ACTION_UP:
				if(mOnInterceptEventListener != null) {
					mOnInterceptEventListener.onInterceptEvent(false);
				}
				break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, returning false here and in onTouchEvent keeps the pager from taking
		// touches or scrolling pages.
		if (this.enabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.enabled) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setOnInterceptEventListener(OnInterceptEventListener listener) {
		this.mOnInterceptEventListener = listener;
	}
}
