/*
 * Loads a reading package by id and shows it through the view. The content view is wrapped in a
 * state layout that switches between loading, empty, error, network-error and offline screens. The
 * constructor wraps the content before any state is shown. loadPackage records the id so the retry
 * buttons repeat the last request, and destroy disposes pending requests and releases the state
 * layout.
 */
package com.evronia.readfree.presenter;

import android.content.Context;
import android.view.View;

import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.event.OfflineEvent;
import com.evronia.readfree.model.ReadPackageInfo;
import com.evronia.readfree.contract.ReadPackageContract;

import app.com.uistate.EmptyStateView;
import app.com.uistate.ErrorStateView;
import app.com.uistate.LoadingStateView;
import app.com.uistate.NetErrorStateView;
import app.com.uistate.OfflineStateView;
import app.com.uistate.StateManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

public class ReadPackagePresenter implements ReadPackageContract.ReadPackagePresenter {

    private ReadPackageContract.ReadPackageView view;
    private Context context;
    /**
     * The last id passed to loadPackage. The retry listeners read it when clicked, so they reload
     * the package requested most recently.
     */
    private long packageId;
    private CompositeDisposable disposables;
    private StateManager stateLayout;

    public ReadPackagePresenter(Context context, ReadPackageContract.ReadPackageView view, View contentView) {
        this.context = context;
        this.view = view;
        this.disposables = new CompositeDisposable();
        // The keys registered here are the only state names this class passes to showState. The
        // empty, network-error and error states all retry by calling loadPackage again.
        this.stateLayout = new StateManager.StateManagerBuilder()
                .addState("loading", new LoadingStateView())
                .addState("empty", new EmptyStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPackage(packageId);
                    }
                }))
                .addState("net_error", new NetErrorStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPackage(packageId);
                    }
                }))
                .addState("error", new ErrorStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPackage(packageId);
                    }
                }))
                .addState("offline", new OfflineStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }))
                .build();
        this.stateLayout.wrapContent(contentView);
    }



    @Override
    public void loadPackage(long packageId) {
        // Stored before the request is made, so a retry after a failure repeats this id.
        this.packageId = packageId;
        stateLayout.showState("loading");
        Observable<DataResult<ReadPackageInfo>> readPackageObservable = ApiObservables.getReadPackageInfo(packageId);
        // Only delivery is moved to the main thread. The thread that performs the request depends
        // on the observable that ApiObservables returns.
        Disposable disposable = readPackageObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult<ReadPackageInfo>>() {
                    @Override
                    public void onNext(DataResult<ReadPackageInfo> data) {
                        // Status 0 with non-null data is treated as success and status 2 as
                        // offline. Anything else, including a null result, falls through to the
                        // generic error branch.
                        if (data != null && data.getStatus() == 0 && data.data != null) {
                            ReadPackageInfo info = data.data;
                            // parseCanBuyInfo runs before the list check, so it also runs for a
                            // package that then ends up in an error state.
                            info.parseCanBuyInfo();
                            if (info.getList() != null && info.getList().size() > 0) {
                                stateLayout.showContent();
                                view.showPackage(info);
                            } else {
                                // An empty package list goes through the same error or
                                // network-error choice as a failed request.
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    stateLayout.showState("error");
                                } else {
                                    stateLayout.showState("net_error");
                                }
                            }
                        } else if (data != null && data.getStatus() == 2) {
                            // The OfflineEvent is posted to the default EventBus before the
                            // offline state is shown here.
                            EventBus.getDefault().post(new OfflineEvent());
                            stateLayout.showState("offline");
                        } else {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                stateLayout.showState("error");
                            } else {
                                stateLayout.showState("net_error");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error uses the same network check: error when available,
                        // network-error otherwise.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            stateLayout.showState("error");
                        } else {
                            stateLayout.showState("net_error");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void destroy() {
        // After dispose the composite disposes anything added later, so a loadPackage call after
        // destroy delivers nothing. The state layout is released last.
        disposables.dispose();
        stateLayout.release();
    }
}
