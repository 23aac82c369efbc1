/*
 * Drives the reading screen: it loads a book's prices and chapter list, reads recent reading
 * history, and picks which resource to open. loadPrice and loadPage run their requests off the
 * main thread and report to the view, toggling a StateManager that holds only a loading state.
 * chooseStartResource sets selectedResId from history, price items and the chapter list.
 * findSelectedResource then reads that field to return the matching chapter, so the choosing call
 * must come first. destroy releases the state manager after the base cleanup.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.model.History;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.contract.ReadPaymentContract;
import com.evronia.readfree.payment.model.PaymentPrice;

import java.util.List;

import app.com.uistate.LoadingStateView;
import app.com.uistate.StateManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * des: 处理阅读页的阅读逻辑
 */
public class ReaderPresenter extends BasePresenter<ReadPaymentContract.ReadPaymentView> implements ReadPaymentContract.ReadPaymentPresenter {
    private final long bookId;
    /**
     * Built in the constructor with a single "loading" state wrapped around the view's target
     * view; showContent reveals the wrapped content.
     */
    protected StateManager uiState;
    /**
     * Resource chosen by chooseStartResource and matched by findSelectedResourceFrom; holds 1
     * until a choice is made.
     */
    private long selectedResId = 1;

    //初始化书籍id
    public ReaderPresenter(Context context, ReadPaymentContract.ReadPaymentView view, long bookId) {
        super(context, view);
        this.bookId = bookId;
        uiState = new StateManager.StateManagerBuilder()
                .addState("loading", new LoadingStateView())
                .build();
        // The view's target view must already exist when the presenter is constructed, since it is
        // wrapped here.
        uiState.wrapContent(view.getUIStateTargetView());
    }

