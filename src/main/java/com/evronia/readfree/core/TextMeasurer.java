/*
 * Acts as the Paint that lays out reader text and holds page geometry taken from reader settings,
 * dimension resources and the default display size. The constructor computes margins, the content
 * area and an indent, then sets the text size. Every setTextSize call refreshes glyph size, gaps
 * and indent width. findBreakIndex uses these values to find how many characters fit on one line.
 */
package com.evronia.readfree.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import dalsanex.ixrovik.commonlib.utils.AppContext;

import com.evronia.readfree.R;
import com.evronia.readfree.helper.ReaderSettings;
import com.evronia.readfree.helper.TextHelper;

public class TextMeasurer extends Paint {
    /**
     * 行间距
     */
    private int lineGap;
    /**
     * 段落间距
     */
    private int paragraphGap;
    /**
     * 左边距
     */
    private int marginLeft;
    /**
     * 右边距
     */
    private int marginRight;
    /**
     * 上边距
     */
    private int marginTop;
    /**
     * 下边距
     */
    private int marginBottom;
    /**
     * 内容区域的宽度，排除左右margin
     */
    private int contentWidth;
    /**
     * 内容区域的高度，排除上下margin
     */
    private int contentHeight;
    /**
     * 字宽
     */
    private int glyphWidth;
    /**
     * 字高
     */
    private int glyphHeight;


    private int headerHeight;

    private int screenWidth;
    private int screenHeight;
    private float indentWidth;


    /**
     * 空格占位符
     */
    private String indentText = "";

    public TextMeasurer() {
        super(Paint.ANTI_ALIAS_FLAG);

        initLayout();

    }

    /**
     * 通过配置，确定行间距、段落间距、边距，计算可显示文本内容的区域的宽和高
     */
    private void initLayout() {
        Context context = AppContext.getApplication();
        // At font size 40, lineGap is (int) 26.0 = 26 and paragraphGap is 60.
        lineGap = (int) (ReaderSettings.getInstance().getFontSize() * 0.65);
        paragraphGap = (int) (ReaderSettings.getInstance().getFontSize() * 1.5);
        marginLeft = marginRight = (int) AppContext.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_15);
        marginBottom = context.getResources().getDimensionPixelSize(R.dimen.dimen_58);
        marginTop = context.getResources().getDimensionPixelSize(R.dimen.dimen_22);
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_100);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // For example, a 1080-pixel width with 45-pixel side margins leaves 990 for content.
        contentWidth = screenWidth - marginLeft - marginRight;
        contentHeight = screenHeight - marginBottom - marginTop;
        // The two-ideographic-space indent is built before setTextSize, so updateGlyphMetrics can
        // measure its width.
        for (int i = 0; i < 2; i++) {
            indentText += "\u3000";
        }
        setTextSize(ReaderSettings.getInstance().getFontSize());
    }

    private void updateGlyphMetrics() {
        Rect bounds = new Rect();
        getTextBounds("懒", 0, 1, bounds);
        glyphWidth = bounds.width();
        glyphHeight = bounds.height();
        // The gaps follow the settings font size, not the size just applied to this paint.
        lineGap = (int) (ReaderSettings.getInstance().getFontSize() * 0.65);
        paragraphGap = (int) (ReaderSettings.getInstance().getFontSize() * 1.5);
        if (indentText.length() > 0) {
            indentWidth = measureText(indentText);
        }
    }

    @Override
    public void setTextSize(float textSize) {
        // Metrics must be measured after super.setTextSize has applied the new size.
        super.setTextSize(textSize);
        updateGlyphMetrics();
    }

    @Override
    public float measureText(String text) {
        return measureText(text, 0, text.length());
    }
    /**
     * Returns how many characters from start fit in contentWidth, or in contentWidth minus the
     * indent when breakForIntent is true. The break is moved back for punctuation or English
     * words.
     */
    public int findBreakIndex(CharSequence text, int start, int end, boolean breakForIntent) {
        // 获取文本刚好填充满一行的索引位置
        int txLen = breakText(text, start, end, true, breakForIntent ? contentWidth - indentWidth : contentWidth, null);
        // 将开始索引位置加上填充满一行的文本长度，得出当前所在的索引
        int breakAt = start + txLen;

        // 如果填充满一行后的索引小于文本长度，说明还有剩余文本，需要单独换行处理
        if (breakAt < text.length()) {
            // 获取填充满一行之后的下一个字符
            char c = text.charAt(breakAt);
            // The walk skips full-width punctuation and ASCII non-space characters. The line ends
            // before the first other character, which moves down with the punctuation. If the walk
            // reaches start, txLen is kept.
            if (TextHelper.isPunctuation(c)) {
                // 处理标点符号在行首
                while (--breakAt > start) {
                    final char charAt = text.charAt(breakAt);
                    if (TextHelper.isFullWidthPunctuation(charAt) || TextHelper.isAsciiNonSpace(charAt)) {
                        continue;
                    }
                    return breakAt - start;
                }
            } else if (TextHelper.isAlphanumeric(c)) {
                // 处理英文单词，避免单词被拆开换行
                while (--breakAt > start) {
                    final char charAt = text.charAt(breakAt);
                    if (TextHelper.isAlphanumeric(charAt)) {
                        continue;
                    }
                    // With "hello world" and 8 characters fitting, the break lands on 'r' and
                    // walks back to the space at 5. It returns 6, so "world" moves whole to the
                    // next line.
                    return breakAt - start + 1;
                }
            }
        }
        return txLen;
    }

    public String getIndent() {
        return indentText;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getGlyphHeight() {
        return glyphHeight;
    }

    public int getLineGap() {
        return lineGap;
    }


    public int getParagraphGap() {
        return paragraphGap;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
