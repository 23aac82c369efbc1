/*
 * Backs a reading-history screen and keeps the local bookshelf and reading records in step with
 * the server. Each public entry point builds an RxJava chain that does database and network work
 * on the io scheduler and then hands the result to the view on the Android main thread. Except for
 * the flag 4096 branch of syncReadRecord, each chain is registered through addDisposable.
 * syncBookShelf picks one of three shelf strategies by flag, and they share the helpers that apply
 * a server list and build BookStack rows through ReadDataStore. The last sync day is kept in the
 * pref "pref_collect_b_sync_time". loadRecommend sets the pref that showGuideIfNeeded checks,
 * which links those two calls.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StorageUtils;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.contract.ChapterContract;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.dao.entity.ReadStatistics;
import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.data.ReadRecordSync;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.helper.ReaderPrefs;
import com.evronia.readfree.helper.ReadStatisticsManager;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.model.BookRecomm;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Collection;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.History;
import com.evronia.readfree.prefs.ShelfPrefKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class HistorySyncPresenter extends BasePresenter<ChapterContract.ChapterView> implements ChapterContract.ChapterPresenter {

    public HistorySyncPresenter(Context context, ChapterContract.ChapterView view) {
        super(context, view);
    }

    /**
     * Reads every stored history row on an io thread and shows it on the main thread. A failed
     * read still reaches the view with a null list, so the content layout is shown on both paths,
     * and the second argument to showHistories is always false here.
     */
    @Override
    public void loadPage(int page) {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<History>>() {
            @Override
            public void subscribe(ObservableEmitter<List<History>> emitter) throws Exception {
                emitter.onNext(ReadDataStore.getInstance().getHistories());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object obj) {
                        showHistories((List<History>) obj);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showHistories(null);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Shared by onNext and onError so that both paths end by calling
                    // showContentLayout after the list is handed over.
                    private void showHistories(List<History> histories) {
                        view.showHistories(histories, false);
                        view.showContentLayout();
                    }
                }));
    }

    @Override
    public void destroy() {
    }

    /**
     * Routes flag to a strategy: 0, 1, 16 and 256 run the incremental syncCollection, 4096 runs
     * replaceAllCollections and 65536 runs mergeCollections. Any other flag builds no stream, so
     * the view gets no callback. The force argument is only handed back to the view in
     * updateStatusDetail; syncCollection derives its own force from the flag bits.
     */
    public void syncBookShelf(final boolean force, final int flag) {
        Observable<Integer> syncOb = null;
        switch (flag) {
            case 0:
            case 1:
            case 16:
            case 256:
                syncOb = syncCollection(flag);
                break;
            case 4096:
                syncOb = replaceAllCollections();
                break;
            case 65536:
                syncOb = mergeCollections();
                break;
            default:
                break;
        }
        if (syncOb != null) {
            // On success the view gets the Integer result together with force and flag.
            // syncCollection and replaceAllCollections emit 1 when the server sent entries and 0
            // when its list was empty, while mergeCollections always emits 1. Any error, including
            // the bare Throwable emitted for a null server list, becomes updateProgress(flag).
            addDisposable(syncOb.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        public void onNext(Object obj) {
                            showSyncResult((Integer) obj);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.updateProgress(flag);
                        }

                        private void showSyncResult(Integer result) {
                            view.updateStatusDetail(force, result, flag);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }

    /**
     * 同步书籍收藏记录
     */
    private Observable<Integer> syncCollection(final int flag) {
        // force is true only when bit 0x10 is set. Among the flags routed here only 16 has it (16
        // & 0x10 = 16), while 0, 1 and 256 give 0 and take the non-forced path.
        final boolean force = 16 == (flag & 0x10);
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                long daySecond = DisplayUtils.getDayIndex(1);
                long lastSyncDaySecond = ReaderPrefs.getLong("pref_collect_b_sync_time", 0L);
                // 当天已同步过则不再同步
                if (force && daySecond == lastSyncDaySecond) {
                    // This early return emits nothing, so for flag 16 on a day already recorded
                    // the subscriber gets neither a result nor an error and the view is not
                    // updated.
                    return;
                }

                // 推送本地修改
                pushLocalChanges();

                // pushLocalChanges has already run before the fetch. On the non-forced path the
                // ids of collections already stored as synced are sent with the request, and the
                // forced path sends an empty list.
                List<Long> collections = new ArrayList<>();
                if (!force) {
                    // 给出本地已经存储的同步记录
                    collections = ReadDataStore.getInstance().getSyncedCollections();
                }

                // 同步记录
                List<Collection.CollectionList> collectList = ReadFreeApi.getCollectionList(10, collections);

                // A null list counts as a failed request. The sync day is stored before
                // applyServerCollections runs, so an exception thrown while applying reaches
                // onError with today already recorded.
                if (collectList != null) {
                    ReaderPrefs.putLong("pref_collect_b_sync_time", daySecond);
                    int result = 1;
                    // An empty list yields result 0 and leaves the local shelf untouched.
                    if (collectList.size() == 0) {
                        result = 0;
                    } else {
                        applyServerCollections(collectList);
                    }
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onNext(result);
                        observableEmitter.onComplete();
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable());
                    }
                }
            }
        });
    }

    /**
     * 1、向服务端推送本地记录
     * 2、更新本地同步记录为已同步
     */
    private void pushLocalChanges() {
        // 向服务端推送本地记录
        List<BookStack> unSynBookShelves = ReadDataStore.getInstance().getStacksByState(1);

        // Turns each pending stack into a change entry: collect status 0 becomes action 0 and any
        // other status becomes action 1. Only after addCollections reports success are local rows
        // touched: action 0 stacks get status 1 and action 1 stacks are deleted. For example, book
        // 5 with status 0 and book 7 with status 2 become (5,0) and (7,1); on success book 5 is
        // stored with status 1 and book 7 is removed. On failure nothing local changes.
        if (unSynBookShelves != null && unSynBookShelves.size() > 0) {
            List<Collection.CollectionList> changeList = new ArrayList<>();
            for (int i = 0, size = unSynBookShelves.size(); i < size; i++) {
                BookStack bookShelf = unSynBookShelves.get(i);
                int action = bookShelf.getCollectStatus() == 0 ? 0 : 1;
                changeList.add(new Collection.CollectionList(bookShelf.getBookId(), action));
            }

            boolean success = ReadFreeApi.addCollections(changeList);
            if (success) {
                ArrayList<Long> delIds = new ArrayList<>();
                ArrayList<BookStack> updateCollections = new ArrayList<>();
                for (Collection.CollectionList info : changeList) {
                    // 添加记录
                    if (info.action == 0) {
                        // The stack is looked up again by id, its status is set to 1 in memory,
                        // and all such stacks are written in one batch by updateStacks below.
                        BookStack bookShelf = ReadDataStore.getInstance().getStack(info.id);
                        bookShelf.setCollectStatus(1);
                        updateCollections.add(bookShelf);
                    } else {
                        delIds.add(info.id);
                    }
                }

                if (delIds.size() > 0) {
                    ReadDataStore.getInstance().deleteStacks(delIds);
                }

                if (updateCollections.size() > 0) {
                    ReadDataStore.getInstance().updateStacks(updateCollections);
                }
            }
        }
    }

    /**
     * 处理同步记录和本地，以及服务器和本地，最新状态混合集合
     */
    private void applyServerCollections(List<Collection.CollectionList> collectionLists) {
        // Sorts each server entry by updateState. State 2 means removal, which is acted on only
        // when the store still holds entries for that collectionId; then those entries, the stack
        // and its download folder are removed. Any other state creates or refreshes the stack,
        // with hasUpdate true only for state 1, and then refreshes the history cover.
        ArrayList<Long> delBooks = new ArrayList<>();
        ArrayList<BookStack> addBookShelf = new ArrayList<>();
        for (int i = 0, size = collectionLists.size(); i < size; i++) {
            Collection.CollectionList otherShelf = collectionLists.get(i);
            if (otherShelf.updateState == 2) {
                // 已删除
                List<Long> deleteChapters = ReadDataStore.getInstance().getCollectionEntries(otherShelf.collectionId);
                if (deleteChapters != null && deleteChapters.size() > 0) {
                    ReadDataStore.getInstance().deleteCollectionEntries(otherShelf.collectionId);
                    delBooks.add(otherShelf.id);
                    FileUtils.deleteRecursively(StoragePaths.getReaderDownloadDir() + otherShelf.id);
                }
            } else {
                boolean hasUpdate = otherShelf.updateState == 1;
                BookStack bookShelf = ReadDataStore.getInstance().getStack(otherShelf.id);
				if (bookShelf != null) {
					// A local stack with collect status 2 is replaced rather than updated: its id
					// goes to delBooks and a fresh stack with status 1 goes to addBookShelf.
					if (bookShelf.getCollectStatus() == 2) {
						// 本地标记为已删除，删除后重新添加
						delBooks.add(otherShelf.id);
						addBookShelf.add(buildStack(otherShelf, hasUpdate, 1));
					} else {
						updateStack(otherShelf, hasUpdate, bookShelf);
					}
				} else {
					// 本地不存在该书籍
					addBookShelf.add(buildStack(otherShelf, hasUpdate, 1));
				}
                updateHistoryCover(otherShelf.id, otherShelf.cover);
            }
        }

        // Deletions must run before insertions. A replaced stack has the same id in both lists, so
        // swapping these two blocks would delete the row that was just inserted.
        if (delBooks.size() > 0) {
            ReadDataStore.getInstance().deleteStacks(delBooks);
        }

        if (addBookShelf.size() > 0) {
            ReadDataStore.getInstance().insertStacks(addBookShelf);
        }
    }

    /**
     * 构建书籍实体
     */
    private BookStack buildStack(Collection.CollectionList collection, boolean hasUpdate, int collectionStatus) {
        // The server's collectionTime becomes the read time, and the caller chooses the collect
        // status: applyServerCollections passes 1, while the merge path passes 2.
        BookStack bookShelf = new BookStack(collection.id, collection.name, collection.cover);
        bookShelf.setCanDownCount(collection.canDownCount);
        bookShelf.setCollectionId(collection.collectionId);
        bookShelf.setHasUpdate(hasUpdate);
        bookShelf.setTotalCount(collection.totalCount);
        bookShelf.setCollectStatus(collectionStatus);
        bookShelf.setReadTime(collection.collectionTime);
        return bookShelf;
    }

    /**
     * 更新本地书籍记录
     */
    private void updateStack(Collection.CollectionList collection, boolean hasUpdate, BookStack bookShelf) {
        // Overwrites every field that comes from the server but keeps the local collect status and
        // reading progress. The row is written immediately instead of being batched like inserts
        // and deletes.
        bookShelf.setBookCover(collection.cover);
        bookShelf.setBookName(collection.name);
        bookShelf.setCanDownCount(collection.canDownCount);
        bookShelf.setHasUpdate(hasUpdate);
        bookShelf.setTotalCount(collection.totalCount);
        bookShelf.setCollectionId(collection.collectionId);
        bookShelf.setReadTime(collection.collectionTime);
        ReadDataStore.getInstance().updateStack(bookShelf);
    }

    /**
     * 重置本地书籍数据后，以服务端记录更新本地
     */
    private Observable<Integer> replaceAllCollections() {
        // There is no same-day check and no pushLocalChanges call here. resetLocalStacks pushes
        // every remaining stack itself, then the full server list, requested with a null id list,
        // is applied as in syncCollection.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                // 重置本地书籍数据
                resetLocalStacks();

                List<Collection.CollectionList> collectList = ReadFreeApi.getCollectionList(10, null);
                if (collectList != null) {
                    int result = 1;
                    ReaderPrefs.putLong("pref_collect_b_sync_time", DisplayUtils.getDayIndex(1));
                    if (collectList.size() == 0) {
                        result = 0;
                    } else {
                        applyServerCollections(collectList);
                    }
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onNext(result);
                        observableEmitter.onComplete();
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable());
                    }
                }
            }

            /**
             * 重置本地书籍数据
             */
            private void resetLocalStacks() {
                // Works on one list. Stacks with collect status 2 are deleted from the store and
                // removed from the list through the iterator. Each remaining stack is sent as
                // action 0 and set to status 0 in memory. That status is written only when
                // addCollections returns false. For example, A with status 1 and B with status 2
                // lead to B being deleted and (A,0) being sent; if the push fails, A is stored
                // with status 0.
                List<BookStack> bookShelves = ReadDataStore.getInstance().getAllStacks();
                if (bookShelves != null && bookShelves.size() > 0) {
                    List<Collection.CollectionList> collectionList = new ArrayList<>();
                    ArrayList<Long> delIds = new ArrayList<>();
                    for (Iterator<BookStack> it = bookShelves.iterator(); it.hasNext(); ) {
                        BookStack stack = it.next();
                        // 本地已删除
                        if (stack.getCollectStatus() == 2) {
                            // 将本地已删除的书籍直接从数据库删除
                            delIds.add(stack.getBookId());
                            it.remove();
                        } else {
                            collectionList.add(new Collection.CollectionList(stack.getBookId(), 0));
                            // 修改收藏状态为未同步
                            stack.setCollectStatus(0);
                        }
                    }

                    if (delIds.size() > 0) {
                        ReadDataStore.getInstance().deleteStacks(delIds);
                    }

                    if (!ReadFreeApi.addCollections(collectionList)) {
                        // 同步至服务端失败，书籍任然全为未同步状态
                        ReadDataStore.getInstance().updateStacks(bookShelves);
                    }
                }
            }
        });
    }

    /**
     * 合并服务端记录和本地修改记录
     */
    private Observable<Integer> mergeCollections() {
        // Merges first and then pushes local changes. Neither step reports failure, so every run
        // that is not disposed stores the sync day and emits 1.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                // 1、将服务端记录合并到本地
                mergeServerCollections();

                // 2、同步所有本地记录
                pushLocalChanges();

                if (!observableEmitter.isDisposed()) {
                    ReaderPrefs.putLong("pref_collect_b_sync_time", DisplayUtils.getDayIndex(1));
                    observableEmitter.onNext(1);
                    observableEmitter.onComplete();
                }
            }

            /**
             * 合并服务端书籍记录
             */
            private List<Collection.CollectionList> mergeServerCollections() {
                // A null reply is handled like an empty one, and both clear the whole local shelf.
                // When local stacks exist, collectSyncedBookIds first deletes stale ones. Every
                // server entry whose id is not in the returned set is then inserted with collect
                // status 2 and hasUpdate false. For example, server A (action 0) and B (action 1)
                // with local A and C: C is deleted, A is kept and B is inserted.
                List<Collection.CollectionList> collectIds = ReadFreeApi.getCollectionList(10, null);
                if (collectIds != null && collectIds.size() > 0) {
                    // 获取本地书籍记录
                    List<BookStack> localBooks = ReadDataStore.getInstance().getAllStacks();
                    // 添加和更新至本地
                    ArrayList<BookStack> addBookShelf = new ArrayList<>();
                    if (localBooks != null && localBooks.size() > 0) {
                        HashSet<Long> synIds = collectSyncedBookIds(collectIds, localBooks);

                        // 找出需要添加至本地的服务端书籍记录
                        for (Collection.CollectionList otherShelf : collectIds) {
                            if (!synIds.contains(otherShelf.id)) {
                                addBookShelf.add(buildStack(otherShelf, false, 2));
                            }
                        }
                    } else {
                        for (Collection.CollectionList otherShelf : collectIds) {
                            addBookShelf.add(buildStack(otherShelf, false, 2));
                        }
                    }

                    if (addBookShelf.size() > 0) {
                        ReadDataStore.getInstance().insertStacks(addBookShelf);
                    }
                } else {
                    // 服务端无记录，清空本地书架
                    ReadDataStore.getInstance().clearStacks();
                }

                return collectIds;
            }

            /**
             * 收集已同步书籍id列表
             */
            private HashSet<Long> collectSyncedBookIds(List<Collection.CollectionList> serverShelves, List<BookStack> bookShelves) {
                // A later duplicate of a server id overwrites the earlier one in the map. A local
                // stack survives only when the server lists it with action 0; a non-zero action or
                // absence from the list deletes it. A deleted book that the server does list is
                // outside the returned set, so the caller inserts it again with status 2.
                HashMap<Long, Integer> serShelvesMap = new HashMap<>();
                HashSet<Long> synIds = new HashSet<>();
                ArrayList<Long> delBooks = new ArrayList<>();
                for (Collection.CollectionList serverShelve : serverShelves) {
                    serShelvesMap.put(serverShelve.id, serverShelve.action);
                }

                // 比较本地和服务端
                for (BookStack bookShelf : bookShelves) {
                    if (serShelvesMap.containsKey(bookShelf.getBookId())) {
                        if (serShelvesMap.get(bookShelf.getBookId()) == 0) {
                            synIds.add(bookShelf.getBookId());
                        } else {
                            delBooks.add(bookShelf.getBookId());
                        }
                    } else {
                        // 远程记录不存在
                        delBooks.add(bookShelf.getBookId());
                    }
                }

                if (delBooks.size() > 0) {
                    ReadDataStore.getInstance().deleteStacks(delBooks);
                }

                return synIds;
            }
        });
    }

    /**
     * 记录同步
     */
    public void syncReadRecord(final int flag) {
        // The pref defaults to true when it is unset, so unless false has been stored every flag
        // takes this first branch. Otherwise flags 1, 16, 256 and 65536 make the same call. Flag
        // 4096 resets read statistics before syncing with other arguments, and any other flag,
        // including 0, passes true for all three.
        if (SharedPrefsManager.getInstance().getBoolean("never_sync_read_record", true)) {
            ReadRecordSync.getInstance().syncRecords(false, true, true);
        } else if (flag == 1 || flag == 16 || flag == 256) {
            ReadRecordSync.getInstance().syncRecords(false, true, true);
        } else if (flag == 4096) {
            // reset and syncRecords run one after the other on the same io thread, so the reset
            // finishes first. This Single calls neither onSuccess nor onError and is not given to
            // addDisposable.
            Single.create(new SingleOnSubscribe<Void>() {
                @Override
                public void subscribe(SingleEmitter<Void> emitter) throws Exception {
                    ReadStatisticsManager.getInstance().reset();
                    ReadRecordSync.getInstance().syncRecords(true, true, false);
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        } else if (flag == 65536) {
            ReadRecordSync.getInstance().syncRecords(false, true, true);
        } else {
            ReadRecordSync.getInstance().syncRecords(true, true, true);
        }
    }

    /**
     * Called for each non-removed server entry. Books without a history row are skipped.
     */
    private void updateHistoryCover(long id, String cover) {
        History history = ReadDataStore.getInstance().getHistory(id);
        if (history != null) {
            history.setBookCover(cover);
            ReadDataStore.getInstance().updateHistory(history);
        }
    }

    /**
     * Sends addRecentListen a one-item list holding the history marked as deleted, with the
     * current user's section count copied in when statistics exist. Local deletion waits for the
     * server's answer. When no history row exists, an empty list is sent and the returned flag
     * still drives the local step.
     */
    public void deleteHistory(final long bookId) {
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                List<History> histories = new ArrayList<>();
                History history = ReadDataStore.getInstance().getHistory(bookId);
                if (history != null) {
                    ReadStatistics statistics = ReadDataStore.getInstance().getReadStatistics(AccountManager.getUserId(), bookId);
                    if (statistics != null) {
                        history.setAlreadySections(statistics.getAlreadySections());
                    }

                    // 状态改为删除
                    history.setIsDelete(1);
                    histories.add(history);
                }

                emitter.onNext(ReadFreeApi.addRecentListen(histories));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object obj) {
                        onHistoryDeleted((Boolean) obj);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToastRes(R.string.delete_history_fail);
                    }

                    @Override
                    public void onComplete() {
                    }

                    /**
                     * 有根据服务端是否删除成功来看本地是否删除
                     */
                    private void onHistoryDeleted(Boolean result) {
                        // A false result leaves local data unchanged and shows nothing; only an
                        // error shows the failure toast. The download folder stays while the book
                        // is still on the shelf. These store calls run on the main thread because
                        // they come after observeOn.
                        if (result) {
                            ReadDataStore.getInstance().deleteHistory(bookId);
                            // 书架中不存在该书籍时删除本地文件
                            if (!ReadDataStore.getInstance().hasStack(bookId)) {
                                FileUtils.deleteRecursively(StoragePaths.getReaderDownloadDir() + bookId);
                            }

                            List<History> historys = ReadDataStore.getInstance().getHistories();
                            view.showHistories(historys, false);
                        }
                    }
                }));
    }

    /**
     * 检测平否显示推荐导读
     */
    public void showGuideIfNeeded(final int position) {
        // The check runs on io and the resulting boolean goes to view.updateStatus with the
        // caller's position. loadRecommend sets the pref read below after saving a non-empty
        // recommendation, so this emits false for as long as that pref stays true.
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean show = false;
                // The guide shows only if no recommendation was saved yet, user state bit
                // 0x2000000 is clear, and the shelf holds no stack that is not deleted (state 2).
                if (!ReaderPrefs.getBoolean(ShelfPrefKeys.TOURIST_RECOMMEND_KEY, false) && (AccountManager.getUserState() & 0x2000000) < 1) {
                    List<BookStack> mTouristStacks = ReadDataStore.getInstance().getStacksByState(2);
                    if (mTouristStacks == null || mTouristStacks.size() < 1) {
                        show = true;
                    }
                }
                emitter.onNext(show);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        boolean show = (boolean) o;
                        view.updateStatus(show, position);
                    }
                }));
    }

    /**
     * Fetches recommendations, drops null or empty replies, stores the books as stacks and then
     * tells the view to refresh the item at position. A filtered-out reply completes the stream
     * without calling either consumer.
     */
    public void loadRecommend(final int position) {
        addDisposable(ApiObservables.getBookRecomm(null, new int[]{21},
                1, 5, 0)
                .filter(new Predicate<BookRecomm>() {
                    @Override
                    public boolean test(BookRecomm bookRecomm) throws Exception {
                        return bookRecomm != null && bookRecomm.recommendList != null && bookRecomm.recommendList.size() > 0;
                    }
                })
                .map(new Function<BookRecomm, List<BookStack>>() {
                    @Override
                    public List<BookStack> apply(BookRecomm recommend) throws Exception {
                        List<BookStack> books = new ArrayList<>(recommend.recommendList.size());
                        // Read times are spread one second apart and end just before now, which
                        // keeps the list order. For example, three books at time T get T-3000,
                        // T-2000 and T-1000 milliseconds.
                        long current = System.currentTimeMillis();
                        // 预留每条记录的保存时间
                        current = current - recommend.recommendList.size() * 1000;
                        // 将数据保存至本地
                        HashMap<Long, BookStack> recommendBooksMap = new HashMap<>(recommend.recommendList.size());
                        // The id string starts and ends with a comma; for example, ids 3 and 8
                        // give ",3,8,".
                        StringBuilder idsBuilder = new StringBuilder();
                        idsBuilder.append(",");
                        for (Book book : recommend.recommendList) {
                            // 保存书籍记录
                            BookStack stack = new BookStack();
                            stack.setBookId(book.getId());
                            stack.setBookName(book.getName());
                            stack.setBookCover(book.getCover());
                            stack.setReadTime(current);
                            books.add(stack);
                            current += 1000;
                            idsBuilder.append(stack.getBookId());
                            idsBuilder.append(",");
                            recommendBooksMap.put(stack.getBookId(), stack);
                        }

                        // Progress is copied into the same BookStack objects held in books, so the
                        // insertStacks call below saves it. Removing entries from the map does not
                        // affect books.
                        applyHistoryProgress(recommendBooksMap);

                        saveRecommendIds(idsBuilder.toString());

                        // 保存至数据仓库
                        ReadDataStore.getInstance().insertStacks(books);

                        return books;
                    }

                    /**
                     * 应用本地历史进度至推荐书籍中显示
                     * @param recommendBooksMap 推荐书籍集合
                     */
                    private void applyHistoryProgress(HashMap<Long, BookStack> recommendBooksMap) {
                        // 更新本地阅读进度
                        List<History> histories = ReadDataStore.getInstance().getHistoriesByIds(recommendBooksMap.keySet());
                        if (histories != null && histories.size() > 0) {
                            for (History history : histories) {
                                if (history != null) {
                                    // The history's playpos becomes the stack's read position and
                                    // its read position becomes the last section. A section count
                                    // from stored Details replaces totalCount when one exists.
                                    BookStack stack = recommendBooksMap.remove(history.getBookId());
                                    stack.setLastResId(history.getLastResId());
                                    stack.setReadPosition(history.getPlaypos());
                                    stack.setLastSection(history.getReadPosition());

                                    // 应用详情中更新过来的章节数
                                    Details details = ReadDataStore.getInstance().getDetails(history.getBookId());
                                    if (details != null) {
                                        stack.setTotalCount((int) details.getSections());
                                    }
                                }
                            }
                        }
                    }

                    /**
                     * 保存书籍id至本地
                     */
                    private void saveRecommendIds(String recommands) {
                        // The key depends on login state, and in both cases the tourist flag is
                        // set to true.
                        if (AccountManager.isLogin()) {
                            ReaderPrefs.putString(ShelfPrefKeys.RECOMMEND_KEY, recommands);
                        } else {
                            ReaderPrefs.putString("pref_tourist_book_shelf_recommend_list", recommands);
                        }
                        ReaderPrefs.putBoolean(ShelfPrefKeys.TOURIST_RECOMMEND_KEY, true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        view.onItemChanged(position);
                    }
                }, new Consumer<Object>() {
                    // Any error from the request, the filter or the map removes the item instead
                    // of refreshing it.
                    @Override
                    public void accept(Object o) throws Exception {
                        view.onItemRemoved(position);
                    }
                }));
    }
}
