/*
 * Callbacks for font, theme and reload events, plus access to the current chapter.
 */
package com.evronia.readfree.callback;

import com.evronia.readfree.model.Chapters;

public interface ReaderListener {
    void onFontChange();
    void onoffTheme();
    void onReLoadData();
    void onRefreshData(long resId, int section);

    Chapters getCurrentChapter();
}
