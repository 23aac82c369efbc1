/*
 * The reading view receives content with a collected flag, calls for the loading, empty, error and
 * retry states, adverts, a price with whether the user picked it, and the buying state with an int
 * code. Beyond list paging, its presenter loads a book with its chapters or by book id, selects a
 * price by position, refreshes payment and toggles loading.
 */
package com.evronia.readfree.contract;

import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;

import com.evronia.readfree.base.Contract;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.payment.model.PaymentPrice;

import java.util.List;

/**
 * 阅读页：书籍信息、价格与购买状态
 */
public interface BookReadContract {

    interface BookReadView<T> extends Contract.LoadingView {
        void showContent(T data, boolean isCollected);

        void showLoading();

        void showEmpty();

        void showError();

        void showRetry();

        void showAdverts(List<AdvertInfo> adverts);

        void showPrice(PaymentPrice price, boolean isUserClick);

        void showPaymentState(boolean isBuying, int state);
    }

    interface BookReadPresenter extends ListContract.ListPresenter {
        void loadNextPage();

        void refreshPayment();

        void loadBookAndChapters(BookDetail.BookInfo bookInfo, Chapters chapters);

        void selectPrice(int position);

        void loadChapterById(long bookId);

        void toggleLoading(boolean loadingType);
    }
}
