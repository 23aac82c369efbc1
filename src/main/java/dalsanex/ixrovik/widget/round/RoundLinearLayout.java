/*
 * A LinearLayout whose background is a RoundGradientDrawable built from its XML attributes and
 * default style, giving rounded corners, a border and state colours. The shorter constructors pass
 * null attributes and style 0 down to the three-argument one, which calls initRound after the
 * superclass setup.
 */
package dalsanex.ixrovik.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dalsanex.ixrovik.widget.utils.ViewUtils;

/**
 * 圆角LinearLayout
 */
public class RoundLinearLayout extends LinearLayout {

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRound(context, attrs, defStyleAttr);
    }

    private void initRound(Context context, AttributeSet attrs, int defStyleAttr) {
        RoundGradientDrawable gradientDrawable = RoundGradientDrawable.fromAttributes(context, attrs, defStyleAttr);
        ViewUtils.setBackground(this, gradientDrawable);
    }
}
