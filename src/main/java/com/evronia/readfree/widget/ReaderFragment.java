/*
 * Hosts the reader view for one book and keeps track of which chapter and which page is showing.
 * onActivityCreated reads the arguments, registers for EventBus and battery broadcasts, and
 * resolves the starting resource id. The page-turn callbacks (hasNext/hasPrev,
 * drawPrePage/drawNextPage, showPageData) either move within mCurrPageList or ask the presenter to
 * load the previous or next chapter. The presenter answers through loadPageListSucceed,
 * refreshTextSizeSucceed or showPageView, which replace the page list and position and render a
 * page. Reading statistics and saved progress are updated as pages turn, and onDestroy undoes the
 * registrations made at start.
 */
package com.evronia.readfree.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.event.SpareEvent;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogButton;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerFragment;
import com.evronia.readfree.callback.PageController;
import com.evronia.readfree.callback.ReaderListener;
import com.evronia.readfree.contract.ReaderPageContract;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.download.DownloadQueue;
import com.evronia.readfree.holder.DownloadProgressEvent;
import com.evronia.readfree.holder.IntLongHolder;
import com.evronia.readfree.holder.ValueHolder;
import com.evronia.readfree.helper.AutoBuyPrefs;
import com.evronia.readfree.helper.ReadStatisticsManager;
import com.evronia.readfree.helper.TextHelper;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.History;
import com.evronia.readfree.mvp.presenter.ReaderPagePresenter;
import com.evronia.readfree.ui.activity.ReaderActivity;
import com.evronia.readfree.ui.activity.ReaderRecommActivity;
import com.evronia.readfree.widget.ReaderView.ResultDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 
 * 作用：阅读页容器视图
 */
public class ReaderFragment extends BaseContainerFragment<ReaderPagePresenter> implements ReaderPageContract.ReaderPageDisplay, PageController, ReaderListener {

