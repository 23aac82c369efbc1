/*
 * Draws a circular progress indicator behind the TextView's own text. The attribute constructor
 * reads styled attributes into three paints. onSizeChanged fits the arc rectangle to the view, and
 * onDraw paints, in order, an optional white disc, an optional full track, and an arc or wedge
 * swept clockwise from the top in proportion to progress/max. A Handler handles 0x100 messages,
 * which ProgressTask posts from a Timer thread; while running is true, each message steps progress
 * forward until it passes max.
 */
package com.evronia.readfree.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evronia.readfree.reader.R;

import java.util.Timer;
import java.util.TimerTask;

public class ButtonAndProgressBar extends TextView{

    private int insideInterval ;
    /**
     * When true, arcs are drawn as filled wedges through the centre with stroke width 0; when
     * false, they are stroked rings.
     */
    private boolean fill ;//是否伪填充

    /**
     * drawArc measures angles clockwise from three o'clock, so -90 starts the sweep at twelve
     * o'clock.
     */
    private int startAngle;
    //进度条已完成进度对应的颜色
    private Paint progressPaint;
    //描边
    private Paint strokePaint;
    //进度条底部轨道对应的颜色
    private Paint bottomPaint;

    private RectF arcRect;
    //进度
    private int progress;
    private int max;
    /**
     * Value that max is restored to when the animation ends; setMax and the constructor keep it
     * equal to max.
     */
    private int initialMax;
    /**
     * Clamped to [0, max] like progress, but onDraw does not draw it.
     */
    private int secondaryProgress;

    private int defaultSpacing;
    private int paintWidth;
    private int paintColor;
    private int bottomColor = 0x00000000;
    private boolean showBottom;

    // 阴影
    private Paint shadowPaint;
    /**
     * Opaque white used by shadowPaint for the full disc drawn when showBottomBackground is set.
     */
    private int shadowColor = 0xFFFFFFFF;
    private boolean showBottomBackground = false;

    // 动画
    private boolean running;

    private Handler handler;

    private float animatedValue; // 动画执行的进度
    private float progressStep; // 动画执行的步伐
    private Timer timer;
    private ProgressTask task;

    public ButtonAndProgressBar(Context context) {
        super(context);
        init();
    }

    public ButtonAndProgressBar(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
        // init() runs first so the paints exist before the attribute values override their style,
        // width and colour.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ButtonAndProgressBar);
        max = arr.getInt(R.styleable.ButtonAndProgressBar_max, 100);
        initialMax = max;

        fill = arr.getBoolean(R.styleable.ButtonAndProgressBar_fill,true);
        if(!fill){
            progressPaint.setStyle(Paint.Style.STROKE);
            bottomPaint.setStyle(Paint.Style.STROKE);
        }
        //或的是套圈的间隙
        insideInterval = arr.getInt(R.styleable.ButtonAndProgressBar_Inside_Interval, 0);
        //是否显示底色
        showBottom = arr.getBoolean(R.styleable.ButtonAndProgressBar_Show_Bottom, true);

        //设置画笔宽度，填充时为0
        paintWidth = arr.getInt(R.styleable.ButtonAndProgressBar_Paint_Width, 1);
        // Fill mode forces a zero stroke width whatever Paint_Width says, e.g. Paint_Width 4 with
        // fill true ends as 0.
        if (fill) {
            paintWidth = 0;
        }
        progressPaint.setStrokeWidth(paintWidth);
        bottomPaint.setStrokeWidth(paintWidth);

        //已完成
        paintColor = arr.getColor(R.styleable.ButtonAndProgressBar_Paint_Color, 0xFFFFCC00);
        progressPaint.setColor(paintColor);

        //未完成
        bottomColor = arr.getColor(R.styleable.ButtonAndProgressBar_Paint_Color_Bottom, 0xFF34CFB7);

        showBottomBackground = arr.getBoolean(R.styleable.ButtonAndProgressBar_Show_Bottom_Bac, false);

        bottomPaint.setColor(bottomColor);

        arr.recycle();
    }

    private void init(){
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0);

