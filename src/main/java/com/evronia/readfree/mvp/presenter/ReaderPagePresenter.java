/*
 * Drives the reader page: it finds or downloads chapter text, splits it into pages, and records
 * reading progress. loadPage queues downloads of the requested chapter and its neighbours on
 * DownloadQueue. Each finished download reports to downloadListener, which acts only on the
 * chapter that loadPage last asked for. Chapters already on disk go to loadPageList, which
 * paginates on an IO thread, may append an advert page, and hands the result to the view on the
 * main thread. The presenter shares currentResId, direction, history, pageList and cachedContent
 * across these calls, and destroy disposes every subscription made through addDisposable.
 */
package com.evronia.readfree.mvp.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;

import com.evronia.readfree.callback.Parser;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.dao.entity.ReadStatistics;
import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.download.DownloadQueue;
import com.evronia.readfree.download.wrapper.ChapterDownloadTask;
import com.evronia.readfree.helper.AdvertPageUtils;
import com.evronia.readfree.helper.AutoBuyPrefs;
import com.evronia.readfree.helper.ContentDecoder;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.helper.ReaderLayoutConfig;
import com.evronia.readfree.helper.TextHelper;
import com.evronia.readfree.helper.TextPaginator;
import com.evronia.readfree.event.FreeLimitClearEvent;
import com.evronia.readfree.holder.ReloadBookShelfEvent;
import com.evronia.readfree.model.BookDetail.BookInfo;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.DownloadResult;
import com.evronia.readfree.model.History;
import com.evronia.readfree.contract.ReaderPageContract;
import com.evronia.readfree.widget.ReaderPageView;
import com.evronia.readfree.widget.ReaderView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ReaderPagePresenter implements ReaderPageContract.Presenter {
    /**
     * Turns a chapter text file path into its content string in loadPageList.
     */
    private Parser<String> contentCache;
    /**
     * Pages of the chapter on screen; loadPage paginates a downloaded chapter only while this list
     * is empty, so clearPageList forces a fresh pagination.
     */
    private List<Page> pageList = new ArrayList<>();
    /**
     * Text of the chapter most recently read by loadPageList; refreshTextSize paginates this
     * string again instead of reading the file.
     */
    private String cachedContent;
    private Context context;
    private ReaderPageContract.ReaderPageDisplay view;
    /**
     * Resource id from the latest loadPage call; download results for any other chapter are
     * ignored.
     */
    private long currentResId;
    private ReaderView.ResultDirection direction;
    /**
     * Set only when loadPage is called with CURR, and null after any other direction, so the view
     * gets null history on page turns.
     */
    private History history;
    protected CompositeDisposable compositeDisposable;
    /**
     * Receives results for every task that downloadChapter queues, including prefetched
     * neighbours. A neighbour's result is dropped unless it matches currentResId. Success
     * paginates with the last stored direction, and each failure kind maps to a page state.
     * RESULT_EMPTY shows OFFLINE, the same state as RESULT_OFFLINE.
     */
    private ChapterDownloadTask.DownloadCallback downloadListener = new ChapterDownloadTask.DownloadCallback() {
        @Override
        public void onDownloadResult(Chapters chapters, DownloadResult result, BookInfo bookInfo1) {
            if (currentResId == chapters.getResId()) {
                switch (result) {
                    case RESULT_SUCCEED:
                        loadPageList(bookInfo1, chapters, direction);
                        break;
                    case RESULT_VIP:
                        view.showPageView(ReaderPageView.PageState.PAYMENT, chapters, history);
                        break;
                    case RESULT_OFFLINE:
                        view.showPageView(ReaderPageView.PageState.OFFLINE, chapters, history);
                        break;
                    case RESULT_ERROR:
                        view.showPageView(ReaderPageView.PageState.ERROR, chapters, history);
                        break;
                    case RESULT_EMPTY:
                        view.showPageView(ReaderPageView.PageState.OFFLINE, chapters, history);
                        break;
                    case RESULT_PAY_ERROR:
                        view.showPageView(ReaderPageView.PageState.PAY_EROOR, chapters, history);
                        break;
                    case RESULT_NO_COIN:
                        view.showPageView(ReaderPageView.PageState.NO_COIN, chapters, history);
                        break;
                    case RESULT_NEED_SHARE_ERROR:
                        view.showPageView(ReaderPageView.PageState.NEED_SHARE_EROOR, chapters, history);
                        break;
                }
            }
        }
    };

    public ReaderPagePresenter(Context context, ReaderPageContract.ReaderPageDisplay view ) {
        this.context = context;
        this.view = view;
        this.contentCache = ContentDecoder.getInstance();
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * A null book saves nothing. A book with no history row gets one inserted on an IO thread,
     * while an existing row is updated synchronously. The bookshelf entry is then refreshed in
     * either case.
     */
    public void saveReadProgress(BookInfo bookInfo, long resId, int pageIndex, int alreadySections, long sectionsCount) {
        if (bookInfo == null) {
            return;
        }
        History history = ReadDataStore.getInstance().loadHistory(bookInfo.id);
        if (history == null) {
            insertHistory(bookInfo, resId, pageIndex, alreadySections);
        } else {
            updateHistory(history, resId, pageIndex, alreadySections);
        }
        updateBookStack(bookInfo, resId, alreadySections, sectionsCount);
    }

    /**
     * Only books already on the shelf are touched. When the chapter row is found, its name and the
     * id of the following chapter are stored, with 0 if it is the last chapter. The position
     * fields are written even when the chapter row is missing.
     */
    private void updateBookStack(BookInfo bookInfo, long resId, int alreadySections, long sectionsCount) {
        if (ReadDataStore.getInstance().existsBookStack(bookInfo.id)) {
            BookStack bookStack = ReadDataStore.getInstance().loadBookStack(bookInfo.id);
            Chapters chapters = ReadDataStore.getInstance().loadChapter(bookInfo.id, resId);
            if (chapters != null) {
                bookStack.setLastSectionName(chapters.getResName());
                Chapters nextChapter = ReadDataStore.getInstance().loadNextChapter(bookInfo.id, chapters.getIndex());
                bookStack.setNextResId(nextChapter == null ? 0 : nextChapter.getResId());
            }
            bookStack.setLastResId(resId);
            bookStack.setReadPosition(alreadySections);
            bookStack.setSectionCount(sectionsCount);
            ReadDataStore.getInstance().updateBookStack(bookStack);
            EventBus.getDefault().post(new ReloadBookShelfEvent());
        }
    }

    /**
     * pageIndex goes to readPosition and alreadySections to playpos. The timestamp is refreshed
     * and updateType reset to 0 before saving.
     */
    private void updateHistory(History history, long resId, int pageIndex, int alreadySections) {
        history.setLastResId(resId);
        history.setReadPosition(pageIndex);
        history.setPlaypos(alreadySections);
        history.setCreateTime(System.currentTimeMillis());
        history.setUpdateType(0);
        ReadDataStore.getInstance().updateHistory(history);
    }

    /**
     * After saving the new history and asking the shelf to reload, it reads the recent histories
     * and sends them to the server with section progress filled in. The observer ignores results
     * and errors, so a failed save or upload gives no feedback.
     */
    private void insertHistory(final BookInfo bookInfo, final long resId, final int pageIndex, final int alreadySections) {
        addDisposable(Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                History history = new History();
                history.setBookCover(bookInfo.cover);
                history.setBookId(bookInfo.id);
                history.setLastResId(resId);
                history.setReadPosition(pageIndex);
                history.setPlaypos(alreadySections);
                history.setBookName(bookInfo.name);
                history.setCreateTime(System.currentTimeMillis());
                ReadDataStore.getInstance().saveHistory(history);
                EventBus.getDefault().post(new ReloadBookShelfEvent());
                List<History> historyList = ReadDataStore.getInstance().loadRecentHistories();
                if (!ListUtils.isEmpty(historyList)) {
                    ReadFreeApi.addRecentListen(fillAlreadySections(historyList));
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(null);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Void>() {
            @Override
            public void onNext(Void value) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Builds a map from book id, as a string, to the alreadySections value in this user's read
     * statistics. If two statistics share a book id, the later one wins. A history with no
     * matching statistic gets null. If there are no statistics, the list is returned untouched.
     */
    private List<History> fillAlreadySections(List<History> recentList) {
        List<ReadStatistics> readStatisticsList = ReadDataStore.getInstance().loadReadStatisticsList(AccountManager.getUserId());
        if (readStatisticsList != null && readStatisticsList.size() > 0) {
            HashMap<String, String> alreadySectionMap = new HashMap<>();
            for (ReadStatistics s : readStatisticsList) {
                if (s != null) {
                    alreadySectionMap.put(String.valueOf(s.getBookId()), s.getAlreadySections());
                }
            }
            for (History h: recentList) {
                if (h != null) {
                    h.setAlreadySections(alreadySectionMap.get(String.valueOf(h.getBookId())));
                }
            }
        }
        return recentList;
    }

    /**
     * Prefetching depends on direction. CURR queues the previous chapter and, unless auto-buy is
     * on for the book, the next chapter with the payment flag set, then loads the saved history.
     * LEFT queues only the previous chapter and turns loading off. RIGHT queues the next chapter
     * only when preload is true.
     */
    public void loadPage(BookInfo bookInfo, long bookId, Chapters chapters, ReaderView.ResultDirection direction, boolean preload) {
        currentResId = chapters.getResId();
        this.direction = direction;
        long index = chapters.getIndex();
        boolean showLoading = true;
        history = null;
        switch (direction) {
            case CURR:
                downloadChapter(ReadDataStore.getInstance().loadPrevChapter(bookId,index),false,bookInfo);
                if(!AutoBuyPrefs.isAutoBuy(bookId+"")) {
                    downloadChapter(ReadDataStore.getInstance().loadNextChapter(bookId,index),true,bookInfo);
                }
                history = ReadDataStore.getInstance().loadHistory(bookId);
                break;
            case LEFT:
                downloadChapter(ReadDataStore.getInstance().loadPrevChapter(bookId,index),false,bookInfo);
                showLoading = false;
                break;
            case RIGHT:
                if (preload) {
                    downloadChapter(ReadDataStore.getInstance().loadNextChapter(bookId,index),true,bookInfo);
                }
                break;
            default:
                showLoading = false;
                break;
        }

        // The showLoading value is passed as downloadChapter's isNeedPayment argument. For
        // example, a LEFT turn onto a chapter not on disk queues it with false.
        if (!isDownloaded(chapters)) {
            downloadChapter(chapters,showLoading,bookInfo);
        } else {
            // An already downloaded chapter is paginated only when no pages are held. Otherwise
            // the current pageList stays and the view is not called.
            if (pageList.size() == 0) {
                loadPageList(bookInfo,chapters,direction);
            }
        }
        // Starts every queued task, including the neighbour prefetches queued above.
        DownloadQueue.getInstance().executeAll();

    }

    /**
     * Null chapters and chapters whose file already exists are skipped. So calling this with a
     * missing previous chapter, at the start of a book, does nothing.
     */
    private void downloadChapter(Chapters chapters, boolean isNeedPayment, BookInfo bookInfo) {
        if (chapters != null && !isDownloaded(chapters)) {
            ChapterDownloadTask chapterDownloadTask = new ChapterDownloadTask(context,chapters, downloadListener,isNeedPayment, bookInfo);
            DownloadQueue.getInstance().enqueue(chapterDownloadTask);
        }
    }

    /**
     * Reads the chapter file and paginates it to the configured content height. Empty text, or a
     * result with no pages, raises onError.
     */
    private void loadPageList(final BookInfo bookInfo, final Chapters chapters, final ReaderView.ResultDirection direction) {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<Page>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Page>> emitter) throws Exception {
                cachedContent = (String) contentCache.parse(FileUtils.buildTextPath(chapters.getBookId()+"",chapters.getSection()+""));
                if (!TextHelper.isEmptyOrNull(cachedContent)) {
                    List<Page> pageList = TextPaginator.paginate(chapters.getResName(), cachedContent, ReaderLayoutConfig.getInstance().getTextConfig().getContentHeight());
                    if (pageList.size() > 0) {
                        emitter.onNext(pageList);
                        emitter.onComplete();
                        return;
                    }
                }
                emitter.onError(new Throwable());
            }
        }).map(new Function<List<Page>, List<Page>>() {
            @Override
            public List<Page> apply(List<Page> pages) throws Exception {
                List<AdvertInfo> adverts = AdvertDatabase.getInstance().queryAdverts(Arrays.asList(72, 73));
                if (!ListUtils.isEmpty(adverts) && !ListUtils.isEmpty(AdvertPageUtils.filterByType(adverts, 72))) {
                    if (canShowAdvert(bookInfo, chapters)) {
                        pages.add(new Page(1,adverts));
                    }
                }
                return pages;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<List<Page>>() {
            @Override
            public void onNext(List<Page> value) {
                onPageListLoaded(value);
            }

            // Replacing pageList here makes later loadPage calls for downloaded chapters skip
            // pagination until clearPageList runs.
            public void onPageListLoaded(List<Page> value) {
                pageList = value;
                view.loadPageListSucceed(chapters, history, value, direction);
            }

            // On failure the view shows ERROR and the chapter is queued again with no listener.
            // That download's result never reaches the view, and the user has to reload to see it.
            @Override
            public void onError(Throwable e) {
                view.showPageView(ReaderPageView.PageState.ERROR, chapters, history);
                ChapterDownloadTask chapterDownloadTask = new ChapterDownloadTask(context,chapters, null, true, bookInfo);
                DownloadQueue.getInstance().enqueue(chapterDownloadTask);
                DownloadQueue.getInstance().executeAll();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    // Books in states 1, 2 or 3 get no advert page on their last section.
    private boolean canShowAdvert(BookInfo bookInfo, Chapters chapters) {
        // Missing book or chapter data allows the advert. Example: contentState 2 with section 50
        // of 50 returns false, while section 49 of 50 returns true.
        if (chapters != null && bookInfo != null) {
            int contentState = bookInfo.contentState;
            long currSection = chapters.getSection();
            long allSection = bookInfo.sections;
            LogUtil.log(6,"ReaderPagePresenter", "当前章节：" + currSection + "，总章节：" + allSection + "，书籍状态：" + contentState);
            return (contentState != 2 &&
                    contentState != 3 &&
                    contentState != 1) || currSection != allSection;
        }
        return true;
    }

    /**
     * Must follow a loadPageList for the same chapter, since it paginates cachedContent rather
     * than the file. An advert tail page from the old list is reused at the end. The break index
     * comes from the text width before bytesBefore in the old pages, matched against the new
     * pages, so the view can stay near the same text. Errors are ignored and leave the view
     * unchanged.
     */
    public void refreshTextSize(final Chapters chapters, final List<Page> pages, final int bytesBefore) {
        addDisposable(Observable.create(new ObservableOnSubscribe<List<Page>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Page>> emitter) throws Exception {
                List<Page> pageList = TextPaginator.paginate(chapters.getResName(), cachedContent, ReaderLayoutConfig.getInstance().getTextConfig().getContentHeight());
                Page tailItem = findAdvertTailPage(pages);
                if (tailItem != null) {
                    pageList.add(tailItem);
                }
                emitter.onNext(pageList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<List<Page>>() {
            @Override
            public void onNext(List<Page> value) {
                onRefreshed(value);
            }

            public void onRefreshed(List<Page> value) {
                int breakIndex = TextHelper.findBreakIndex(TextHelper.widthBefore(pages, bytesBefore), value);
                view.refreshTextSizeSucceed(value, breakIndex);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Looks at the last page only and returns it when its page index is 1, the index loadPageList
     * gives the advert page. An empty or null list yields null.
     */
    private Page findAdvertTailPage(List<Page> pages) {
        if (!ListUtils.isEmpty(pages)) {
            Page page = pages.get(pages.size() - 1);
            if (page != null && page.getPageIndex() == 1) {
                return page;
            }
        }
        return null;
    }

    /**
     * Only a PAYMENT state for a nonzero resource clears that resource's free-until time. The
     * event is posted only when a nonzero time was actually cleared, so repeated calls post it at
     * most once.
     */
    public void handlePaymentState(long resId, ReaderPageView.PageState state) {
        if (state == ReaderPageView.PageState.PAYMENT && resId != 0) {
            Details details = ReadDataStore.getInstance().loadDetails(resId);
            if (details != null && details.getFreeEndTime() != 0) {
                details.setFreeEndTime(0);
                ReadDataStore.getInstance().saveDetails(details);
                EventBus.getDefault().post(new FreeLimitClearEvent());
            }
        }
    }

    public void clearPageList() {
        pageList.clear();
    }

    /**
     * A positive resId is returned as is. Otherwise the shelf's last resource is used, and a
     * stored 0 counts because the test is >= 0. Example: resId 0 with a shelf value of 57 returns
     * 57, and with no shelf entry the book's last update is used.
     */
    public long resolveLastResId(long bookId, long resId) {
        if (resId <= 0) {
            BookStack bookStack = ReadDataStore.getInstance().loadBookStackById(bookId);
            if (bookStack != null && bookStack.getLastResId() >= 0) {
                resId = bookStack.getLastResId();
            } else {
                resId = ReadDataStore.getInstance().getLastUpdateOf(bookId);
            }
        }
        return resId;
    }

    public Chapters getChapter(long bookId, long resId) {
        return ReadDataStore.getInstance().loadChapter(bookId,resId);
    }

    public Chapters getPrevChapter(long bookId, long resId) {
        return ReadDataStore.getInstance().loadPrevChapter(bookId,resId);
    }

    public Chapters getNextChapter(long bookId, long resId) {
        return ReadDataStore.getInstance().loadNextChapter(bookId,resId);
    }

    /**
     * A chapter counts as downloaded when its text file exists, built from book id and section.
     * Content is not checked, so an empty file passes here and fails later in loadPageList.
     */
    private boolean isDownloaded(Chapters chapters) {
        String path = FileUtils.buildTextPath(chapters.getBookId()+"",chapters.getSection()+"");
        if (FileUtils.pathExists(path)) {
            return true;
        }
        return false;
    }

    /**
     * Every Rx subscription in this class goes through here so destroy can cancel it.
     */
    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Once disposed, the CompositeDisposable disposes anything added later, so a presenter cannot
     * be reused after destroy.
     */
    @Override
    public void destroy() {
        compositeDisposable.dispose();
    }
}