    private static final String TAG = "ReaderFragment";
    private ReaderActivity mReaderActivity;
    private ReaderView mReadBookView;
    private long mBookId;
    /**
     * Resource id of the current chapter; set to -1 when no chapter is found, which skips the
     * progress save at the end of showPageData, and matched against DownloadProgressEvent.resId.
     */
    private long mCurrResId;
    /**
     * List position from the arguments; a value of 0 is replaced by 1 when statistics recording
     * starts.
     */
    private int mListPosition;
    /**
     * Position inside the chapter text; a CURR load passes it to findBreakIndex to pick the
     * opening page, page moves recompute it, and resetPagePos sets it back to 1.
     */
    private int mPlayPosition;
    private BookDetail.BookInfo mDetail;
    private Chapters mCurrentChapter;
    private Chapters mPreChapter;   // 前一章
    private Chapters mNextChapter;  // 后一章
    private int mPagePosition;  // 当前页在list里的列表位置
    /**
     * Pages of the current chapter; an empty list means nothing is displayed, which hasNext,
     * hasPrev and onReLoadData test for.
     */
    private List<Page> mCurrPageList = new ArrayList<>();
    private long mSectionCount;     //章节数
    /**
     * Kept so that onDestroy can dismiss the progress-jump dialog if it is still showing.
     */
    private Dialog mDialog;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true, inflate returns the container itself, so rootView is the
        // container and the reader_view lookup searches inside it.
        View rootView = inflater.inflate(R.layout.frg_reader, container, true);
        mReadBookView = (ReaderView) rootView.findViewById(R.id.reader_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering with EventBus before initData means events posted during the first load
        // already reach this fragment.
        EventBus.getDefault().register(this);
        initData();
        onoffTheme();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering; it is unregistered in onDestroy.
        mContext.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private void initData() {
        mReaderActivity = (ReaderActivity) getActivity();
        mBookId = getArguments().getLong("id");
        // Defaults to 0 when absent; the presenter then resolves the id actually used, from the
        // book id and this value.
        mCurrResId = getArguments().getLong("resId", 0);
        mListPosition = getArguments().getInt("listpos", 0);
        mPlayPosition = getArguments().getInt("playpos", 0);
        mDetail = (BookDetail.BookInfo) getArguments().getSerializable("data");
        // Chapter count passed along with every saveReadProgress call.
        mSectionCount = ReadDataStore.getInstance().getReadCount(mBookId);
        mCurrResId = getPresenter().resolveLastResId(mBookId, mCurrResId);
        // Hands this fragment to the reader view as its page-turn listener.
        mReadBookView.setTrackerEvent(this);

        initReadStatisticsHelper();
    }

    private void initReadStatisticsHelper() {
        // For example, listpos 0 records from 1 and listpos 5 records from 5.
        ReadStatisticsManager.getInstance().startRecording(mBookId, mListPosition == 0 ? 1 : mListPosition);
        ReadStatisticsManager.getInstance().loadThreshold(getActivity());
    }

    @Subscribe
    public void onEventMainThread(ValueHolder event) {
        // 0 opens the buy view, 1 shows a loading page, locks page moves and reloads the current
        // chapter, and 2 does nothing.
        if (event.getValue() == 0) { // 跳转到购买页
            mReaderActivity.openBuyView();
        } else if (event.getValue() == 1) { // 重新加载数据
            mReadBookView.showPageView(ReaderPageView.PageState.LOADING, ResultDirection.CURR, null, null, mBookId);
            mReadBookView.setMoveState(false);
            getPresenter().loadPage(mDetail, mBookId, mCurrentChapter, ResultDirection.CURR, false);
        } else if (event.getValue() == 2) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBookAfterShare(SpareEvent spareEvent) {
        onReLoadData();
    }

    @Override
    public void onReLoadData() {
        // Reloads only when no pages are held, so a refresh event never discards a chapter that is
        // already displayed.
        if (mCurrPageList.size() == 0) {
            mReadBookView.setMoveState(false);
            mReadBookView.showPageView(ReaderPageView.PageState.LOADING, ResultDirection.CURR, null, null, mBookId);
            getPresenter().loadPage(mDetail, mBookId, mCurrentChapter, ResultDirection.CURR, false);
        }
    }

    @Override
    public void onRefreshData(long resId, int playPosition) {
        // A call with the current resource id is ignored; the jump dialog reloads the same chapter
        // through its own branch.
        if (mCurrResId != resId) {
            mCurrResId = resId;
            mPlayPosition = playPosition;
            // Clearing first makes onReLoadData and hasNext/hasPrev treat the view as empty until
            // the new chapter arrives.
            mCurrPageList.clear();
            showPageData(ResultDirection.CURR);
        }
    }

    @Override
    public void onoffTheme() {
        mReadBookView.onoffTheme();
    }

    @Override
    public void onFontChange() {
        // Fetched before the size check because the description refresh below needs the chapter
        // even when no pages are held.
        Chapters chapters = getPresenter().getChapter(mBookId, mCurrResId);
        if (mCurrPageList.size() > 0) {
            mReadBookView.showPageView(ReaderPageView.PageState.LOADING, ResultDirection.CURR, null, null, mBookId);
            mReadBookView.setMoveState(false);
            // Re-pagination result comes back through refreshTextSizeSucceed, which unlocks page
            // moves again.
            getPresenter().refreshTextSize(chapters, mCurrPageList, mPagePosition);
        }
        if (!TextHelper.isEmptyOrNull(chapters.getDesc())) {
            mReadBookView.refreshDescTextSize(chapters);
        }
    }


    /**
     * 电池状态变化
     */
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Integer percentage, for example level 45 with scale 50 gives 90; when the extras
                // are missing, the defaults give 0.
                int percentage = level * 100 / scale;
                onBatteryChange(percentage);
            }
        }
    };

    public void onBatteryChange(int percentage) {
        // The receiver can fire at any time it is registered, so the view is checked before use.
        if (mReadBookView != null) {
            mReadBookView.refreshBatteryView(percentage);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReadBookView != null) {
            // Playback is paused while the fragment is paused and resumed in onResume.
            mReadBookView.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReadBookView != null) {
            mReadBookView.setPlayWhenReady(true);
        }
    }

    /** 打开推荐页面*/
    private void openRecommActivity() {
        Intent intent = new Intent(mContext, ReaderRecommActivity.class);
        // Passes the book detail under the same "data" key that this fragment's own arguments use.
        intent.putExtra("data", mDetail);
        startActivity(intent);
    }

    @Override
    public void loadPageListSucceed(Chapters chapters, History history, List<Page> pageList, ResultDirection direction) {
        int size = pageList.size();
        switch (direction) {
            case CURR:
                // CURR opens on the page found from mPlayPosition; LEFT comes from the next
                // chapter backwards, so it opens on the last page; RIGHT opens on the first page.
                mPagePosition = TextHelper.findBreakIndex(mPlayPosition, pageList);
                break;
            case LEFT:
                mPagePosition = size - 1;
                // With no history given, the stored history's play position is set to the width of
                // every page up to and including the last one, and that record is then passed to
                // deleteHistory.
                if (history == null) {
                    History savedHistory = ReadDataStore.getInstance().loadHistory(chapters.getBookId());
                    savedHistory.setPlaypos(TextHelper.widthBefore(pageList, mPagePosition + 1));
                    ReadDataStore.getInstance().deleteHistory(savedHistory);
                }
                break;
            case RIGHT:
                mPagePosition = 0;
                break;
        }
        if (mReadBookView != null) {
            mCurrPageList = pageList;
            // An index past the end, for example one found from a stale play position, falls back
            // to the first page.
            if (mPagePosition >= size) {
                mPagePosition = 0;
            }
            mReadBookView.setMoveState(true);
            Page mCurr = pageList.get(mPagePosition);
            // 这里置为+1
            mCurr.setSummary((mPagePosition + 1) + "/" + setRealPageSize(pageList));

            mReadBookView.showPageView(ReaderPageView.PageState.CONTENT, ResultDirection.CURR, null, mCurr, mBookId);
            showJumpDialog(history);
            // Posts the current resource id with code 0 to other subscribers.
            EventBus.getDefault().post(new IntLongHolder(0, mCurrResId));
            ReadStatisticsManager.getInstance().resetTimer();
            ReadStatisticsManager.getInstance().updateTotalLength(pageList);
        }

        // The section is selected even when the view is gone, so statistics follow the loaded
        // chapter.
        if (null != chapters) {
            ReadStatisticsManager.getInstance().selectSection(chapters.getSection());
        }
    }

    /**
     * Counts pages without a trailing special page (pageIndex 1); for example, 8 pages ending in
     * one give 7.
     */
    private int setRealPageSize(List<Page> pageList) {
        int pageSize; // 最后一页为特殊页时不计入
        if (pageList.get(pageList.size() - 1).getPageIndex() == 1) {
            pageSize = pageList.size() - 1;
        } else {
            pageSize = pageList.size();
        }

        return pageSize;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderProgress(DownloadProgressEvent event) {
        // Only progress for the chapter being read updates the page currently shown.
        if (mCurrResId == event.resId) {
            ReaderPageView currPage = mReadBookView.getCurrPage();
            if (currPage != null) {
                currPage.updateProgress(event.progress, event.total);
            }
        }
    }

    public void singleTapLeft() {
        mReadBookView.singleTapLeft();
    }

    public void singleTapRight() {
        mReadBookView.singleTapRight();
    }

    @Override
    public void refreshTextSizeSucceed(List<Page> pageList, int pagePosition) {
        mPagePosition = pagePosition;
        mCurrPageList = pageList;
        Page current = mCurrPageList.get(mPagePosition);
        // 这里置为+1
        current.setSummary((mPagePosition + 1) + "/" + setRealPageSize(mCurrPageList));
        mReadBookView.showPageView(ReaderPageView.PageState.CONTENT, ResultDirection.CURR, null, current, mBookId);
        mReadBookView.setMoveState(true);
    }

    @Override
    public void showPageView(ReaderPageView.PageState state, Chapters chapters, History history) {
        // Reset first so that page turns cannot walk a stale page list while a non-content state
        // is shown.
        resetPagePos();
        if (mReadBookView != null) {
            mReadBookView.setMoveState(true);
            mReadBookView.showPageView(state, null, chapters, null, mBookId);
            showJumpDialog(history);
            EventBus.getDefault().post(new IntLongHolder(0, mCurrResId));
        }

        // Payment handling runs even if the view is gone.
        getPresenter().handlePaymentState(mBookId, state);
    }

    /** 重置位置相关变量*/
    private void resetPagePos() {
        mPagePosition = 0;
        // 1 marks the start of the chapter; both the local list and the presenter's list are
        // cleared.
        mPlayPosition = 1;
        mCurrPageList.clear();
        getPresenter().clearPageList();
    }

    @Override
    public Chapters getCurrentChapter() {
        // Looks the chapter up by mCurrResId through the presenter instead of returning
        // mCurrentChapter.
        return getPresenter().getChapter(mBookId, mCurrResId);
    }

    @Override
    protected ReaderPagePresenter providePresenter(Context context) {
        return new ReaderPagePresenter(mContext, this);
    }

    @Override
    public boolean hasNext() {
        mReaderActivity.hideMenu();
        // Only at the last page or with no pages is the next chapter fetched; showPageData(RIGHT)
        // later loads the mNextChapter stored here, and when there is none the recommendation page
        // opens and the turn is refused.
        if (mPagePosition == mCurrPageList.size() - 1 || mCurrPageList.size() == 0) {
            //当前页到达最后一页,或当前页无内容(这俩情况一般不会同时发生)
            if (mCurrentChapter != null) {
                mNextChapter = getPresenter().getNextChapter(mBookId, mCurrentChapter.getIndex());
            }
            if (mNextChapter == null) {
                openRecommActivity();
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasPrev() {
        mReaderActivity.hideMenu();
        // Same rule at the first page: the fetched mPreChapter is what showPageData(LEFT) loads,
        // and with none a toast is shown and the turn is refused.
        if (mPagePosition == 0 || mCurrPageList.size() == 0) {
            //当前页到达第一页,或当前页无内容(这俩情况一般不会同时发生)
            if (mCurrentChapter != null) {
                mPreChapter = getPresenter().getPrevChapter(mBookId, mCurrentChapter.getIndex());
            }
            if (mPreChapter == null) {
                ToastUtils.showToastText(getString(R.string.reader_reading_chapter_first));
                return false;
            }
        }
        return true;
    }

    @Override
    public void middleTap() {
        mReaderActivity.toggleMenu();
    }

    @Override
    public ReaderPageView createPageView() {
        ReaderPageView pageView = ReaderPageView.createView(mContext);
        if (mDetail != null) {
            // Type 0 when the book has a nonzero allPrice, otherwise 1.
            pageView.setBookType(mDetail.allPrice != 0 ? 0 : 1);
        }
        return pageView;
    }

    @Override
    public void drawPrePage() {
        // Draws the page before the current one without moving mPagePosition; showPageData moves
        // it. Outside the list a loading page is drawn for the chapter load to fill.
        int pos = mPagePosition - 1;
        int size = mCurrPageList.size();
        if (pos >= 0 && pos < size) {
            Page page = mCurrPageList.get(pos);
            page.setSummary((pos + 1) + "/" + setRealPageSize(mCurrPageList));
            mReadBookView.showPageView(ReaderPageView.PageState.CONTENT, ResultDirection.LEFT, null, page, mBookId);
            ReadStatisticsManager.getInstance().resetTimer();
        } else {
            mReadBookView.showPageView(ReaderPageView.PageState.LOADING, ResultDirection.LEFT, null, null, mBookId);
        }
    }

    @Override
    public void drawNextPage() {
        // Saves progress for the page being left, and flushes statistics when the page turned to
        // is the special page with pageIndex 1.
        int pos = mPagePosition + 1;
        int size = mCurrPageList.size();
        if (pos >= 0 && pos < size) {
            Page page = mCurrPageList.get(pos);
            page.setSummary((pos + 1) + "/" + setRealPageSize(mCurrPageList));
            ReadStatisticsManager.getInstance().saveCurrentProgress(mPagePosition, mCurrPageList);
            if (page.getPageIndex() == 1) {
                ReadStatisticsManager.getInstance().flushTemp(true);
            }
            mReadBookView.showPageView(ReaderPageView.PageState.CONTENT, ResultDirection.RIGHT, null, page, mBookId);
            ReadStatisticsManager.getInstance().resetTimer();
        } else {
            // At the chapter end, statistics are flushed unless the current page is the special
            // page, which was already flushed when it was reached.
            if (mPagePosition >= 0 && mPagePosition < size && mCurrPageList.get(mPagePosition).getPageIndex()!=1) {
                ReadStatisticsManager.getInstance().saveCurrentProgress(mPagePosition, mCurrPageList);
                ReadStatisticsManager.getInstance().flushTemp(true);
            }
            mReadBookView.showPageView(ReaderPageView.PageState.LOADING, ResultDirection.RIGHT, null, null, mBookId);

        }
    }

    @Override
    public void showPageData(ResultDirection direction) {
        if (mReadBookView == null) {
            return;
        }
        switch (direction) {
            case CURR: {
                mReadBookView.showPageView(ReaderPageView.PageState.LOADING, direction, null, null, mBookId);
                // Loads the chapter from the local store; when none is found, mCurrResId becomes
                // -1 and the progress save below is skipped.
                mCurrentChapter = ReadDataStore.getInstance().loadChapter(mBookId, mCurrResId);
                mCurrResId = mCurrentChapter != null ? mCurrentChapter.getResId() : -1;
                mReadBookView.setMoveState(false);
                getPresenter().loadPage(mDetail, mBookId, mCurrentChapter, ResultDirection.CURR, false);

                break;
            }
            case LEFT: {
                // 当前页已经是第一页了,进行上一章加载
                if ((mPagePosition - 1) < 0) {
                    LogUtil.log(Log.ERROR, TAG, mPlayPosition + "");
                    // Resets position, then switches to the previous chapter that hasPrev fetched;
                    // page moves stay locked until the load result arrives.
                    resetPagePos();
                    mCurrentChapter = mPreChapter;
                    mCurrResId = mCurrentChapter != null ? mCurrentChapter.getResId() : -1;
                    mReadBookView.setMoveState(false);
                    getPresenter().loadPage(mDetail, mBookId, mCurrentChapter, ResultDirection.LEFT, false);
                } else {
                    mPagePosition = mPagePosition - 1;
                    // Recomputed as the width of the pages before the new page plus 1, the measure
                    // a CURR load passes to findBreakIndex.
                    mPlayPosition = TextHelper.widthBefore(mCurrPageList, mPagePosition) + 1;
                }
                break;
            }
            case RIGHT:
                if (mPagePosition + 1 < mCurrPageList.size()) {
                    mPagePosition = mPagePosition + 1;
                    mPlayPosition = TextHelper.widthBefore(mCurrPageList, mPagePosition) + 1;
                    // With auto-buy on, every turn from the middle page onward requests the next
                    // chapter with the final flag true; for example, with 10 pages, positions 5 to
                    // 9 trigger it.
                    if (AutoBuyPrefs.isAutoBuy(mBookId + "")) {
                        int middleIndex = mCurrPageList.size() / 2;
                        if (mPagePosition >= middleIndex) {
                            getPresenter().loadPage(mDetail, mBookId, mCurrentChapter, ResultDirection.RIGHT, true);
                        }
                    }
                } else {
                    // Past the last page, the chapter fetched by hasNext is loaded; the final flag
                    // is false with auto-buy on and true without it.
                    resetPagePos();
                    mCurrentChapter = mNextChapter;
                    mCurrResId = mCurrentChapter != null ? mCurrentChapter.getResId() : -1;
                    mReadBookView.setMoveState(false);
                    if (AutoBuyPrefs.isAutoBuy(mBookId + "")) {
                        getPresenter().loadPage(mDetail, mBookId, mCurrentChapter, ResultDirection.RIGHT, false);
                    } else {
                        getPresenter().loadPage(mDetail, mBookId, mCurrentChapter, ResultDirection.RIGHT, true);
                    }
                }
                break;
        }

        if (mCurrResId > 0) { // 保存阅读进度
            // Progress is saved only for a real resource id, with the section taken from the
            // presenter's chapter lookup.
            getPresenter().saveReadProgress(mDetail, mCurrResId, getCurrentChapter().getSection(), mPlayPosition, mSectionCount);
        }
    }

    /** 显示本地读取记录和服务器是否一致*/
    private void showJumpDialog(final History history) {
        if (history == null) {
            return;
        }

        // Only histories with update type 1 are compared with the server.
        if (history.getUpdateType() == 1) {
            // 服务器进度不领先本地进度时不需要跳转
            if (history.getServerSonId() <= history.getLastResId()
                    && !(history.getServerSonId() == history.getLastResId()
                    && history.getServerPlayPos() > history.getPlaypos())) {
                // The dialog appears only when the server chapter id is greater, or the ids match
                // and the server play position is further. For example, server 12 against local 10
                // shows it, and 10 at 300 against 10 at 200 shows it; 10 at 100 against 10 at 200
                // returns here.
                return;
            }
            mDialog = new CommonDialog.MessageBuilder(mContext)
                    .setTitleRes(R.string.history_dialog_title)
                    .setMessage(getString(R.string.history_dialog_desc, history.getReadPosition(), history.getServerListPos()))
                    .addEmptyButton(R.string.cancel)
                    .addButton(R.string.confirm, new DialogButton.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            // onRefreshData reloads only when the resource id differs from the
                            // current one, so the same chapter is reloaded here directly.
                            if (history.getServerSonId() == mCurrResId) {
                                mPlayPosition = history.getServerPlayPos();
                                mCurrPageList.clear();
                                showPageData(ResultDirection.CURR);
                            } else {
                                onRefreshData(history.getServerSonId(), history.getServerPlayPos());
                            }
                            // After the jump, the server's chapter, list position and play
                            // position become the saved reading progress.
                            getPresenter().saveReadProgress(mDetail, history.getServerSonId(),
                                    history.getServerListPos(), history.getServerPlayPos(), mSectionCount);
                        }
                    }).create();
            // Showing a dialog for a finishing or detached activity would fail, so it is skipped
            // then.
            if (getActivity() != null && !getActivity().isFinishing()) {
                mDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending downloads are dropped and both registrations from onActivityCreated are undone;
        // the receiver field is set at construction, so it is unregistered whenever the fragment
        // is destroyed.
        DownloadQueue.getInstance().clear();
        EventBus.getDefault().unregister(this);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mBatteryReceiver != null) {
            mContext.unregisterReceiver(mBatteryReceiver);
        }
    }
}
