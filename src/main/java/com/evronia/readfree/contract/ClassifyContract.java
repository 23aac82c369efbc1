/*
 * The category view lists type entries, flagged by whether this is a refresh, and shows a state
 * title; the presenter declares no calls.
 */
package com.evronia.readfree.contract;

import com.evronia.readfree.model.BookClassifyInfo;

import java.util.List;

/**
 * 分类页
 */
public interface ClassifyContract {

    interface ClassifyView {
        void showTypes(List<BookClassifyInfo.TypeInfo> typeInfos, boolean isRefresh);

        /**
         * @param title 状态名："net_fail_state"、"error" 或 "empty"
         */
        void showTitle(String title);
    }

    interface ClassifyPresenter {
    }
}
