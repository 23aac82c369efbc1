/*
 * Keeps parent views from taking over horizontal swipes on the banner. On each touch step it
 * compares the x and y movement and asks the parent not to intercept while the gesture is mostly
 * horizontal or a drag is under way. The scroll state it checks comes from a listener registered
 * in the constructor.
 */
package dalsanex.ixrovik.commonlib.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.commonlib.widget.BaseViewPager;

public class BannerViewPager extends BaseViewPager {
	// 上一次触摸的x,y坐标
	private int downX = 0;
	private int downY = 0;
	/**
	 * Stays -1 until the pager reports its first scroll state change.
	 */
	private int scrollState = -1;

	public BannerViewPager(Context context) {
		this(context, null);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				scrollState = state;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 記錄按下的點
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			// 按下的时候，让父view不要拦截事件并交由viewpager处理
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 計算和上一個移動分發事件中的點的x,y差值
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			// The deltas are measured from the previous move event, not the first press, so
			// direction is judged step by step; equal movement, including none, counts as
			// horizontal.
			int dX = moveX - downX;
			int dY = moveY - downY;
			// 將新移動的點作爲下一次移動事件的原始點
			downX = moveX;
			downY = moveY;
			// 判斷：是否是水平滑動
			if (Math.abs(dX) >= Math.abs(dY)) {
				// 水平，将按下事件拦截并分发给自己来处理
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				// 竖直方向上，滑动state不为SCROLL_STATE_DRAGGING时将事件交给父View处理
				if (scrollState != SCROLL_STATE_DRAGGING) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					// 正在拖动时继续由viewpager处理
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;

		}
		// The event always goes on to ViewPager's own dispatch; the calls above only change
		// whether the parent may intercept later events.
		return super.dispatchTouchEvent(ev);
	}

}
