package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that uses a fixed scroll duration
 *
 */
public class FixedDurationScroller extends Scroller {

	// 800 ms
	private int duration = 800;
	// When this value is true, do not use custom duration
	private boolean forceDefaultDuration = false;

	public FixedDurationScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// While forceDefaultDuration is false, the caller's duration is ignored and 800 ms is
		// used, so every page change takes the same time.
		super.startScroll(startX, startY, dx, dy, forceDefaultDuration
				? duration : this.duration);
	}
}
