/*
 * Drives the book detail screen. loadPage fetches book info on an io thread, plus the chapter list
 * when the local store has none, then shows the content and starts syncBookStack. For a shelf
 * record flagged as updated, syncBookStack starts a payment refresh and a detail prefetch. Other
 * entry points save the book to the local shelf, check its collection state, load adverts and load
 * the payment price. All of them share the mutable bookId field and register their subscriptions
 * through addDisposable.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.advert.logo.LogoInfo;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.holder.MarkerS;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.Collection;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.contract.BookReadContract;
import com.evronia.readfree.payment.model.PaymentPrice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BookDetailPresenter extends BasePresenter<BookReadContract.BookReadView<BookDetail.BookInfo>> implements
        BookReadContract.BookReadPresenter {
    /**
     * Every method reads this field when it runs, so after loadChapterById later requests use the
     * new id.
     */
    private long bookId;

    public BookDetailPresenter(Context context, BookReadContract.BookReadView<BookDetail.BookInfo> view, long bookId) {
        super(context, view);
        this.bookId = bookId;
    }

    @Override
    public void loadPage(int loadDataType) {
        // Decodes two flag bits: 0x10 asks for a refresh and 0x100 for the loading layout. For
        // example, 256 gives refresh false and showLoading true, so type is 272; 272 gives refresh
        // true and showLoading true, so type is 273.
        boolean refresh = (loadDataType & 0x10) == 16;
        boolean showLoading = (loadDataType & 0x100) == 256;
        final int type = refresh ? 273 : 272;
        if (showLoading) {
            view.showLoadingLayout();
        }

        // Both fetches run synchronously inside subscribe on an io thread, and results are
        // delivered on the main thread.
        addDisposable(Observable.create(new ObservableOnSubscribe<BookDetail>() {
            @Override
            public void subscribe(ObservableEmitter<BookDetail> emitter) throws Exception {
                Result<BookDetail> result = ReadFreeApi.getBookInfo(bookId, type);
                if (Result.isDataNull(result)) {
                    // Checked because onError on a disposed emitter is routed to RxJavaPlugins
                    // instead of the observer.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable());
                    }
                } else {
                    // The chapter list is fetched only when the local store lacks details for this
                    // book. Its data is not emitted, only tested, and a null result fails the
                    // whole load.
                    if (!ReadDataStore.getInstance().hasDetails(bookId)) {
                        Result<ChapterDetail> listResult = ReadFreeApi.getResourceList(bookId, type);
                        if (Result.isDataNull(listResult)) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Throwable());
                            }
                            // Returns so that no onNext follows the error.
                            return;
                        }
                    }

                    emitter.onNext(result.data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<BookDetail>() {
            @Override
            public void onNext(BookDetail bookDetail) {
                // Only status 0 shows content; a null detail or any other status changes no layout
                // apart from onComplete's showLoading call.
                if (bookDetail != null && bookDetail.status == 0) {
                    boolean isCollected = ReadDataStore.getInstance().existsBookStack(bookId);
                    view.showContent(bookDetail.bookInfo, isCollected);
                    view.showContentLayout();
                    syncBookStack();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Without a network the network-error layout is shown; with one, the failure is
                // shown as empty data.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    view.showNetErrorLayout();
                } else {
                    view.showEmptyDataLayout();
                }

                // Rx never calls onComplete after onError, so it is called here to run the same
                // view.showLoading() on both paths.
                onComplete();
            }

            @Override
            public void onComplete() {
                view.showLoading();
            }
        }));
    }

    /**
     * 刷新书架缓存的数据，清除书籍的更新标记。
     */
    public void syncBookStack() {
        addDisposable(Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                // Runs on an io thread. Only a cached record flagged as updated leads to work: the
                // flag is cleared, the record is passed to deleteBookStack, and then the payment
                // refresh and detail prefetch start, each subscribing on its own schedulers.
                BookStack cacheStack = ReadDataStore.getInstance().loadBookStack(bookId);
                if (cacheStack != null) {
                    if (cacheStack.getHasUpdate()) {
                        cacheStack.setHasUpdate(false);
                        ReadDataStore.getInstance().deleteBookStack(cacheStack);
                        refreshPayment();
                        prefetchBookDetail();
                    }
                }

                emitter.onNext(null);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Void>() {
            @Override
            public void onNext(Void unused) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    private void prefetchBookDetail() {
        // Fetches the detail with 256 and ignores both the emitted value and any error.
        addDisposable(ApiObservables.getBookDetail(bookId, 256)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<BookDetail>() {
                    @Override
                    public void onNext(BookDetail bookDetail) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void refreshPayment() {
        // Each emitted ChapterDetail only calls view.showEmpty(); its content is not read and
        // errors are ignored.
        addDisposable(ApiObservables.getChapterDetail(bookId, 256).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ChapterDetail>() {
            @Override
            public void onNext(ChapterDetail cd) {
                view.showEmpty();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void loadNextPage() {

    }

    /**
     * 将书籍及阅读进度保存到书架
     */
    @Override
    public void loadBookAndChapters(BookDetail.BookInfo bookInfo, Chapters chapters) {
        // Builds a fresh shelf record from bookInfo rather than updating an existing one. With
        // null chapters it carries no last-read chapter, position or next id.
        BookStack bookStack = new BookStack(bookInfo.id, bookInfo.name, bookInfo.cover);
        bookStack.setFreeSection(bookInfo.freeSections);
        if (chapters != null) {
            bookStack.setLastResId(chapters.getResId());
            bookStack.setLastSectionName(chapters.getResName());
            bookStack.setReadPosition(chapters.getReadPosition());

            // 重新设置《下次要看》
            Chapters nextRes = ReadDataStore.getInstance().loadChapterByIndex(bookInfo.id, chapters.getIndex());
            // The next id is set only when the store holds a chapter at chapters' index; otherwise
            // it stays unset.
            if (nextRes != null) {
                bookStack.setNextResId(nextRes.getResId());
            }
        }
        // The (int) casts on sections and on the read count keep only the low 32 bits of larger
        // values.
        bookStack.setTotalCount((int) bookInfo.sections);

        int readCount = (int) ReadDataStore.getInstance().getReadCount(bookInfo.id);
        bookStack.setSectionCount(readCount);

        // Saved before MarkerS is posted on the default EventBus, so the record already exists
        // when subscribers receive the event.
        ReadDataStore.getInstance().saveBookStack(bookStack);
        EventBus.getDefault().post(new MarkerS());
        updateCollectStatus(bookInfo.id);
    }

    @Override
    public void selectPrice(final int position) {
        // When offline it returns without calling showAdverts, so the view keeps whatever adverts
        // it already shows.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getApplication())) {
            return;
        }

        // 展示广告位
        addDisposable(ApiClient.getLogoAds(position, 72 + "," + 73)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<LogoInfo>() {
                    @Override
                    public void onNext(LogoInfo logoInfo) {
                        // A null info, an empty advert list and an error all reach the view as
                        // showAdverts(null), so the view must accept null as the no-adverts case.
                        if (logoInfo == null) {
                            view.showAdverts(null);
                        } else {
                            List<AdvertInfo> advertList = logoInfo.advertList;
                            if (ListUtils.isEmpty(advertList)) {
                                view.showAdverts(null);
                            } else {
                                view.showAdverts(advertList);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showAdverts(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 更新收藏状态
     */
    public void updateCollectStatus(long bookId) {
        List<Collection.CollectionList> bookList = new ArrayList<>();
        // Sends a one-element list holding the given id and 0.
        bookList.add(new Collection.CollectionList(bookId, 0));

        addDisposable(ApiObservables.checkCollections(bookList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                // On true, the record is loaded by the presenter's bookId field rather than the
                // parameter, given collect status 1 and passed to deleteBookStack.
                if (result) {
                    BookStack bookStack = ReadDataStore.getInstance().loadBookStack(BookDetailPresenter.this.bookId);
                    bookStack.setCollectStatus(1);

                    ReadDataStore.getInstance().deleteBookStack(bookStack);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * 改变bookId
     */
    @Override
    public void loadChapterById(long bookId) {
        // Only replaces the id; nothing is reloaded until another method is called.
        this.bookId = bookId;
    }

    /**
     * 刷新价格状态
     */
    @Override
    public void toggleLoading(final boolean loadingType) {
        // When loadingType is true, view.showError() runs before the request; the flag is also
        // passed through to showPrice and showPaymentState.
        if (loadingType) {
            view.showError();
        }

        addDisposable(Observable.create(new ObservableOnSubscribe<Result<List<PaymentPrice>>> () {
            @Override
            public void subscribe(ObservableEmitter<Result<List<PaymentPrice>>> emitter) throws Exception {
                Result<List<PaymentPrice>> result = ReadFreeApi.getPaymentPrices(bookId, 4, 0L);
                // A null result fails the stream. A non-null one is emitted even when its list is
                // empty, so onNext handles the empty and offline cases.
                if (result != null) {
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable());
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Result<List<PaymentPrice>>>() {

            @Override
            public void onNext(Result<List<PaymentPrice>> listResult) {
                if (!Result.isListNull(listResult)) {
                    // Only the first price of a non-empty list is shown.
                    PaymentPrice price = listResult.data.get(0);
                    view.showPrice(price, loadingType);
                } else {
                    // Status 2 removes the local shelf record for this book and shows the offline
                    // toast; any other empty result shows the error toast. Both report payment
                    // state 0.
                    if (listResult != null && listResult.status == 2) {
                        // 价格已下线，删除本地书架记录
                        ReadDataStore.getInstance().deleteBookStackById(BookDetailPresenter.this.bookId);
                        view.showPaymentState(loadingType, 0);
                        ToastUtils.showToastRes(R.string.reader_reading_price_offline);
                    } else {
                        view.showPaymentState(loadingType, 0);
                        ToastUtils.showToastRes(R.string.reader_reading_price_error);
                    }
                }

                // onNext and onError both end by calling onComplete, so every outcome finishes
                // with view.showRetry().
                onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                view.showPaymentState(loadingType, 0);
                ToastUtils.showToastRes(R.string.reader_reading_price_error);
                onComplete();
            }

            @Override
            public void onComplete() {
                view.showRetry();
            }
        }));
    }
}
