/*
 * A ProgressBar whose only addition is reset, which sets the progress back to 0.
 */
package dalsanex.ixrovik.widget.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Progress shown by the refresh animation header.
 */
public class RefreshAnimProgressView extends ProgressBar {

    public RefreshAnimProgressView(Context context) {
        super(context);
    }

    public RefreshAnimProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重置进度
     */
    public void reset() {
        // ProgressBar ignores this call while it is indeterminate, so reset only affects a
        // determinate bar.
        setProgress(0);
    }
}