    /**
     * 加载价格信息
     */
    public void loadPrice() {
        uiState.showState("loading");
        addDisposable(Observable.create(new ObservableOnSubscribe<Result<List<PaymentPrice>>>() {
            @Override
            public void subscribe(ObservableEmitter<Result<List<PaymentPrice>>> e) throws Exception {
                // The blocking call runs on the io scheduler; a null result is turned into an
                // error so that onError handles it.
                Result<List<PaymentPrice>> result = ReadFreeApi.getPaymentPrices(bookId, 4, 0);
                if (result != null) {
                    e.onNext(result);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Result<List<PaymentPrice>>>() {
                    @Override
                    public void onNext(Result<List<PaymentPrice>> result) {
                        PaymentPrice priceInfo = null;
                        // When the price list has items, only the first one is reported; e.g. from
                        // a list of three prices the view gets element 0.
                        if (!Result.isListNull(result)) {
                            priceInfo = result.data.get(0);
                            view.onLoadPriceComplete(priceInfo);
                        } else {
                            // 下线，把书从书架删除
                            if (result != null && result.status == 2) {
                                // Status 2 removes the book from the local bookshelf store before
                                // the view is told, with a null price.
                                ReadDataStore.getInstance().deleteBookStackById(bookId);
                                uiState.showContent();
                                view.onLoadPriceComplete(priceInfo);
                                //书籍已下线
                                ToastUtils.showToastRes(R.string.reader_reading_price_offline);
                            } else {
                                uiState.showContent();
                                view.onLoadPriceComplete(priceInfo);
                                //书籍加载价格异常
                                ToastUtils.showToastRes(R.string.reader_reading_price_error);
                            }
                        }

                        onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        uiState.showContent();
                        // Every failure still calls onLoadPriceComplete, with null, so the view
                        // always gets an answer.
                        view.onLoadPriceComplete(null);
                        ToastUtils.showToastRes(R.string.reader_reading_price_error);

                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }

    /**
     * 加载章节详情
     * int loadType：
     * 0x10 位表示重新加载
     * 0x100 位表示显示加载视图
     *
     * @param loadType 加载类型
     */
    @Override
    public void loadPage(int loadType) {
        // Bit 0x10 selects resType 273 instead of 272; bit 0x100 shows the view's own loading
        // layout rather than the uiState loading state.
        boolean isReloadData =   (loadType      & 0X10   ) == 0x10;
        boolean showLoadingView = (loadType & 0X100) == 0X100 ;
        int resType = 272;
        if(isReloadData){
            resType=273;
        }

        if (showLoadingView) {
            view.showLoadingLayout();
        }

        addDisposable(ApiObservables.getChapterDetail(bookId, resType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChapterDetail>() {
                    @Override
                    public void onNext(ChapterDetail result) {
                        // The chapter list is passed with the error flag false; the view decides
                        // how to handle an empty list.
                        view.onRefreshComplete(result.resourceList, false);
                        uiState.showContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view is notified of the error and the content is restored.
                        view.onRefreshComplete(null, true);
                        uiState.showContent();
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }

    /**
     * 加载阅读历史
     */
    public void loadReadHistory() {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<History>>() {
            @Override
            public void subscribe(ObservableEmitter<List<History>> e) throws Exception {
                // Reads the local history store on the io scheduler, which keeps disk access off
                // the main thread.
                List<History> historyList= ReadDataStore.getInstance().loadRecentHistories();
                e.onNext(historyList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<History>>() {
                    @Override
                    public void onNext(List<History> result) {
                        // Content is revealed only for a non-empty history, but the view is called
                        // in every case, including with an empty or null list.
                        if (!ListUtils.isEmpty(result)) {
                            uiState.showContent();
                        }
                        view.onLoadReadHistoryComplete(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        uiState.showContent();
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }

    /**
     * 选择阅读历史或阅读历史的下一资源启始资源
     */
    public void chooseStartResource(List<History> historyList, BookDetail.BookInfo book, List<ChapterDetail.ResourceList> resourceList) {
        // Without a price list nothing can be chosen, so selectedResId keeps its previous value.
        if (book.getPriceInfo() == null || ListUtils.isEmpty(book.getPriceInfo().priceList)) {
            return;
        }
        List<PaymentPrice.PriceItem> priceItemList = book.getPriceInfo().getPriceList();

        long resId = -1;
        if (!ListUtils.isEmpty(historyList)) {
            // Only the first history entry whose book id matches is used; its last resource
            // becomes the candidate.
            for (int i = 0, size = historyList.size(); i < size; i++) {
                //判断历史记录是否与书籍ID一致
                if (historyList.get(i).getBookId() == book.id) {
                    resId = historyList.get(i).getLastResId();
                    break;
                }
            }
        }
        if (resId != -1) {
            // 从价格列表中找到对应阅读历史的价格项
            boolean isFound = false;
            // A candidate that is itself a priced item is selected directly.
            for (int j = 0, size = priceItemList.size(); j < size; j++) {
                if (priceItemList.get(j).resId == resId) {
                    selectedResId = priceItemList.get(j).resId;
                    isFound = true;
                    break;
                }
            }

            // 如果没有到对应阅读历史的价格项，则找到阅读历史的下一资源
            if (!isFound && !ListUtils.isEmpty(resourceList)) {
                // Otherwise the resource after the candidate in the chapter list is chosen; e.g.
                // candidate 42 with chapter ids 40, 42, 45 selects 45, while a candidate in the
                // last position selects nothing here.
                for (int i = 0, size = resourceList.size(); i < size; i++) {
                    if (resourceList.get(i).resId == resId && (i + 1) < size) {
                        selectedResId = resourceList.get(i + 1).resId;
                        isFound = true;
                    }
                }
            }

            // 最终没有选定当前资源的话就默认去第一个价格项
            if (!isFound) {
                // Falls back to the first price item when neither lookup found a resource.
                selectedResId = priceItemList.get(0).resId;
            }
        } else {
            // 默认资源id为价格列表的第一项对应的资源id
            selectedResId = priceItemList.get(0).resId;
        }
    }

    public void reloadChapter(){
        // 272 (0x110) sets both bits, so the chapter reloads with resType 273 and the loading
        // layout is shown.
        loadPage(272);
    }

    @Override
    public void reload() {
    }

    /**
     * Requires a non-empty list. The first and last section numbers show the list's order, and the
     * scan starts from the lower-numbered end; e.g. sections 1 to 50 are scanned forward and 50
     * down to 1 backward.
     */
    public ChapterDetail.ResourceList findSelectedResource(List<ChapterDetail.ResourceList> resourceList) {
        ChapterDetail.ResourceList firstResourceList = resourceList.get(0);
        ChapterDetail.ResourceList lastResourceList = resourceList.get(resourceList.size() - 1);
        ChapterDetail.ResourceList selectedResource;
        if (firstResourceList.section < lastResourceList.section) {
            selectedResource = findSelectedResourceFrom(resourceList, false);
        } else {
            selectedResource = findSelectedResourceFrom(resourceList, true);
        }

        return selectedResource;
    }

    /**
     * Returns the first entry in scan order whose resId equals selectedResId, or null when none
     * matches; the scan direction only matters when a resId appears more than once.
     */
    public ChapterDetail.ResourceList findSelectedResourceFrom(List<ChapterDetail.ResourceList> resourceList, boolean reverse) {
        ChapterDetail.ResourceList selectedResource = null;
        if (reverse) {
            for (int i = resourceList.size() - 1; i >= 0; i--) {
                if (selectedResId == resourceList.get(i).resId) {
                    selectedResource = resourceList.get(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < resourceList.size(); i++) {
                if (selectedResId == resourceList.get(i).resId) {
                    selectedResource = resourceList.get(i);
                    break;
                }
            }
        }

        return selectedResource;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (uiState != null) {
            // Releases the wrapper built in the constructor after the base presenter's own
            // cleanup.
            uiState.release();
        }
    }
}
