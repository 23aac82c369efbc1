/*
 * The detail view appends book info and shows adverts, and every info call says whether the
 * chapters should reload; DetailView adds calls to show the info and react to changes in it.
 * Beyond list paging, the presenter takes book info and loads chapters by an int type.
 */
package com.evronia.readfree.contract;

import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;

import com.evronia.readfree.base.Contract;
import com.evronia.readfree.model.BookDetail;

import java.util.List;

/**
 * 书籍详情
 */
public interface BookDetailContract {

    interface BookDetailView2 extends Contract.LoadingView {
        void appendBookInfo(BookDetail.BookInfo bookInfo, boolean reloadChapters);

        void showAdverts(List<AdvertInfo> adverts);
    }

    interface DetailView extends BookDetailView2 {
        void showBookInfo(BookDetail.BookInfo bookInfo, boolean reloadChapters);

        void onBookInfoChanged(BookDetail.BookInfo bookInfo, boolean reloadChapters);
    }

    interface BookDetailPresenter extends ListContract.ListPresenter {
        void showBookInfo(BookDetail.BookInfo bookInfo);

        void loadChapters(int type);
    }
}
