/*
 * Loads one page of books related to a given book and hands them to the view, keeping every
 * subscription in the presenter's own CompositeDisposable. Success goes to showRelevant and
 * failure to refreshRelevant; destroy disposes all pending requests.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.model.Relevant;
import com.evronia.readfree.contract.RelevantContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RelevantPresenter implements RelevantContract.RelevantPresenter {
    private Context context;
    private RelevantContract.RelevantView view;
    /**
     * Once disposed, a CompositeDisposable disposes anything added later at once, so a
     * loadRelevant call after destroy starts a request that is cancelled immediately.
     */
    protected CompositeDisposable disposables;

    public RelevantPresenter(Context context, RelevantContract.RelevantView relevantView) {
        this.context = context;
        this.view = relevantView;

        disposables = new CompositeDisposable();
    }

    @Override
    public void loadRelevant(long bookId, int page) {
        // 17 and 0 are passed unchanged around bookId and page; the request runs on io and results
        // arrive on the main thread.
        addDisposable(ApiObservables.getRelevantBooks(17, bookId, page,
                0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Relevant>() {
                    @Override
                    public void onNext(Relevant relevant) {
                        view.showRelevant(relevant);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.refreshRelevant();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    public void addDisposable(Disposable subscription) {
        disposables.add(subscription);
    }

    @Override
    public void destroy() {
        disposables.dispose();
    }
}
