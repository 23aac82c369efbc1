/*
 * Fetches the whole ranking list in one request and shows it through a RankingView, switching the
 * inherited stateLayout between its string-keyed loading, content, empty, error and
 * network-failure states.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.model.RankingItem;
import com.evronia.readfree.contract.RankingContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * des:获取排行列表
 */
public class RankingPresenter extends BaseStatePresenter<RankingContract.RankingView> {
    public RankingPresenter(Context context, RankingContract.RankingView view) {
        super(context, view);
    }

    @Override
    public void loadNextPage() {
        // The loading state is shown before subscribing, so it covers the whole request.
        stateLayout.showState("loading");
        // The arguments 272, -2 and 100 are the same on every call, so each call reloads the same
        // list instead of advancing a page.
        disposables.add(ApiClient.getRankingItems(272, -2, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult<RankingItem>>() {
                    @Override
                    public void onNext(DataResult<RankingItem> result) {
                        // A null result or null data shows the empty state; any non-null data
                        // shows content.
                        if (result != null && result.data != null) {
                            stateLayout.showContent();
                            view.showRankingItem(result.data);
                        } else {
                            stateLayout.showState("empty");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A connected device gets the generic error state; a disconnected one gets
                        // the network-failure state.
                        if (NetworkUtils.isNetworkConnected(context)) {
                            stateLayout.showState("error");
                        } else {
                            stateLayout.showState("net_fail_state");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }
}
