package com.evronia.readfree.contract;

import com.evronia.readfree.base.BaseContract;
import com.evronia.readfree.base.Contract;

/**
 * 列表页面的 View 与 Presenter
 */
public interface ListContract {

    /**
     * appendData takes the first page (it replaces the shown data) and showData each further page
     * (it adds to it). setDataObject and appendDataObject are the replacing and the adding call under
     * the names the recycler fragments override.
     */
    interface ListView2 extends Contract.LoadingView {
        void showData(Object data, boolean hasMore);

        void appendData(Object data, boolean hasMore);

        default void setDataObject(Object data, boolean hasMore) {
            appendData(data, hasMore);
        }

        default void appendDataObject(Object data, boolean hasMore) {
            showData(data, hasMore);
        }
    }

    /**
     * loadPage takes the load flags (0x10 refresh, 0x100 show the loading layout) and reload asks
     * for the next page. A presenter that has neither keeps these no-ops.
     */
    interface ListPresenter extends BaseContract.BasePresenter {
        default void loadPage(int loadType) {
        }

        default void reload() {
        }
    }
}
