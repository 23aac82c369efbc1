/*
 * Pages through a list of book folders. loadPage restarts at page 1 and fills the view through
 * appendData and layout switches. reload asks for the next page using pageIndex and the id of the
 * last folder received. Both paths drop folders that have no books before showing them, and both
 * advance pageIndex after each successful reply, so each reload continues from where the previous
 * reply left off.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.model.BookFolder;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.contract.ListContract;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BookFolderPresenter extends BasePresenter<ListContract.ListView2> {

    /**
     * Id of the last folder kept from the latest reply after empty folders are removed; it is 0
     * when none was kept, which is also the value loadPage sends.
     */
    private long lastFolderId;
    private int pageSize = 20;
    private int pageIndex = 1;

    public BookFolderPresenter(Context context, ListContract.ListView2 view) {
        super(context, view);
        lastFolderId = 0;
    }

    @Override
    public void loadPage(int pagePlan) {
        boolean isRefresh = (pagePlan & (1 << 4)) == (1 << 4);
        boolean isShowLoading = (pagePlan & (1 << 8)) == (1 << 8);

        final int target = isRefresh ? 273 : 272;

        if (isShowLoading) {
            view.showLoadingLayout();
        }
        // Reset so that a fresh load always asks for page 1; a successful reply then moves it to
        // 2.
        pageIndex = 1;
        addDisposable(ApiObservables.getBookFolder(1, pageIndex, pageSize, 0, target).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<BookFolder>() {
            @Override
            public void onNext(BookFolder bookFolder) {
                handleFolder(bookFolder);
            }

            @Override
            public void onError(Throwable throwable) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    view.showNetErrorLayout();
                } else {
                    view.showEmptyDataLayout();
                }
            }

            @Override
            public void onComplete() {
            }

            private void handleFolder(BookFolder bookFolder) {
                // Counted before filtering because the has-more decision compares the server's
                // page against pageSize: 20 folders fetched with 5 of them empty still reports
                // more, while showing 15.
                int fetchedCount = bookFolder.folderList == null ? 0 : bookFolder.folderList.size();
                removeEmptyFolders(bookFolder.folderList);

                pageIndex++;
                lastFolderId = getLastFolderId(bookFolder.folderList);
                if (bookFolder.folderList != null && bookFolder.folderList.size() > 0) {
                    // More is reported when the server returned a full page before filtering.
                    if (fetchedCount >= pageSize) {
                        view.appendData(bookFolder.folderList, true);
                    } else {
                        view.appendData(bookFolder.folderList, false);
                    }
                    view.showContentLayout();
                } else {
                    // If every folder was empty, or the list was missing, the empty layout is
                    // shown even though the server replied.
                    view.showEmptyDataLayout();
                }
            }
        }));
    }

    @Override
    public void reload() {
        // Next-page request: the last argument is 0 instead of the loadPage target, and pageIndex
        // together with lastFolderId tell the server where to continue.
        addDisposable(ApiObservables.getBookFolder(1, pageIndex, pageSize, lastFolderId, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<BookFolder>() {
            @Override
            public void onNext(BookFolder bookFolder) {
                handleFolder(bookFolder);
            }

            @Override
            public void onError(Throwable throwable) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    // Offline failures call showData with null and true and add a network error
                    // toast; other failures pass null and false.
                    view.showData(null, true);
                    view.showErrorToast(new ErrorException(ErrorException.Error.NETWORK));
                } else {
                    view.showData(null, false);
                }
            }

            @Override
            public void onComplete() {
            }

            private void handleFolder(BookFolder bookFolder) {
                removeEmptyFolders(bookFolder.folderList);

                pageIndex++;
                lastFolderId = getLastFolderId(bookFolder.folderList);
                // Unlike loadPage, the filtered list goes to showData with true whatever its size,
                // and an empty or null list is passed on as it is.
                view.showData(bookFolder.folderList, true);
            }
        }));
    }

    protected long getLastFolderId(List<BookFolder.FolderList> newFolders) {
        if (newFolders != null && newFolders.size() > 0) {
            // Takes the id of the final element; returns 0 for a null or empty list.
            return newFolders.get(newFolders.size() - 1).id;
        }
        return 0;
    }

    private void removeEmptyFolders(List<BookFolder.FolderList> folderLists) {
        if (folderLists != null && folderLists.size() > 0) {
            // Walks from the end so that removing an element never shifts an index still to be
            // visited.
            for (int i = folderLists.size() - 1; i >= 0; i--) {
                BookFolder.FolderList f = folderLists.get(i);
                // A folder counts as empty when it is null or when its inner list is null or has
                // no items.
                if (f == null || f.list == null || f.list.size() == 0) {
                    folderLists.remove(i);
                }
            }
        }
    }
}
