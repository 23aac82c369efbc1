/*
 * Shifts the canvas before the normal TextView drawing whenever a left compound drawable exists,
 * using the measured text width plus the icon width and its padding; without a left drawable,
 * drawing is unchanged.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描述: 将左侧图标与文本作为整体水平居中绘制
 */
public class TextViewDrawable extends TextView {
    public TextViewDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewDrawable(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                float drawableWidth = drawableLeft.getIntrinsicWidth();
                int drawablePadding = getCompoundDrawablePadding();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Takes half of the leftover width. In a 200 px view with 80 px of text, a 24 px
                // icon and 8 px of padding, the body is 112 px, so the canvas moves 44 px right.
                // The text is measured as one line.
                float leftPadding = (getWidth() - bodyWidth) / 2;
                canvas.translate(leftPadding, 0);
            }
        }
        super.onDraw(canvas);
    }
}
