/*
 * The search history panel. Deleting an entry removes it from SearchHistoryDatabase, and choosing
 * a keyword forwards it, trimmed, to BookSearchActivity when that is the host. onLoadStart queries
 * the stored history and passes the result to showHistory on the main thread. The subscription is
 * kept in the base class's disposables.
 */
package com.evronia.readfree.ui.fragment;

import androidx.fragment.app.FragmentActivity;

import dalsanex.ixrovik.commonlib.advert.data.db.SearchHistoryDatabase;
import dalsanex.ixrovik.commonlib.search.BaseSearchHistoryFragment;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;

import com.evronia.readfree.ui.activity.BookSearchActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SearchHistoryFragment extends BaseSearchHistoryFragment {
    @Override
    protected void deleteHistory(HistoryInfo h) {
        SearchHistoryDatabase.getInstance().deleteHistory(h);
    }

    @Override
    protected void searchKeyword(String keyword) {

    }

    @Override
    protected void search(String keyword) {
        FragmentActivity activity = getActivity();
        // Any other host activity ignores the search.
        if (activity instanceof BookSearchActivity) {
            ((BookSearchActivity) activity).performSearch(keyword.trim());
        }
    }

    @Override
    protected void loadHistory() {

    }

    @Override
    protected void onLoadStart() {
        // No subscribeOn is applied, so the query runs on the subscribing thread and only delivery
        // moves to the main thread. The returned Disposable is added to disposables alongside the
        // fragment's other subscriptions.
        this.disposables.add(Observable.create(new ObservableOnSubscribe<List<HistoryInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HistoryInfo>> emitter) throws Exception {
                emitter.onNext(SearchHistoryDatabase.getInstance().queryHistory(1));
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                showHistory((List<HistoryInfo>) o);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }));
    }

}
