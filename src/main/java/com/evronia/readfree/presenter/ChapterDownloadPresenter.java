/*
 * Loads the downloadable chapter resources of one book into the view and reacts to download
 * progress reported through showDetails. loadPage shows the resource list, or else the empty or
 * network-error layout; reload does nothing. showDetails uses the download status, pagePlan and a
 * downloading flag kept across calls to decide when to save the downloaded count and when to show
 * the finish toast.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.contract.DetailsContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ChapterDownloadPresenter extends BasePresenter<DetailsContract.DetailsView> implements DetailsContract.DetailsPresenter {

    private long bookId;
    /**
     * Set by showDetails for status 2 when pagePlan is below 2, cleared by any status other than
     * 2, 3 and 4, and read by status 4 to hold back the finish toast.
     */
    private boolean downloading = false;

    public ChapterDownloadPresenter(Context context, DetailsContract.DetailsView view, long bookId) {
        super(context, view);
        this.bookId = bookId;
    }

    @Override
    public void loadPage(int pagePlan) {
        // The same bit test as the other presenters: bit 16 picks target 273 over 272, and bit 256
        // shows the loading layout first.
        boolean isRefresh = (pagePlan & (1 << 4)) == (1 << 4);
        boolean isShowLoading = (pagePlan & (1 << 8)) == (1 << 8);

        final int target = isRefresh ? 273 : 272;

        if (isShowLoading) {
            view.showLoadingLayout();
        }
        addDisposable(ApiObservables.getChapterDetail(bookId, target).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ChapterDetail>() {
            @Override
            public void onNext(ChapterDetail chapterDetail) {
                handleDetail(chapterDetail);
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

            private void handleDetail(ChapterDetail chapterDetail) {
                // Content needs status 0 and a non-empty resourceList; anything else, including a
                // null reply, shows the empty layout.
                if (chapterDetail != null && chapterDetail.status == 0) {
                    if (chapterDetail.resourceList != null && chapterDetail.resourceList.size() > 0) {
                        view.appendResources(chapterDetail.resourceList, false);
                        view.showContentLayout();
                    } else {
                        view.showEmptyDataLayout();
                    }
                } else {
                    view.showEmptyDataLayout();
                }
            }
        }));
    }

    @Override
    public void reload() {
    }

    @Override
    public void showDetails(int pagePlan, Details details, Download download) {
        switch (download.getStatus()) {
            case 2:
                if (pagePlan < 2) {
                    if (!downloading) {
                        downloading = true;
                    }
                }
                break;
            case 3:
                // When the caller passes no details, the stored Details for this book are loaded.
                // If neither exists, nothing is saved, but the toast rule still applies.
                if (details == null) {
                    details = ReadDataStore.getInstance().loadDetails(bookId);
                }
                if (details != null) {
                    // Saves a new BookStack built from the details' id, name and cover, with the
                    // downloaded count set as its downloadable count.
                    BookStack bookStack = new BookStack(details.getId(), details.getName(), details.getCover());
                    bookStack.setCanDownCount(download.getDownedCount());
                    ReadDataStore.getInstance().saveBookStack(bookStack);
                }
                if (pagePlan == 0) {
                    // For status 3, the finish toast appears only when pagePlan is exactly 0.
                    ToastUtils.showToastRes(R.string.toast_download_finish);
                }
                break;
            case 4:
                // Status 4 shows the same toast only when pagePlan is 0 and the flag is clear. For
                // example, status 2 with pagePlan 0 followed by status 4 gives no toast.
                if (pagePlan == 0 && !downloading) {
                    ToastUtils.showToastRes(R.string.toast_download_finish);
                }
                break;
            default:
                if (downloading) {
                    downloading = false;
                }
                break;
        }
    }
}
