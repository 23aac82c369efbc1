package dalsanex.ixrovik.widget.refreshview.indicator;

/**
 * Offset of the header pulled into view, in pixels from the top. lastPos is the offset before the
 * latest move.
 */
public class PtrIndicator {
    private int currentPos = 0;
    private int lastPos = 0;

    public void setCurrentPos(int currentPos) {
        lastPos = this.currentPos;
        this.currentPos = currentPos;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public int getLastPos() {
        return lastPos;
    }
}
