/*
 * Loads the logo advertisement and the welcome page together and hands the combined result to the
 * open-page view. loadOpenPage zips the two requests into one OpenPageInfo, which is emitted only
 * after both have produced a value. If either request fails or the result is null, the view
 * receives null instead. The subscription is kept in a separate CompositeDisposable, which destroy
 * disposes after the base presenter's cleanup.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.advert.logo.LogoInfo;
import dalsanex.ixrovik.commonlib.baseui.common.BasePresenter;

import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.model.OpenPageInfo;
import com.evronia.readfree.model.WelcomePageInfo;
import com.evronia.readfree.contract.OpenPageContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class WelcomePresenter extends BasePresenter<OpenPageContract.OpenPageView> implements OpenPageContract.OpenPagePresenter {

    /**
     * Holds only the open-page subscriptions, so destroy can cancel them apart from the base
     * presenter's own disposables.
     */
    private CompositeDisposable openPageDisposables = new CompositeDisposable();
    private OpenPageContract.OpenPageView openPageView;

    public WelcomePresenter(Context context, OpenPageContract.OpenPageView view) {
        super(context, view);
        this.openPageView = view;
    }

    public void loadOpenPage(String sid) {
        // Pairs the first value from each source; 16 and sid go to the logo request and 273 to the
        // welcome request.
        Observable observable = Observable.zip(
                ApiClient.getLogoAds(16, sid),
                ApiClient.getWelcomePage(273),
                new BiFunction<LogoInfo, WelcomePageInfo, OpenPageInfo>() {
                    @Override
                    public OpenPageInfo apply(LogoInfo result1, WelcomePageInfo result2) throws Exception {
                        return new OpenPageInfo(result1, result2);
                    }
                });
        openPageDisposables.add((Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<OpenPageInfo>() {
                    @Override
                    public void onNext(OpenPageInfo result) {
                        if (result != null) {
                            openPageView.openPage(result);
                        } else {
                            openPageView.openPage(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error still opens the page, with null, so startup continues without
                        // the combined info.
                        openPageView.openPage(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void destroy() {
        super.destroy();

        // Disposal is skipped when the container has already been disposed.
        if (openPageDisposables != null && !this.openPageDisposables.isDisposed()) {
            this.openPageDisposables.dispose();
        }
    }
}
