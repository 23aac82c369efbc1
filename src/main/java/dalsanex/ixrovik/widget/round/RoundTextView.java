/*
 * A TextView whose background is a RoundGradientDrawable read from its XML attributes, for rounded
 * corners, a border and state colours. The shorter constructors chain with null attributes and
 * style 0 into the three-argument one, which builds the background after TextView's setup.
 */
package dalsanex.ixrovik.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import dalsanex.ixrovik.widget.utils.ViewUtils;

/**
 * 带有圆角、边框的TextView
 */
public class RoundTextView extends TextView {
    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initRound(context, attrs, defStyleAttr);
    }

    private void initRound(Context context, AttributeSet attrs, int defStyleAttr) {
        RoundGradientDrawable gradientDrawable = RoundGradientDrawable.fromAttributes(context, attrs, defStyleAttr);
        ViewUtils.setBackground(this, gradientDrawable);
    }
}
