/*
 * Callback that reports a new reading position: target id, chapter index and position.
 */
package com.evronia.readfree.callback;

public interface PositionListener {
    void onPositionChanged(long targetId, int chapterIndex, int position);
}
