/*
 * One line of text, fixed at construction, tagged with a LineType that starts as LINE and can
 * become TITLE or PARAGRAPH, plus an index that stays 0 until setIndex is called.
 */
package com.evronia.readfree.reading.core;

public class Line {

    private LineType type = LineType.LINE;
    private String text;
    private int index;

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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public enum LineType {
        TITLE, LINE, PARAGRAPH
    }
}
