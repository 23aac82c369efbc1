/*
 * Draws a battery icon sized from two dimension resources, all in the reading style's info color.
 * It has a stroked outline, an inner fill whose width follows the charge level, and a small
 * terminal on the right. setPower stores a level and redraws, while refresh only redraws, picking
 * up a changed style color.
 */
package com.evronia.readfree.reading.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evronia.readfree.reader.R;
import com.evronia.readfree.reading.setting.ReaderSettingsManager;

/**
 * 剩余电量视图
 */
public class BatteryView extends View {
	private Paint strokePaint;
	private Paint fillPaint;

	/**
	 * Starts full at 100. setPower raises negative values to 0 and keeps all other values as
	 * given.
	 */
	private int level = 100;

	public BatteryView(Context context) {
		super(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getResources().getDimensionPixelSize(R.dimen.dimen_20);
		int height = getResources().getDimensionPixelSize(R.dimen.dimen_10);
		// 画矩形外边框
		strokePaint = new Paint();
		strokePaint.setColor(ReaderSettingsManager.getInstance().getStyle().getInfoColor());
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);// 设为空心矩形

		int l = 0;
		int t = 0;
		// `l += width` moves l to the outline's right edge, where the terminal is drawn later.
		canvas.drawRect(new Rect(l, t, l += width, t + height), strokePaint);

		float ratio = level / 100f;// 电池电量百分比
		// 画矩形内部电量
		fillPaint = new Paint(strokePaint);
		fillPaint.setColor(ReaderSettingsManager.getInstance().getStyle().getInfoColor());
		fillPaint.setStyle(Paint.Style.FILL);// 设为实心矩形
		// The fill spans 2 px to (width - 2) * ratio across and 2 px to height - 2 down. For
		// example, width 40 and level 50 give a right edge of (int)(38 * 0.5) = 19, and a level of
		// 0 draws no fill.
		if (ratio != 0) {// 没电时不绘制
			// 电量满时四边各内缩2像素
			canvas.drawRect(new Rect(2, 2, (int) ((width - 2) * ratio) + 0, (height + 2 - 4) + 0), fillPaint);
		}

		// 画电池正极
		int r = 4;
		// The terminal is 4 px wide and 8 px tall, centred on the outline's height. It is drawn at
		// every level, because fillPaint is created either way.
		canvas.drawRect(new Rect(l, height / 2 - r, l + r, height / 2 + r), fillPaint);
	}

	public void setPower(int level) {
		this.level = level;
		if (this.level < 0)
			this.level = 0;
		invalidate();
	}

	public void refresh() {
		invalidate();
	}
}
