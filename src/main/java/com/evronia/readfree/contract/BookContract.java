/*
 * A loading view with one call for the first page of books and another for later pages with a
 * more-pages flag.
 */
package com.evronia.readfree.contract;

import com.evronia.readfree.base.Contract;

/**
 * 书籍列表：首页数据与后续页
 */
public interface BookContract {

    interface BookView<T> extends Contract.LoadingView {
        void showBooks(T data);

        void showMoreBooks(T data, boolean hasMore);
    }

    interface BookPresenter extends ListContract.ListPresenter {
    }
}
