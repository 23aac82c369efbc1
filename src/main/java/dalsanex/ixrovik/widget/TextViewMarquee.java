/*
 * A TextView that always reports itself focused, so marquee scrolling can run without the view
 * holding real focus.
 */
package dalsanex.ixrovik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewMarquee extends TextView {
    public TextViewMarquee(Context context) {
        super(context);
    }

    public TextViewMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewMarquee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This returns true unconditionally, so any check of this view's focus state also sees it as
     * focused.
     */
    @Override public boolean isFocused() {
        return true;
    }
}
