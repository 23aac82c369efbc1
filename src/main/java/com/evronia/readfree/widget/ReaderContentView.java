/*
 * Draws one laid-out Page of book text with the paints held by ReaderLayoutConfig. initPageContent
 * stores the page and requests a redraw, and onDraw walks its lines top to bottom, drawing each
 * with the title paint, as plain text, or from justified character positions depending on its
 * type. refreshPaint recolors those paints from a ReadTheme and redraws.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evronia.readfree.R;
import com.evronia.readfree.core.Line;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.core.ReadTheme;
import com.evronia.readfree.helper.ReaderLayoutConfig;
import com.evronia.readfree.helper.TextHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReaderContentView extends View {

    private Page mPage;
    private String mPageNum;

    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mPaddingLeft;
    private int mPaddingTop;

    /**
     * Scratch buffer of x,y pairs filled by TextHelper.justifyLine and read by drawPosText, which
     * takes two floats per character, so one justified line can hold at most 2048 characters.
     */
    private float[] mLayoutPositions = new float[1024*4];

    public ReaderContentView(Context context) {
        super(context);
        init();
    }

    public ReaderContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Screen size and margins are read once at construction; later changes to
        // ReaderLayoutConfig do not reach an existing view.
        mDisplayWidth = ReaderLayoutConfig.getInstance().getTextConfig().getScreenWidth();
        mDisplayHeight = ReaderLayoutConfig.getInstance().getTextConfig().getScreenHeight();
        mPaddingLeft = ReaderLayoutConfig.getInstance().getTextConfig().getMarginLeft();
        mPaddingTop = ReaderLayoutConfig.getInstance().getTextConfig().getMarginTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas){
        // With no page set, nothing is drawn.
        if(mPage != null) {
            List<Line> lineList = mPage.getLines();
            // Titles and body lines use separate baselines: titleY grows from 0 by title heights
            // only, while y starts at the top padding and grows by every line's height, titles
            // included. With padding 40, a 60-high title then a 30-high body line: the title's
            // baseline is 60, y becomes 100, and the body line is drawn at 100.
            int y = mPaddingTop;
            // title lines are placed from the top edge, without the top padding
            int titleY = 0;
            for(Line line : lineList){
                Line.LineType type = line.getType();
                if(type == Line.LineType.TITLE){
                    titleY += line.getHeight();
                    canvas.drawText(line.getText(), mPaddingLeft, titleY, ReaderLayoutConfig.getInstance().getTitleConfig());
                }else if(type == Line.LineType.PARAGRAPH){
                    canvas.drawText(line.getText(), mPaddingLeft, y, ReaderLayoutConfig.getInstance().getTextConfig());
                }else{
                    StringBuilder text = new StringBuilder(line.getText());
                    // justifyLine gets the text, body paint, left padding and baseline, and fills
                    // mLayoutPositions with the spot for each character that drawPosText then
                    // uses.
                    TextHelper.justifyLine(text, ReaderLayoutConfig.getInstance().getTextConfig(), mPaddingLeft, y, mLayoutPositions);
                    canvas.drawPosText(text.toString(), mLayoutPositions, ReaderLayoutConfig.getInstance().getTextConfig());
                }
                y += line.getHeight();
            }
        }
    }

    private void drawChapterTitle(Canvas canvas, String title) {
        int y = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_15);
        canvas.drawText(title, mPaddingLeft, y, ReaderLayoutConfig.getInstance().getPaint());
    }

    private void drawSystemTime(Canvas canvas) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(date);

        int y = mDisplayHeight - getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12) - measureTextHeight();
        canvas.drawText(time, mPaddingLeft, y, ReaderLayoutConfig.getInstance().getPaint());
    }

    private void drawPageIndex(Canvas canvas) {
        if(!TextUtils.isEmpty(mPageNum)) {
            Paint paint = ReaderLayoutConfig.getInstance().getPaint();
            float width = paint.measureText(mPageNum, 0, mPageNum.length());

            int x = mDisplayWidth - mPaddingLeft - (int)width;
            int y = mDisplayHeight - getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12) - measureTextHeight();
            canvas.drawText(mPageNum, x, y, ReaderLayoutConfig.getInstance().getPaint());
        }
    }

    private void drawBattery(Canvas canvas, int batteryLevel) {

    }

    public void initPageContent(Page page, String pageNum){
        mPage = page;
        mPageNum = pageNum;
        invalidate();
    }

    private int measureTextHeight() {
        Rect bounds = new Rect();
        ReaderLayoutConfig.getInstance().getPaint().getTextBounds("懒", 0, 1, bounds);
        return bounds.height();
    }

    public void refreshPaint(ReadTheme theme) {
        // Title and body paints take the theme's text color, while the general paint from getPaint
        // takes the divider color.
        ReaderLayoutConfig.getInstance().getTitleConfig().setColor(theme.getTextColor());
        ReaderLayoutConfig.getInstance().getPaint().setColor(theme.getDividerColor());
        ReaderLayoutConfig.getInstance().getTextConfig().setColor(theme.getTextColor());
        invalidate();
    }
}
