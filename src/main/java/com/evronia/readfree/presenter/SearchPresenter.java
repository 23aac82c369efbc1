/*
 * Runs a keyword book search in pages of 20 against a StateManager supplied by the caller. search
 * resets to page 1, cancels earlier requests and drives the loading, empty, error and
 * network-failure states. loadMore fetches the next page for the same keyword, passes results to
 * view.showBooks and rolls the page back on failure. The keyword and page fields are shared
 * between the two, so loadMore must follow a search.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.model.Search;
import com.evronia.readfree.contract.BookListContract;

import app.com.uistate.StateManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter<BookListContract.BookListView> implements
        BookListContract.BookListPresenter {
    /**
     * 1-based page of the last request, advanced by loadMore and reset by search.
     */
    private int page = 1;
    private String keyword;
    private final int pageSize = 20;
    /**
     * Owned by the caller; it must have the "loading", "empty", "error" and "net_fail_state"
     * states, since those keys are shown here.
     */
    private StateManager loadingState;

    public SearchPresenter(Context context, BookListContract.BookListView view,
                           StateManager loadingState) {
        super(context, view);
        this.loadingState = loadingState;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        page = 1;
        loadingState.showState("loading");
        Observable<DataResult<Search>> observable = ApiObservables.searchBooks(page,
                pageSize, this.keyword);

        // Clearing disposes every earlier request, load-more ones included, so a late page for an
        // old keyword cannot reach the view.
        disposables.clear();
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult<Search>>() {
                    @Override
                    public void onNext(DataResult<Search> result) {
                        // A null result, a non-zero status or null data shows the error state;
                        // only a non-empty list shows content.
                        if (result != null) {
                            if (result.getStatus() == 0) {
                                if (result.data != null) {
                                    List<Book> books = result.data.searchList;
                                    if (books == null || books.size() <= 0) {
                                        loadingState.showState("empty");
                                    } else {
                                        // The second argument is true when a full page came back,
                                        // meaning more may exist: 20 books gives true, 7 gives
                                        // false.
                                        view.appendBooks(books, books.size() >= pageSize);
                                        loadingState.showContent();
                                    }
                                } else {
                                    loadingState.showState("error");
                                }
                            } else {
                                loadingState.showState("error");
                            }
                        } else {
                            loadingState.showState("error");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is shown as a network error only when the device is offline
                        // at the moment the error arrives.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            loadingState.showState("net_fail_state");
                        } else {
                            loadingState.showState("error");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    public void loadMore() {
        // When offline it calls setupRefresh and returns before page is advanced, so no rollback
        // is needed.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.setupRefresh();
            return;
        }

        // page advances before the request, and onError steps it back.
        page += 1;
        Observable<DataResult<Search>> observable = ApiObservables.searchBooks(page,
                pageSize, this.keyword);
        // Not cleared first, so several load-more requests can be pending at once, and each one
        // advances page.
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult<Search>>() {
                    @Override
                    public void onNext(DataResult<Search> result) {
                        // Every outcome other than a non-empty list still calls showBooks, with an
                        // empty list, so the view is told each time that the page finished.
                        if (result != null) {
                            if (result.getStatus() == 0) {
                                if (result.data != null) {
                                    List<Book> books = result.data.searchList;
                                    if (books == null || books.size() <= 0) {
                                        view.showBooks(new ArrayList<Book>());
                                    } else {
                                        view.showBooks(books);
                                    }
                                } else {
                                    view.showBooks(new ArrayList<Book>());
                                }
                            } else {
                                view.showBooks(new ArrayList<Book>());
                            }
                        } else {
                            view.showBooks(new ArrayList<Book>());
                        }

                        // The content state is shown after every delivered result, empty ones
                        // included.
                        loadingState.showContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the earlier increment, so a retry asks for the same page: after a
                        // failed page-3 request, page is back to 2.
                        page -= 1;
                        view.setupRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void loadNextPage() {

    }

    @Override
    public void loadPage(int loadDataType) {

    }
}
