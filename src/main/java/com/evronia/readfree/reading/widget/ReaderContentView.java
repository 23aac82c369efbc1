/*
 * Draws one page of text from a PageContentLoader's lines, using paints held by the ReaderSettings
 * singleton. setContent swaps the page and redraws. applyTheme recolors the shared title, info and
 * content paints, which changes them for every other user of those paints as well. Origins and
 * margins are read from the content paint once, at construction.
 */
package com.evronia.readfree.reading.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.evronia.readfree.util.TextLayoutUtils;
import com.evronia.readfree.reading.setting.ReaderSettings;
import com.evronia.readfree.reading.core.Line;
import com.evronia.readfree.reading.core.PageContentLoader;
import com.evronia.readfree.reading.core.PageStyle;

import java.util.List;

/**
 * 阅读界面内容View，显示内容
 */
public class ReaderContentView extends View {
	private PageContentLoader pageLayout;

	private int marginLeft;
	private int marginTop;

	private int originX;
	private int originY;

	/**
	 * drawPosText takes an x and a y per glyph, so these 4096 floats hold positions for up to 2048
	 * glyphs.
	 */
	private float[] glyphPositions = new float[4096];

	private String contentId;

	public ReaderContentView(Context context) {
		super(context);

		loadSettings();
	}

	public ReaderContentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		loadSettings();
	}

	private void loadSettings() {
		marginLeft = ReaderSettings.getInstance().getContentPaint().getMarginLeft();
		marginTop = ReaderSettings.getInstance().getContentPaint().getMarginTop();

		originX = ReaderSettings.getInstance().getContentPaint().getOriginX();
		originY = ReaderSettings.getInstance().getContentPaint().getOriginY();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLines(canvas);
	}

	/**
	 * positionY starts at originY and grows by each line's index after that line is drawn, title
	 * lines included. For example, originY 60 with indices 40 and 40 puts two lines at 60 and 100.
	 * Title lines are drawn instead at the running sum of title indices only, which starts from 0.
	 */
	private void drawLines(Canvas canvas) {
		if (pageLayout != null) {
			List<Line> lines = pageLayout.getLines();
			int positionY = originY;
			int bookNameY = 0;
			for (Line line : lines) {
				Line.LineType lineType = line.getType();
				if (lineType == Line.LineType.TITLE) {
					bookNameY += line.getIndex();
					canvas.drawText(line.getText(), originX, bookNameY, ReaderSettings.getInstance().getTitlePaint());
				} else if (lineType == Line.LineType.PARAGRAPH) {
					canvas.drawText(line.getText(), originX, positionY, ReaderSettings.getInstance().getContentPaint());
				} else {
					// 逐字计算位置后绘制
					StringBuilder builder = new StringBuilder(line.getText());
					// Other line types get per-glyph positions from TextLayoutUtils, written into
					// the shared glyphPositions buffer, and are drawn in one call.
					TextLayoutUtils.layoutPositions(builder, ReaderSettings.getInstance().getContentPaint(), originX, positionY, glyphPositions);
					canvas.drawPosText(builder.toString(), glyphPositions, ReaderSettings.getInstance().getContentPaint());
				}
				positionY = positionY + line.getIndex();
			}
		}
	}

	public void setContent(PageContentLoader pageLayout, String contentId) {
		this.pageLayout = pageLayout;
		this.contentId = contentId;
		invalidate();
	}

	public void applyTheme(PageStyle pageStyle) {
		ReaderSettings.getInstance().getTitlePaint().setColor(pageStyle.getTextColor());
		ReaderSettings.getInstance().getInfoPaint().setColor(pageStyle.getInfoColor());
		ReaderSettings.getInstance().getContentPaint().setColor(pageStyle.getTextColor());
		invalidate();
	}
}
