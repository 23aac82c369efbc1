/*
 * A loading view that shows, sets or appends reading records, each call flagged by whether the
 * records came from cache, and also updates progress, the status of a row and single rows by
 * position. The presenter adds nothing to list paging.
 */
package com.evronia.readfree.contract;

import com.evronia.readfree.base.Contract;
import com.evronia.readfree.model.History;

import java.util.List;

/**
 * 书架页：阅读记录与书架同步
 */
public interface ChapterContract {

    interface ChapterView extends Contract.LoadingView {
        void showHistories(List<History> histories, boolean isFromCache);

        void setData(List<History> histories, boolean isFromCache);

        void appendData(List<History> histories, boolean isFromCache);

        void updateProgress(int flag);

        void updateStatus(boolean show, int position);

        void updateStatusDetail(boolean force, int result, int flag);

        void onItemChanged(int position);

        void onItemRemoved(int position);
    }

    interface ChapterPresenter extends ListContract.ListPresenter {
    }
}
