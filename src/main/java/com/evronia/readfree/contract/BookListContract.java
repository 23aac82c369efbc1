/*
 * A search-results view that replaces or appends books and sets up refresh, driven by a list
 * presenter that adds an explicit next-page call.
 */
package com.evronia.readfree.contract;

import com.evronia.readfree.model.Book;

import java.util.List;

/**
 * 搜索结果的书籍列表
 */
public interface BookListContract {

    interface BookListView {
        void showBooks(List<Book> books);

        void appendBooks(List<Book> books, boolean hasMore);

        void setupRefresh();
    }

    interface BookListPresenter extends ListContract.ListPresenter {
        void loadNextPage();
    }
}
