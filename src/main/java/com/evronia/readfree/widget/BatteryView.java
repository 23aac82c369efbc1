/*
 * Draws a battery icon: an outlined rectangle sized from two dimension resources, a fill bar
 * proportional to mPower out of 100, and a small nub on the right edge, all in the reader theme's
 * divider color. Both paints are rebuilt in every onDraw. Because of that, setPower and
 * updatePaint only need to invalidate for a new level or theme color to appear.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evronia.readfree.R;
import com.evronia.readfree.helper.ReaderSettings;

public class BatteryView extends View {

    private Paint mPaintBorder;// 画笔
    private Paint mPaintElectric;

    /**
     * Charge level, treated as a percentage and starting at 100. setPower clamps negative values
     * to 0, but values above 100 are not capped.
     */
    private int mPower = 100;// 总电量

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = 0, top = 0;
        int right = getResources().getDimensionPixelSize(R.dimen.dimen_20);// 外框长
        int bottom = getResources().getDimensionPixelSize(R.dimen.dimen_10);// 外框宽

        // -----------------绘制电池外框
        mPaintBorder = new Paint();
        mPaintBorder.setColor(ReaderSettings.getInstance().getTheme().getDividerColor());
        mPaintBorder.setAntiAlias(true);
        mPaintBorder.setStyle(Paint.Style.STROKE);
        canvas.drawRect(new Rect(left, top, left + right, top + bottom),
                mPaintBorder);

        // ------------------绘制电量框
        float per = mPower / 100f;

        // The copy keeps the border paint's anti-aliasing and color; the style then switches to
        // fill.
        mPaintElectric = new Paint(mPaintBorder);
        mPaintElectric.setColor(ReaderSettings.getInstance().getTheme().getDividerColor());
        mPaintElectric.setStyle(Paint.Style.FILL);

        if (per != 0) {
            // The fill is inset 2 px and its width scales with the level. With right = 40 px and
            // power 50, per = 0.5 and the bar ends at (int)(38 * 0.5) = 19. A level of 0 skips the
            // bar entirely.
            canvas.drawRect(
                    new Rect(left + 2, top + 2, left
                            + (int) ((right - 2) * per), top + bottom - 2),
                    mPaintElectric);
        }
        // ------------------绘制电池中心凸出点
        canvas.drawRect(new Rect(left + right, top + bottom / 2 - 4, left
                + right + 4, top + bottom / 2 + 4), mPaintElectric);
    }

    public void setPower(int power) {
        this.mPower = power;
        // Negative levels are clamped to 0 before the redraw.
        if (mPower < 0) {
            mPower = 0;
        }
        invalidate();
    }

    public void updatePaint() {
        invalidate();
    }
}
