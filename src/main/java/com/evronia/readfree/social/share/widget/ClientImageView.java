/*
 * Image view that sizes itself from its drawable's intrinsic size, using a scaling mode read from
 * XML. It then draws the drawable itself at a matching uniform scale. onMeasure lets ImageView
 * measure first and then replaces one dimension. onDraw works the scale out again from the
 * measured size, so both methods depend on the same mode field.
 */
package com.evronia.readfree.social.share.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evronia.readfree.social.R;

public class ClientImageView extends ImageView {
    /**
     * Set only from the XML attribute, so a view built with the one-argument constructor keeps
     * mode 0.
     */
    private int type = 0;//0：普通缩放，1：按高固定缩放，2：按宽固定缩放

    public ClientImageView(Context context) {
        super(context);
    }

    public ClientImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ClientImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.clientImageView);
        type = tArray.getInt(R.styleable.clientImageView_type, 0);
        // A TypedArray must be recycled once its value has been read.
        tArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This is the raw layout height, which may be WRAP_CONTENT (-2) or MATCH_PARENT (-1)
        // rather than pixels; mode 1 divides it as if it were the target height.
        int fixedHeight = this.getLayoutParams().height;
        if (getDrawable() != null) {
            int intrinsicHeight = getDrawable().getIntrinsicHeight();
            int intrinsicWidth = getDrawable().getIntrinsicWidth();

            int measurableWidth = getMeasuredWidth();
            int measurableHeight = getMeasuredHeight();

            float scale;

            if (type == 1) {
                // Example: a fixed height of 200 and an intrinsic height of 100 give scale 2, so a
                // measured width of 150 becomes 300; with a wrap_content width the view is made
                // fixedHeight wide instead.
                scale = fixedHeight / (float) intrinsicHeight;
                if (getLayoutParams().width == -2){
                    measurableWidth = fixedHeight;
                }else {
                    measurableWidth *= scale;
                }
            } else if (type == 2){
                measurableHeight = measurableWidth;
            } else {
                // This keeps the drawable's aspect ratio: a width of 300 with a 100x50 drawable
                // gives a height of 150.
                measurableHeight = (int) ((measurableWidth / (float) intrinsicWidth)
                        * intrinsicHeight);
            }

            setMeasuredDimension(measurableWidth, measurableHeight);
        }else{
            // Without a drawable, only mode 2 still forces a square; other modes keep ImageView's
            // own measurement.
            if (type == 2){
                setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            Drawable drawable = getDrawable();
            // super.onDraw is not called, so ImageView's scale type is bypassed; the drawable is
            // scaled by the height ratio in mode 1 and by the width ratio in every other mode.
            float scale = type == 1 ? getMeasuredHeight()/(float)drawable.getIntrinsicHeight() : getMeasuredWidth()/(float)drawable.getIntrinsicWidth();
            // save and restore keep this scale from reaching later drawing on the same canvas.
            canvas.save();
            canvas.scale(scale, scale);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
