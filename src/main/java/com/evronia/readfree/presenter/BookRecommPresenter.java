/*
 * Loads one page of book recommendations for the single recommendation type given at construction
 * and pushes them into the list view held by the base presenter. loadPage reads the reload and
 * refresh bits from its flag and issues the request on the io scheduler. It reports the result on
 * the main thread as the content, empty or network-error layout. The subscription is handed to the
 * base class through addDisposable.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.model.BookRecomm;
import com.evronia.readfree.contract.ListContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BookRecommPresenter extends PagedBookPresenter<ListContract.ListView2> {

    /**
     * Sent as the only element of the type array in every request.
     */
    private int recommType = 0;

    public BookRecommPresenter(Context context, ListContract.ListView2 view, int recommType) {
        super(context, view);
        this.recommType = recommType;
    }

    @Override
    public void loadPage(int flag) {
        // The two bits are independent: 0x110 sets both reload and refresh, while 0x10 alone
        // refreshes without showing the loading layout.
        boolean isReload = 0x100 == (flag & 0x100);
        boolean isRefresh = 0x10 == (flag & 0x10);
        // The refresh bit alone decides which request policy value is sent.
        int requestPolicy = isRefresh ? 273 : 272;
        if (isReload) {
            view.showLoadingLayout();
        }
        // Always asks for page 1 with 200 items, and this method requests no later page.
        Disposable disposable = ApiObservables.getBookRecomm(null, new int[]{recommType}, 1, 200, requestPolicy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BookRecomm>() {
                    @Override
                    public void onNext(BookRecomm recomm) {
                        if (recomm != null && recomm.recommendList != null && recomm.recommendList.size() > 0) {
                            view.appendData(recomm.recommendList, false);
                            view.showContentLayout();
                        } else {
                            view.showEmptyDataLayout();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure while the device is connected is shown as empty data rather
                        // than as a separate error layout.
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            view.showNetErrorLayout();
                        } else {
                            view.showEmptyDataLayout();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        addDisposable(disposable);
    }

    @Override
    public void reload() { }

}