        paintWidth = 0;
        paintColor = 0xFFFFCC00;
        bottomColor = 0xFF34CFB7;
        //已完成
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeWidth(paintWidth);
        progressPaint.setColor(paintColor);

        //未完成
        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setStrokeWidth(paintWidth);
        bottomPaint.setColor(bottomColor);

        // 阴影
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setStrokeWidth(0);
        shadowPaint.setColor(shadowColor);

        startAngle = -90;
        progress = 0;
        secondaryProgress = 0;

        max = 100;
        initialMax = max;
        fill = true;
        showBottom = true;
        insideInterval = 0;
        arcRect = new RectF(0,0,0,0);

        defaultSpacing = 25;

        // 动画
        animatedValue = 0.0f;
        progressStep = 0.0f;
        running = false;

        // The no-argument Handler binds to the looper of the thread that builds the view, so
        // progress updates and invalidate run there rather than on the Timer thread. Example with
        // max 100 and step 30: animatedValue goes 30, 60, 90, 120; setProgress clamps the last
        // value to 100, and 120 > 100 stops the loop.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0x100 && running) {
                    animatedValue += progressStep;
                    // The cast truncates, so fractional steps only show once they add up to a
                    // whole unit.
                    setProgress((int) animatedValue);
                    if (animatedValue > max) {
                        // 终止动画
                        running = false;
                        max = initialMax;
                        if (task != null) {
                            task.cancel();
                            task = null;
                        }
                    }
                }
            }
        };

        timer = new Timer();

    }

    /**
     * Clamps into [0, max] before requesting a redraw, e.g. 150 with max 100 stores 100 and -5
     * stores 0.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > max) {
            this.progress = max;
        }
        invalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Clamps the same way as setProgress but requests no redraw.
     */
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        if (this.secondaryProgress < 0) {
            this.secondaryProgress = 0;
        }
        if (this.secondaryProgress > max) {
            this.secondaryProgress = max;
        }
    }

    public synchronized int getSecondaryProgress() {
        return secondaryProgress;
    }

    /**
     * Zero or negative values are ignored, leaving max unchanged. Both progress values are pulled
     * down to the new max, but no redraw is requested.
     */
    public synchronized void setMax(int max) {
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            if (secondaryProgress > max) {
                secondaryProgress = max;
            }
            initialMax = this.max;
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * The rectangle is inset by half the stroke width so a stroked ring stays inside the view.
     * Example: w 100, paintWidth 4, insideInterval 10 gives left 12 and right 88. A non-zero
     * insideInterval replaces the padding entirely.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(insideInterval != 0) {
            arcRect.set(paintWidth / 2 + insideInterval, paintWidth / 2 + insideInterval, w - paintWidth / 2 - insideInterval, h - paintWidth / 2 - insideInterval);
        }else{
            int left = getPaddingLeft();
            int right = getPaddingRight();
            int top = getPaddingTop();
            int bottom = getPaddingBottom();
            arcRect.set(left + paintWidth / 2, top + paintWidth / 2, w - right - paintWidth / 2, h - bottom - paintWidth / 2);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 底色
        if (showBottomBackground) {
            canvas.drawArc(arcRect, 0, 360, true, shadowPaint);
        }
        if (showBottom) {
            canvas.drawArc(arcRect, 0, 360, fill, bottomPaint);
        }
        // Example: progress 25 of max 100 gives a 90° sweep, from twelve o'clock to three o'clock.
        float currentAngle = 360 * ((float) progress / max);
        canvas.drawArc(arcRect, startAngle, currentAngle, fill, progressPaint);

    }

    /**
     * Only the paints change; arcRect keeps its old half-width inset until the next size change,
     * and no redraw is requested.
     */
    public void setPaintWidth(int paintWidth) {
        this.paintWidth = paintWidth;
        progressPaint.setStrokeWidth(this.paintWidth);
        bottomPaint.setStrokeWidth(this.paintWidth);
    }

    /**
     * 设置进度条颜色
     */
    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves all view work
     * to the handler.
     */
    class ProgressTask extends TimerTask {

        @Override
        public void run() {
            handler.obtainMessage(0x100).sendToTarget();
        }

    }
}
