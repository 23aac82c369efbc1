/*
 * Loads recommended books of one recommend type for a BookView: the first page through loadPage
 * and further pages through reload. Both wrap ApiClient.getBookRecommendList in an Observable, run
 * it on an io thread and handle the result on the main thread. Each handler records
 * lastRecommendId and the returned id list, so the next reload can look up ids after the last item
 * shown. Each source Observable is kept in a field, recommendTask or recommendSource, which
 * destroy reads after the base teardown.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.model.BookRecomm;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.contract.BookContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class RecommendPresenter extends PagedBookPresenter<BookContract.BookView> implements BookContract.BookPresenter {
    private int recommendTypeId;
    private long lastRecommendId;
    /**
     * recommendType is sent as the only element of the type id array in every request.
     */
    public RecommendPresenter(Context context, BookContract.BookView view, int recommendType) {
        super(context, view);
        this.recommendTypeId = recommendType;
    }

    private Observable<BookRecomm> recommendTask;
    @Override
    public void loadPage(int refresh) {
        int type;
        int localType;
        boolean tempRefresh = (refresh & 0x10) == 16;
        // 0x10 picks request type 273 over 272 and 0x100 shows the loading layout first; for
        // example, refresh 0x100 shows the loading layout but requests type 272.
        boolean tempShowLoading = (refresh & 0x100) == 256;

        type = tempRefresh ? 273 : 272;
        localType = type;

        if (tempShowLoading){
            view.showLoadingLayout();
        }

        int finalType = localType;
        recommendTask = Observable.create(new ObservableOnSubscribe<BookRecomm>() {
            @Override
            public void subscribe(ObservableEmitter<BookRecomm> e) throws Exception {
                final int[] typeIds = new int[]{recommendTypeId};
                pageIndex = 1;
                Result<BookRecomm> result = ApiClient.getBookRecommendList(null, typeIds, pageIndex, pageSize, finalType);
                // Only a missing result or missing data counts as a failure; an empty recommend
                // list still reaches onNext and ends in the empty-data layout.
                if (result != null && result.data != null){
                    e.onNext(result.data);
                    e.onComplete();
                }else {
                    if (!e.isDisposed()){
                        e.onError(new Throwable());
                    }
                }
            }
        });

        addDisposable(recommendTask.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<BookRecomm>() {
            @Override
            public void onNext(BookRecomm bookRecomm) {
                handleResult(bookRecomm);
            }

            @Override
            public void onError(Throwable e) {
                if (!NetworkUtils.isNetworkConnected(context)){
                    view.showNetErrorLayout();
                }else {
                    view.showEmptyDataLayout();
                }
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(BookRecomm bookRecomm){
                // The list is raw-typed and passed to getLastId and the view as is;
                // lastRecommendId is set even when the list is null or empty, before the emptiness
                // check below.
                List tempList = bookRecomm.recommendList;
                //设置当前书籍id
                lastRecommendId = getLastId(tempList);
                //记录全部ids
                if (bookRecomm.idList != null && bookRecomm.idList.length > 0){
                    List<String> bookIds = Arrays.asList(bookRecomm.idList);
                    appendIdPage(bookIds, true);
                }

                if (tempList != null && tempList.size() > 0){

                    view.showBooks(tempList);
                    view.showContentLayout();
                }else {
                    view.showEmptyDataLayout();
                }
            }
        }));
    }

    @Override
    public void reload() {
        //需要根据id加载本地数据
        String currentBookId = "" + lastRecommendId;
        // These ids are sent in the request whether empty or not; isCache only decides the flag
        // given to appendIdPage.
        List<String> localIds = getIdsAfter(currentBookId);
        boolean isCache = localIds.size() > 0;

        recommendSource = Observable.create(new ObservableOnSubscribe<BookRecomm>() {
            @Override
            public void subscribe(ObservableEmitter<BookRecomm> e) throws Exception {
                final int[] typeIds = new int[]{recommendTypeId};
                // Loading more uses request type 0, and sends the current pageIndex and localIds
                // along with the type id.
                Result<BookRecomm> result = ApiClient.getBookRecommendList(localIds, typeIds, pageIndex, pageSize, 0);
                if (result != null && result.data != null){
                    e.onNext(result.data);
                    e.onComplete();
                }else {
                    if (!e.isDisposed()){
                        e.onError(new Throwable());
                    }
                }
            }
        });
        addDisposable(recommendSource.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<BookRecomm>() {
            @Override
            public void onNext(BookRecomm bookRecomm) {
                handleResult(bookRecomm);
            }

            @Override
            public void onError(Throwable e) {
                // When offline, the view gets a null page still marked as having more, plus a
                // network toast; when online, it gets a null page with no more.
                if (!NetworkUtils.isNetworkConnected(context)){
                    view.showMoreBooks(null, true);
                    view.showErrorToast(new ErrorException(ErrorException.Error.NETWORK));
                }else {
                    view.showMoreBooks(null, false);
                }
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(BookRecomm bookRecomm){
                List tempList = bookRecomm.recommendList;
                //设置当前书籍id
                lastRecommendId = getLastId(tempList);

                //记录全部ids
                if (bookRecomm.idList != null && bookRecomm.idList.length > 0){
                    List<String> bookIds = Arrays.asList(bookRecomm.idList);
                    appendIdPage(bookIds, !isCache);
                }

                // More is true only for a non-null list of at least 20 items; 20 gives true, while
                // 19 or null gives false.
                view.showMoreBooks(tempList, tempList == null ? false : (tempList.size() < 20 ? false : true));
                view.showContentLayout();
            }
        }));
    }

    /**
     * Holds the latest reload Observable and is replaced on each call; the subscription itself
     * goes to addDisposable, as in loadPage.
     */
    private Observable<BookRecomm> recommendSource;
    @Override
    public void destroy() {
        super.destroy();
        if (recommendTask != null){
            recommendTask.unsubscribeOn(Schedulers.io());
        }

        if (recommendSource != null){
            recommendSource.unsubscribeOn(Schedulers.io());
        }
    }
}
