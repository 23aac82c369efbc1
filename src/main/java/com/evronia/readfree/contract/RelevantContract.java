/*
 * A view that shows or refreshes related books, and a presenter that loads them by book id and
 * page and can be destroyed.
 */
package com.evronia.readfree.contract;

import com.evronia.readfree.model.Relevant;

/**
 * 相关推荐
 */
public interface RelevantContract {

    interface RelevantView {
        void showRelevant(Relevant relevant);

        void refreshRelevant();
    }

    interface RelevantPresenter {
        void loadRelevant(long bookId, int page);

        void destroy();
    }
}
