/*
 * A base view with a single openPage call that takes the launch info, and a presenter that
 * declares no calls.
 */
package com.evronia.readfree.contract;

import dalsanex.ixrovik.commonlib.baseui.contract.BaseContract;

import com.evronia.readfree.model.OpenPageInfo;

/**
 * 开屏页
 */
public interface OpenPageContract {

    interface OpenPageView extends BaseContract.BaseView {
        /**
         * @param info 开屏信息，请求失败时为 null
         */
        void openPage(OpenPageInfo info);
    }

    interface OpenPagePresenter {
    }
}
