/*
 * A ScrollView that passes every scroll position change to one optional listener after the base
 * class has handled it.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private OnScrollChangedListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            // x and y are the new scroll offsets, and oldX and oldY are the previous ones.
            scrollListener.onScrolled(x, y, oldX, oldY);
        }
    }

    public void setScrollViewListener(OnScrollChangedListener scrollListener) {
        // Only one listener is held. A new call replaces it, and null stops the callbacks.
        this.scrollListener = scrollListener;
    }

    public interface OnScrollChangedListener {
        void onScrolled(int x, int y, int oldX, int oldY);
    }
}
