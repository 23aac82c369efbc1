/*
 * Pages through an author's list from the server and pushes each page to a ListView2 view on the
 * main thread. loadPage always requests from cursor 0, drops entries that lack a name or
 * description, and switches the view between loading, content, empty and network-error layouts.
 * reload asks for the next page starting at lastShowOrder and hands rows only to showData. The two
 * methods therefore share one cursor, and reload relies on an earlier loadPage having set it.
 * Every request is registered through addDisposable from BasePresenter.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.helper.TextHelper;
import com.evronia.readfree.model.Author;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.contract.ListContract;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the first page of an author's list. reload() fetches the following page, using the stored
 * showOrder as its cursor.
 */
public class AuthorListPresenter extends BasePresenter<ListContract.ListView2> {
    /**
     * Set once by the constructor and narrowed with an int cast on every request.
     */
    private long authorId = 0;
    /**
     * Cursor for the next page. After loadPage it is the showOrder of the last kept item, or 0 when
     * nothing was kept. After reload it is the showOrder of the last item received.
     */
    private long lastShowOrder = 0;
    /**
     * Sent as the page size with every request and used as the threshold for the flag passed to
     * appendData.
     */
    private int pageSize = 20;

    public AuthorListPresenter(Context context, ListContract.ListView2 viewCallback, long authorId) {
        super(context, viewCallback);
        this.authorId = authorId;
    }

    @Override
    public void loadPage(int loadType) {
        // Bit 0x10 of loadType picks action type 273, otherwise 272. Bit 0x100 decides whether the
        // loading layout is shown first. For loadType 0x110 both apply.
        int actionType = (loadType & 0x10) == 16 ? 273 : 272;
        boolean isShowLoading = (loadType & 0x100) == 256;
        if (isShowLoading) {
            view.showLoadingLayout();
        }
        // The cursor 0L means loadPage always fetches from the start, whatever lastShowOrder
        // holds. The request runs on the IO scheduler and results arrive on the main thread.
        addDisposable(
                ApiObservables.getAuthorList((int) authorId, 0, pageSize, 0L, actionType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Author>() {
                            @Override
                            public void onNext(Author data) {
                                handleAuthors(data);
                            }

                            private void handleAuthors(Author author) {
                                if (author != null && author.status == 0) {
                                    List<Author.AuthList> authLists = author.authList;
                                    if (authLists != null && authLists.size() > 0) {
                                        // Filtering runs before the cursor is read, so the cursor
                                        // comes from the last kept item. If every row is filtered
                                        // out, the list is empty and the cursor becomes 0.
                                        removeInvalidAuthors(authLists);
                                        lastShowOrder = getLastShowOrder(authLists);
                                        if (authLists.size() == 0)
                                            view.showEmptyDataLayout();
                                        else {
                                            // The flag is true only when the filtered page still
                                            // reaches pageSize: 20 rows received with 2 filtered
                                            // leaves 18, so the flag is false.
                                            view.appendData(authLists,
                                                    authLists.size() >= pageSize);
                                            view.showContentLayout();
                                        }
                                    } else view.showEmptyDataLayout();
                                } else {
                                    // A null response or a non-zero status is shown as a network
                                    // error, not as empty data.
                                    view.showNetErrorLayout();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures show the network-error layout only when no network is
                                // available; any other error shows the empty layout.
                                if (!NetworkUtils.isNetworkAvailable(context))
                                    view.showNetErrorLayout();
                                else view.showEmptyDataLayout();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    @Override
    public void reload() {
        addDisposable(
                ApiObservables.getAuthorList((int) authorId, 0, pageSize, lastShowOrder, 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Author>() {
                            @Override
                            public void onNext(Author data) {
                                handleAuthors(data);
                            }

                            // An empty page or a non-zero status reports no more data.
                            private void handleAuthors(Author author) {
                                if (author != null && author.status == 0) {
                                    List<Author.AuthList> authLists = author.authList;
                                    if (authLists != null && authLists.size() > 0) {
                                        // The cursor is read before filtering, so it moves past
                                        // the whole server page even when the page's last row is
                                        // filtered out. The true flag is sent even if filtering
                                        // empties the list.
                                        lastShowOrder = getLastShowOrder(authLists);
                                        removeInvalidAuthors(authLists);
                                        view.showData(authLists, true);
                                    } else view.showData(null, false);
                                } else view.showData(null, false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Without a network the view also gets a NETWORK error toast;
                                // otherwise the failure looks the same to the view as reaching the
                                // end.
                                if (!NetworkUtils.isNetworkAvailable(context)) {
                                    view.showData(null, false);
                                    view.showErrorToast(new ErrorException(ErrorException.Error.NETWORK));
                                } else view.showData(null, false);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Returns 0 for null or empty input, else the showOrder of the final element in list order;
     * nothing here sorts the list.
     */
    protected long getLastShowOrder(List<Author.AuthList> authorList) {
        if (authorList == null || authorList.size() <= 0) {
            return 0;
        }
        return authorList.get(authorList.size() - 1).showOrder;
    }

    private void removeInvalidAuthors(List<Author.AuthList> authLists) {
        // Walks backwards so that remove(i) does not shift the indices still to be visited. The
        // caller's list is changed in place.
        for (int i = authLists.size() - 1; i >= 0; i--) {
            Author.AuthList authList = authLists.get(i);
            if (TextHelper.isEmptyOrNull(authList.name)
                    || TextHelper.isEmptyOrNull(authList.description)) {
                authLists.remove(i);
            }
        }
    }
}
