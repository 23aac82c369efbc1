/*
 * A GradientDrawable that takes its fill, border and corner radii from the RoundDrawable XML
 * attributes through fromAttributes. It can also set its corner radius to half the shorter side
 * each time its bounds change. On Lollipop and later, colour lists go straight to
 * GradientDrawable. On earlier versions they are kept in fields, and onStateChange picks the
 * colour for each new state. isStateful reports those lists so the view keeps passing state
 * changes in.
 */
package dalsanex.ixrovik.widget.round;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import dalsanex.ixrovik.widget.R;

/**
 * 从XML读取配置的圆角矩形GradientDrawable
 */
public class RoundGradientDrawable extends GradientDrawable {

    private ColorStateList backgroundColors;
    private ColorStateList borderColors;
    /**
     * Defaults to true for direct construction; fromAttributes always overwrites it.
     */
    private boolean adjustBoundsToRadius = true;
    private int borderWidth = 0;

    /**
     * 设置带stateful的背景颜色
     */
    public void setBackgroundColorList(ColorStateList colorList) {
        if (isLollipopOrLater()) {
            super.setColor(colorList);
        } else {
            this.backgroundColors = colorList;
            // Resolves the colour for the current state right away; a null list yields 0, fully
            // transparent.
            setColor(colorList != null ? colorList.getColorForState(getState(), 0) : 0);
        }
    }

    /**
     * 设置带stateful的边框颜色
     */
    public void setBorder(int width, ColorStateList colorList) {
        if (isLollipopOrLater()) {
            super.setStroke(width, colorList);
        } else {
            this.borderWidth = width;
            this.borderColors = colorList;
            // The width is kept so onStateChange can re-apply the stroke with the new state's
            // colour.
            setStroke(width, colorList != null ? colorList.getColorForState(getState(), 0) : 0);
        }
    }

    /**
     * 设置是否根据bounds调整圆角半径
     */
    public void setAdjustBoundsToRadius(boolean adjustBoundsToRadius) {
        this.adjustBoundsToRadius = adjustBoundsToRadius;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean stateful = super.onStateChange(stateSet);

        // These fields are assigned only below Lollipop, so this recolouring runs only there.
        if (backgroundColors != null) {
            setColor(backgroundColors.getColorForState(stateSet, 0));
            stateful = true;
        }

        int borderColor;
        if (borderColors != null) {
            borderColor = borderColors.getColorForState(stateSet, 0);
            setStroke(borderWidth, borderColor);
            stateful = true;
        }

        return stateful;
    }

    @Override
    public boolean isStateful() {
        return (backgroundColors != null && backgroundColors.isStateful())
                || (borderColors != null && borderColors.isStateful())
                || super.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        //只支持radius方式
        if (adjustBoundsToRadius) {
            // Bounds of 200 by 80 give a radius of 40, a pill shape; this overrides any radii set
            // earlier.
            int radius = Math.min(bounds.width(), bounds.height()) / 2;
            setCornerRadius(radius);
        }
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 从XML属性创建圆角Drawable
     */
    public static RoundGradientDrawable fromAttributes(Context context, AttributeSet attrs, int defStyleAttr){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundDrawable,
                defStyleAttr, 0);

        ColorStateList backgroundColors = typedArray.getColorStateList(R.styleable.RoundDrawable_round_backgroud_color);
        ColorStateList borderColors = typedArray.getColorStateList(R.styleable.RoundDrawable_round_border_color);
        int borderWidth = typedArray.getDimensionPixelSize(R.styleable.RoundDrawable_round_border_width, 0); //单位px
        boolean adjustBoundsToRadius = typedArray.getBoolean(R.styleable.RoundDrawable_round_isRadiusAdjustBounds, false);
        int radius = typedArray.getDimensionPixelSize(R.styleable.RoundDrawable_round_radius, 0);
        int radiusTopLeft = typedArray.getDimensionPixelSize(R.styleable.RoundDrawable_round_top_left_radius, 0);
        int radiusTopRight = typedArray.getDimensionPixelSize(R.styleable.RoundDrawable_round_top_right_radius, 0);
        int radiusBottomLeft = typedArray.getDimensionPixelSize(R.styleable.RoundDrawable_round_bottom_left_radius, 0);
        int radiusBottomRight = typedArray.getDimensionPixelSize(R.styleable.RoundDrawable_round_bottom_right_radius, 0);
        // Every attribute is read before recycling, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

        RoundGradientDrawable gradientDrawable = new RoundGradientDrawable();
        gradientDrawable.setBackgroundColorList(backgroundColors);
        gradientDrawable.setBorder(borderWidth, borderColors);

        // Any positive per-corner radius takes precedence over round_radius. The array holds x,y
        // pairs in the order top-left, top-right, bottom-right, bottom-left, so top-left 8 alone
        // gives {8,8,0,0,0,0,0,0}.
        if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomLeft > 0 || radiusBottomRight > 0) {
            float[] radiusArray = new float[8];
            radiusArray[0] = radiusTopLeft;
            radiusArray[1] = radiusTopLeft;
            radiusArray[2] = radiusArray[3] = radiusTopRight;
            radiusArray[4] = radiusArray[5] = radiusBottomRight;
            radiusArray[6] = radiusBottomLeft;
            radiusArray[7] = radiusBottomLeft;
            gradientDrawable.setCornerRadii(radiusArray);
            gradientDrawable.setAdjustBoundsToRadius(adjustBoundsToRadius);
        } else {
            gradientDrawable.setCornerRadius(radius);
            // Bound-based adjusting applies only when no fixed radius was given; radius 12 with
            // the adjust flag keeps 12.
            gradientDrawable.setAdjustBoundsToRadius(radius <= 0 && adjustBoundsToRadius);
        }

        return gradientDrawable;
    }
}
