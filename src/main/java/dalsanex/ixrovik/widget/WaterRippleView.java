/*
 * Draws a bitmap icon in the centre and, when auto-running, stroked circles that grow outward and
 * fade, redrawing every 180 ms. Attributes supply the colour, icon, ripple count, spacing and
 * auto-run flag. onMeasure derives the size and the ripple range, then resets the offsets. Each
 * onDraw both paints the circles and advances their offsets by 4 pixels. The icon attribute must
 * be a bitmap drawable, since it is cast directly.
 */
package dalsanex.ixrovik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class WaterRippleView extends View {

    private int measuredHeight;
    private int measuredWidth;
    private Bitmap centerIcon;
    private Paint paint;

    // 水波纹的个数
    private int rippleCount;
    // 水波纹的起始偏距
    private int[] rippleOffsets;
    // 水波纹的中心点到半径的距离
    private int rippleRange;
    // 相邻水纹的间距
    private int rippleSpacing;

    private boolean autoRunning = false;

    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterRippleView);
        int colorRipple = typedArray.getColor(R.styleable.WaterRippleView_rippleColors, ContextCompat.getColor(context, R.color.color_e3e4e6));
        Drawable drawable = typedArray.getDrawable(R.styleable.WaterRippleView_rippleCenterIcon);
        rippleCount = typedArray.getInt(R.styleable.WaterRippleView_rippleCount, 2);
        // The fallback of 16 is used as raw pixels, not scaled by density.
        rippleSpacing = typedArray.getDimensionPixelSize(R.styleable.WaterRippleView_rippleSpacing, 16);
        autoRunning = typedArray.getBoolean(R.styleable.WaterRippleView_rippleAutoRunning, true);
        typedArray.recycle();
        // A non-bitmap drawable throws ClassCastException here, and a missing icon attribute fails
        // here with a NullPointerException.
        centerIcon = ((BitmapDrawable) drawable).getBitmap();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colorRipple);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The wanted side is 1.5 times (count times spacing plus half the icon width); 2 ripples,
        // 16 px spacing and a 48 px icon give 1.5*(32+24) = 84, which resolveSize then fits to the
        // parent's spec. Height also uses the icon width, so the wanted size is square.
        measuredWidth = resolveSize((int) (1.5 * (rippleCount * rippleSpacing + centerIcon.getWidth()/2)), widthMeasureSpec);
        measuredHeight = resolveSize((int) (1.5 * (rippleCount * rippleSpacing + centerIcon.getWidth()/2)), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

        // The ripple range is the gap between the icon edge and the view edge on one side.
        rippleRange = (measuredWidth - centerIcon.getWidth()) / 2;
        // The offsets are rebuilt on every measure pass, so each layout restarts the ripples from
        // their staggered start.
        resetRipples();
    }

    private void resetRipples() {
        rippleOffsets = new int[rippleCount];
        for (int i = 0; i < rippleOffsets.length; i++) {
            // Offsets start staggered at 0, -range/count, -2*range/count and so on; negative
            // offsets are not drawn until they grow past zero. For example, range 18 and count 2
            // give 0 and -9.
            rippleOffsets[i] = -rippleRange / rippleCount * i;
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        drawCenterIcon(canvas);
        if (autoRunning) {
            drawRipples(canvas);
            // The delayed invalidate schedules the next frame, so the loop continues only while
            // autoRunning is true; otherwise only the icon is drawn.
            postInvalidateDelayed(180);
        }
    }

    private void drawCenterIcon(Canvas canvas) {
        int left = (measuredWidth - centerIcon.getWidth()) / 2;
        int top = (measuredHeight - centerIcon.getHeight()) / 2;
        canvas.drawBitmap(centerIcon, left, top, null);
    }

    private void drawRipples(Canvas canvas) {
        for (int f : rippleOffsets) {
            if (0 <= f) {
                paint.setStrokeWidth(1f);
                // Alpha falls linearly from 255 at offset 0 toward 0 at rippleRange; range 18 and
                // offset 9 give 255 - 2295/18 = 255 - 127 = 128.
                paint.setAlpha((int) (255 - 255 * f / rippleRange));
                // The radius starts 15 px beyond the icon edge and grows by half the offset, which
                // is 2 px per frame.
                canvas.drawCircle(measuredWidth/2, measuredHeight/2, centerIcon.getWidth()/2 + f/2 + 15, paint);
            }
        }

        for (int i = 0; i < rippleOffsets.length; i++) {
            rippleOffsets[i] += 4;
            // Once a ripple passes the range, it restarts at offset 0, next to the icon.
            if (rippleOffsets[i] > rippleRange) {
                rippleOffsets[i] = 0;
            }
        }
    }
}
