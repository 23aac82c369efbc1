/*
 * Holds one piece of laid-out reader text with its kind and pixel height; the type is LINE and the
 * height 0 until set.
 */
package com.evronia.readfree.core;

public class Line {
    private String text;

    /**
     * 当前行的类型{@linkplain LineType}
     *
     */
    private LineType type = LineType.LINE;
    private int height;

    public Line(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public LineType getType() {
        return type;
    }

    public void setType(LineType type) {
        this.type = type;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Set this before Page.addLine, which adds the height to the page total only at that moment.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 行文本类型
     *
     */
    public static enum LineType {
        /**
         * 标题类型，内容的标题
         */
        TITLE,
        /**
         * 行类型，分页完成的普通文本
         */
        LINE,
        /**
         * 段落
         */
        PARAGRAPH
    }
}
