/*
 * A FrameLayout that, once inflated, finds a text child tagged "textView" and a progress child
 * tagged "progressView". It starts them in the text state, with the text shown and the progress
 * hidden, and saves the text's color at that moment in textColor.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoadingViewFrameLayout extends FrameLayout {

    private TextView textView;
    private View progressView;
    private int textColor;

    public LoadingViewFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadingViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingViewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup is by tag, not by id, so the layout must use these exact tag strings. If
        // either child is missing, neither child's visibility is touched.
        textView = (TextView) findViewWithTag("textView");
        progressView = findViewWithTag("progressView");

        if (hasRequiredViews()) {
            textView.setVisibility(View.VISIBLE);
            textColor = textView.getCurrentTextColor();
            progressView.setVisibility(View.GONE);
        }
    }

    private boolean hasRequiredViews() {
        return textView != null && progressView != null;
    }
}
