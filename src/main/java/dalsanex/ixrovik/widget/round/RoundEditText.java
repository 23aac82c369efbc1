/*
 * An EditText whose background becomes a RoundGradientDrawable read from its XML attributes. Each
 * constructor calls the matching super constructor rather than chaining with style 0, so EditText
 * still applies its own default style first. initRound then overwrites the background that style
 * set.
 */
package dalsanex.ixrovik.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import dalsanex.ixrovik.widget.utils.ViewUtils;

/**
 * 带有圆角、边框的EditText
 */
public class RoundEditText extends EditText {
    public RoundEditText(Context context) {
        super(context);
        initRound(context, null, 0);
    }

    public RoundEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRound(context, attrs, 0);
    }

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRound(context, attrs, defStyleAttr);
    }

    private void initRound(Context context, AttributeSet attrs, int defStyleAttr) {
        RoundGradientDrawable gradientDrawable = RoundGradientDrawable.fromAttributes(context, attrs, defStyleAttr);
        ViewUtils.setBackground(this, gradientDrawable);
    }
}
