/*
 * Pairs a loading view that shows shelf books with a more-pages flag and a list of adverts with a
 * presenter that has only the list paging calls.
 */
package com.evronia.readfree.contract;

import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;

import com.evronia.readfree.base.Contract;

import java.util.List;

/**
 * 书架：书籍列表与广告
 */
public interface AdvertContract {

    interface AdvertView<T> extends Contract.LoadingView {
        void showBookStacks(T data, boolean hasMore);

        void showAdverts(List<AdvertInfo> data);
    }

    interface AdvertPresenter extends ListContract.ListPresenter {
    }
}
