/*
 * Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
 * (MagicIndicator; not served): where one title sits inside the navigator (view bounds and the
 * bounds of its text), in pixels.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {

    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
