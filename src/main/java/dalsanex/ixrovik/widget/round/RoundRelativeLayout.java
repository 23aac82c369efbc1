/*
 * A RelativeLayout with a RoundGradientDrawable background read from its XML attributes and
 * default style, for rounded corners, a border and state-dependent colours. The one- and
 * two-argument constructors chain into the three-argument one, so the background is built once,
 * after RelativeLayout has finished its own initialisation.
 */
package dalsanex.ixrovik.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dalsanex.ixrovik.widget.utils.ViewUtils;

/**
 * 圆角RelativeLayout
 */
public class RoundRelativeLayout extends RelativeLayout {
    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRound(context, attrs, defStyleAttr);
    }

    private void initRound(Context context, AttributeSet attrs, int defStyleAttr) {
        RoundGradientDrawable gradientDrawable = RoundGradientDrawable.fromAttributes(context, attrs, defStyleAttr);
        ViewUtils.setBackground(this, gradientDrawable);
    }
}
