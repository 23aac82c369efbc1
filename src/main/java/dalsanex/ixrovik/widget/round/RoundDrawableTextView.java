/*
 * A TextViewDrawable whose background is replaced by a RoundGradientDrawable built from the same
 * XML attributes and default style, giving rounded corners, a border and state colours. The one-
 * and two-argument constructors chain into the three-argument one, so initRound runs once per
 * instance, after the superclass setup.
 */
package dalsanex.ixrovik.widget.round;

import android.content.Context;
import android.util.AttributeSet;

import dalsanex.ixrovik.widget.TextViewDrawable;
import dalsanex.ixrovik.widget.utils.ViewUtils;

/**
 * 可带有圆角、边框、drawable的TextView
 */
public class RoundDrawableTextView extends TextViewDrawable {

    public RoundDrawableTextView(Context context) {
        this(context, null);
    }

    public RoundDrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRound(context, attrs, defStyleAttr);
    }

    private void initRound(Context context, AttributeSet attrs, int defStyleAttr) {
        RoundGradientDrawable gradientDrawable = RoundGradientDrawable.fromAttributes(context, attrs, defStyleAttr);
        ViewUtils.setBackground(this, gradientDrawable);
    }
}
