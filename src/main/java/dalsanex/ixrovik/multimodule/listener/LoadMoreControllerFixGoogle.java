/*
 * Adds to the load-more listener: when a downward scroll can go no further, a synthetic
 * ACTION_CANCEL touch event is posted to the RecyclerView to end the current gesture. The base
 * class's idle-state check still decides when onLoadMore runs.
 */
package dalsanex.ixrovik.multimodule.listener;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreControllerFixGoogle extends LoadMoreController {

    public LoadMoreControllerFixGoogle(GridLayoutManager gridLayoutManager) {
        super(gridLayoutManager);
    }

    // once the list can no longer scroll down, send it a cancel event
    @Override public final void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!enableLoadMore)
            return;

        // A positive dy means scrolling down, and canScrollVertically(1) returning false means the
        // end is reached; posting delays the dispatch until this scroll callback has returned.
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            recyclerView.post(new Runnable() {
                @Override public void run() {
                    recyclerView.dispatchTouchEvent(MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
                }
            });
        }
    }
}
