/*
 * Disables paging on demand: after setNoScroll(true) the pager neither intercepts nor handles
 * touch events, so its children receive every touch and swiping does nothing.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BaseViewPager extends ViewPager {
	private boolean noScroll;
	
	
	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseViewPager(Context context) {
		super(context);
	}
	
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// An IllegalArgumentException thrown by the pager's own touch handling is logged and
		// reported as not handled instead of propagating.
		try {
			if(noScroll) return false;
			else return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			if(noScroll) return false;
			else return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
