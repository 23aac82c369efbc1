/*
 * Backs the bookshelf screen. It reads stored book stacks off the main thread, fills in each one's
 * last section and a count, and hands the list to an AdvertView. It also removes books from the
 * shelf both locally and on the server, tracks a download flag that decides when to toast a
 * finished download, and fetches logo adverts, filling third-party entries through the ad SDK
 * before display. Database and network work run on the IO scheduler and view calls on the main
 * thread, with each stream registered through addDisposable. The downloading flag is the only
 * state shared between calls.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;
import dalsanex.ixrovik.commonlib.advert.logo.LogoInfo;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.helper.AdvertPageUtils;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.Collection;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.History;
import com.evronia.readfree.contract.AdvertContract;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ShelfPresenter extends BasePresenter<AdvertContract.AdvertView> implements AdvertContract.AdvertPresenter {
    /**
     * Set by onDownloadStatusChanged when status 2 arrives at one of the first two positions, and
     * cleared by any status other than 2, 3 and 4. While set, it suppresses the finish toast for
     * status 4.
     */
    private boolean downloading = false;

    public ShelfPresenter(Context context, AdvertContract.AdvertView view) {
        super(context, view);
    }

    @Override
    public void reload() {
    }

    /**
     * loadType is ignored here; the shelf is always read from local storage, never from the
     * network.
     */
    @Override
    public void loadPage(int loadType) {
        addDisposable(
                Observable.create(new ObservableOnSubscribe<List<BookStack>>() {

                    @Override
                    public void subscribe(final ObservableEmitter<List<BookStack>> emitter) throws Exception {
                        // The argument 2 is passed through to the store as given.
                        List<BookStack> bookStacks = ReadDataStore.getInstance().loadBookStacks(2);
                        if (bookStacks != null && bookStacks.size() > 0) {
                            for (BookStack item : bookStacks) {
                                long bookId = item.getBookId();
                                // The value from getTimestampOf is stored as the stack's buy
                                // count.
                                long buyCount = ReadDataStore.getInstance().getTimestampOf(bookId);
                                Chapters chapter = ReadDataStore.getInstance().loadChapter(bookId, item.getLastResId());
                                item.setBuyCount(buyCount);
                                if (chapter != null) {
                                    // The last section is the chapter's section when that is above
                                    // 0. Otherwise it is the history's read position, or 1 when
                                    // there is no history. It is also 1 when the chapter for
                                    // getLastResId is missing. Example: section 0 with history
                                    // position 5 gives 5.
                                    if (chapter.getSection() > 0) {
                                        item.setLastSection(chapter.getSection());
                                    } else {
                                        History history = ReadDataStore.getInstance().loadHistory(bookId);
                                        int lastSection = history != null ? history.getReadPosition() : 1;
                                        item.setLastSection(lastSection);
                                    }
                                } else {
                                    item.setLastSection(1);
                                }
                            }
                            emitter.onNext(bookStacks);
                            emitter.onComplete();
                        } else {
                            // An empty or null shelf goes down the error path instead of emitting
                            // an empty list.
                            emitter.onError(new Throwable());
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<BookStack>>() {

                            @Override
                            public void onNext(List<BookStack> bookStacks) {
                                handleBookStacks(bookStacks);
                            }

                            private void handleBookStacks(List<BookStack> bookStacks) {
                                view.showBookStacks(bookStacks, false);
                                view.showContentLayout();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors, including the empty-shelf case, still show the content
                                // layout, with a null list in place of stacks.
                                view.showBookStacks(null, false);
                                view.showContentLayout();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    public void removeBookStacks(final List<Long> ids) {
        // The ids are copied before the async work, so later changes to the caller's list do not
        // reach the IO loop.
        final List<Long> bookIds = new ArrayList<>();
        for (Long id: ids) {
            bookIds.add(id);
        }
        addDisposable(
                Observable.create(new ObservableOnSubscribe<List<BookStack>>() {

                    @Override
                    public void subscribe(ObservableEmitter<List<BookStack>> emitter) {
                        for (Long id: bookIds) {
                            // For each id the stack is marked with collect status 2 and its row
                            // deleted, then reading progress is reset. Last, its download folder
                            // is removed; the folder path is the reader download dir with the id
                            // appended.
                            BookStack bookStack = ReadDataStore.getInstance().loadBookStack(id);
                            bookStack.setCollectStatus(2);
                            ReadDataStore.getInstance().deleteBookStack(bookStack);
                            ReadDataStore.getInstance().resetProgress(id);
                            FileUtils.deleteRecursively(
                                    StoragePaths.getReaderDownloadDir() + id);
                        }
                        // Server-side removal starts only after all local deletes, as a separate
                        // stream.
                        removeCollections(bookIds);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<BookStack>>() {

                            // The observer does nothing, so the view is not told when removal
                            // ends.
                            @Override
                            public void onNext(List<BookStack> bookStacks) {
                                handleRemoved(bookStacks);
                            }

                            private void handleRemoved(List<BookStack> bookStacks) {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Posts each id with the value 1 to addCollections. Local rows are deleted with deleteByIds
     * only when that call returns true, so a failed request leaves them in place.
     */
    public void removeCollections(final List<Long> ids) {
        addDisposable(
                Observable.create(new ObservableOnSubscribe<Void>() {
                    @Override
                    public void subscribe(ObservableEmitter<Void> emitter) {
                        List<Collection.CollectionList> collectionLists = new ArrayList<>();
                        for (Long id: ids) {
                            collectionLists.add(new Collection.CollectionList(id.longValue(), 1));
                        }
                        if (ReadFreeApi.addCollections(collectionLists)) {
                            ReadDataStore.getInstance().deleteByIds(ids);
                        }
                        emitter.onNext(null);
                        emitter.onComplete();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Void>() {
                            @Override
                            public void onNext(Void aVoid) {
                                handleVoid(aVoid);
                            }

                            private void handleVoid(Void aVoid) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Maps a download status at a list position to the downloading flag and the finish toasts.
     * Status 2 at position 0 or 1 sets the flag. Status 3 at position 0 toasts at once. Status 4
     * may store the record again, and it toasts at position 0 only while no download is flagged.
     * Any other status clears the flag.
     */
    public void onDownloadStatusChanged(int position, Download download) {
        switch (download.getStatus()) {
            default:
                if (downloading) {
                    downloading = false;
                }
                break;
            case 2:
                if (position < 2) {
                    if (!downloading) {
                        downloading = true;
                    }
                }
                break;
            case 3:
                if (position == 0) {
                    ToastUtils.showToastRes(R.string.toast_download_finish);
                }
                break;
            case 4:
                // error codes 10..30 are stored again with status 3
                if (download.getCode() >= 10 && download.getCode() <= 30) {
                    // The copy carries the file id, message, counts and timestep, but not the
                    // error code.
                    Download newDown = new Download();
                    newDown.setFileId(download.getFileId());
                    newDown.setStatus(3);
                    newDown.setMessage(download.getMessage());
                    newDown.setDownedCount(download.getDownedCount());
                    newDown.setCanDownCount(download.getCanDownCount());
                    newDown.setTimestep(download.getTimestep());
                    ReadDataStore.getInstance().saveDownload(newDown);
                }
                // Example: status 4 at position 0 shows the toast after another status has cleared
                // the flag. While an earlier status 2 at position 0 or 1 has left the flag set, no
                // toast appears.
                if (position == 0 && !downloading) {
                    ToastUtils.showToastRes(R.string.toast_download_finish);
                }
                break;
        }
    }

    /**
     * Requests logo adverts for the channel at width 70 and resolves third-party entries inside
     * map on the IO scheduler. The result is then shown on the main thread. A null or empty result
     * and any error both end in showAdverts(null).
     */
    public void loadLogoAdverts(final int channel) {
        String width = String.valueOf(70);
        addDisposable(
                ApiClient.getLogoAds(channel, width)
                        .observeOn(Schedulers.io())
                        .map(new Function<LogoInfo, LogoInfo>() {

                            @Override
                            public LogoInfo apply(LogoInfo logoInfo) throws Exception {
                                if (logoInfo != null) {
                                    List<AdvertInfo> adverts = logoInfo.advertList;
                                    if (!ListUtils.isEmpty(adverts)) {
                                        for (int i= 0; i < adverts.size(); i++) {
                                            AdvertInfo advert = adverts.get(i);
                                            //若是第三方广告，则调用第三方广告sdk获取广告信息
                                            if (advert.sourceType == 1) {
                                                // Each request carries one id, built from the advert
                                                // id and its thirdId joined by an underscore.
                                                String[] thirdIds = {advert.id + "_" + advert.thirdId};
                                                // Blank device values are passed as empty strings
                                                // through emptyIfBlank, and the stored WebView user
                                                // agent falls back to "". Only the first returned
                                                // info is attached to the advert.
                                                List<ThirdAdAdvert.ThirdAdvertInfo> thirdAdvertInfoList =
                                                        ApiClient.getThirdAdverts(
                                                                AppContext.getApplication(), advert.sourceType,
                                                                thirdIds, AdvertPageUtils.emptyIfBlank(DeviceUtils.getAndroidId(AppContext.getApplication())),
                                                                AdvertPageUtils.emptyIfBlank(DeviceUtils.getMacAddress(AppContext.getApplication())),
                                                                AdvertPageUtils.emptyIfBlank(DeviceUtils.getSimOperatorCode()),
                                                                AdvertPageUtils.getNetworkType(AppContext.getApplication()),
                                                                SharedPrefsManager.getInstance().getString(SharedPrefsManager.PrefKeys.WEBVIEW_USER_AGENT_KEY, ""),
                                                                AdvertPageUtils.getThirdAdvertUrl(), channel);
                                                if (!ListUtils.isEmpty(thirdAdvertInfoList)) {
                                                    advert.thirdAdvert = thirdAdvertInfoList.get(0);
                                                } else {
                                                    //若第三方sdk获取数据为空，则去除该广告
                                                    adverts.remove(advert);
                                                    // Stepping i back makes sure the advert that shifted
                                                    // into index i is checked. For [A, B] with A empty,
                                                    // A is removed, i goes to -1 then 0, and B is
                                                    // examined.
                                                    i--;
                                                }
                                            }
                                        }
                                    }
                                }
                                return logoInfo;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<LogoInfo>() {

                            @Override
                            public void onNext(LogoInfo logoInfo) {
                                showLogoAdverts(logoInfo);
                            }

                            private void showLogoAdverts(LogoInfo logoInfo) {
                                if (logoInfo != null) {
                                    List<AdvertInfo> adverts = logoInfo.advertList;
                                    if (!ListUtils.isEmpty(adverts)) {
                                        view.showAdverts(adverts);
                                        return;
                                    }
                                }
                                view.showAdverts(null);
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.showAdverts(null);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }
}
