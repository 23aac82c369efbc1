/*
 * Collects the lines that make up one reader page and keeps running totals of their height and
 * character count. It also stores page data such as the title, summary, index and adverts.
 */
package com.evronia.readfree.core;

import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;

import java.util.ArrayList;
import java.util.List;

public class Page {
    /**
     * 当前页的行数据
     */
    private List<Line> lines = new ArrayList<>();
    /**
     * 当前页的文本高度
     */
    private int totalHeight;
    /**
     * 当页页的文本字数
     */
    private int totalChars;
    private int width;
    private int fontSize;
    /**
     * 当前页的标题
     */
    private String title;
    private String summary;
    /**
     * 当前页是第几页
     */
    private int pageIndex;
    /**
     * 当前页的广告
     */
    private List<AdvertInfo> adverts;

    /**
     * Leaves pageIndex at 0 and adverts null.
     */
    public Page() {
    }

    public Page(int pageIndex, List<AdvertInfo> adverts) {
        this.pageIndex = pageIndex;
        this.adverts = adverts;
    }

    /**
     * Totals change only here, from the line's height and text length at the time of the call. A
     * later height change, or a line added through getLines, is not counted. The line's text must
     * be non-null.
     */
    public void addLine(Line line) {
        totalHeight += line.getHeight();
        totalChars += line.getText().length();
        lines.add(line);
    }

    public List<Line> getLines() {
        return lines;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public int getWidth() {
        return width;
    }


    public void setWidth(int width) {
        this.width = width;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalChars() {
        return totalChars;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<AdvertInfo> getAdverts() {
        return adverts;
    }

}
