/*
 * Groups the MVP contracts: a view interface for loading, error, empty and content states with
 * error toasts, and a presenter interface.
 */
package com.evronia.readfree.base;

import dalsanex.ixrovik.commonlib.baseui.contract.BaseContract;

public class Contract {
    public interface LoadingView extends BaseContract.BaseView {
        void showLoadingLayout();
        void showNetErrorLayout();
        void showEmptyDataLayout();
        void showContentLayout();
        void showErrorToast(Throwable t);
    }

    public interface Presenter extends BaseContract.Presenter {

    }
}
