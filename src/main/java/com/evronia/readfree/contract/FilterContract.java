/*
 * The filter view shows the filters, the first books and the chosen filter id in one call, then
 * further pages with a more-pages flag; the presenter has list paging only.
 */
package com.evronia.readfree.contract;

import com.evronia.readfree.base.Contract;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.model.Filter;

import java.util.List;

/**
 * 分类筛选后的书籍列表
 */
public interface FilterContract {

    interface FilterView extends Contract.LoadingView {
        void showFilteredBooks(List<Filter> filters, List<Book> books, long filterId);

        void showPage(List<Book> books, boolean hasMore);
    }

    interface FilterPresenter extends ListContract.ListPresenter {
    }
}
