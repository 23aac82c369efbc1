/*
 * Shows a book's chapter list with a header bar for sort order and whole-book download. Arguments
 * give the book id, a chapter to jump to and a flag passed to both the adapter and the bar;
 * ChapterDownloadPresenter fills the list through setData, which also refreshes the bar and
 * scrolls to the requested chapter. Download progress arrives through the DownloadListener2
 * callback and is reposted on EventBus as a DownloadTask. It is then handled on the main thread,
 * where the shared bookDownload is updated and handed to the bar and the presenter. EventBus is
 * registered in onActivityCreated, and the download listener between onResume and onPause.
 */
package com.evronia.readfree.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseRecyclerFragment;
import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.callback.CompleteListener;
import com.evronia.readfree.contract.DetailsContract;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.download.DownloadServiceConnector;
import com.evronia.readfree.download.callback.DownloadListener2;
import com.evronia.readfree.helper.DownloadNetPrompt;
import com.evronia.readfree.holder.DownloadTask;
import com.evronia.readfree.holder.IntLongHolder;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.Path;
import com.evronia.readfree.presenter.ChapterDownloadPresenter;
import com.evronia.readfree.ui.adapter.ChapterAdapter;
import com.evronia.readfree.widget.BookChapterBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadChapterFragment
        extends BaseRecyclerFragment
        implements
        DetailsContract.DetailsView,
        DownloadListener2,
        CompleteListener,
        ChapterAdapter.ChapterClickListener,
        BookChapterBar.OnCallBack {

    private BookChapterBar chapterBar;

    /**
     * Order in which chapters are shown: true when no stored details exist, otherwise taken from
     * them, and changed by the bar's sort toggle.
     */
    private boolean sequence;

    private long bookId;
    /**
     * Chapter to select and scroll to after each setData; 0 or less means none.
     */
    private long resId;
    private boolean fromTag;

    private Details bookDetails;
    /**
     * Local copy of this book's download state; its status and counts are overwritten from each
     * matching DownloadTask.
     */
    private Download bookDownload;
    private DownloadServiceConnector downloadManager;

    @Override
    public void setDataObject(Object dataObject, boolean isLoadMore) {
        // The raw list from the presenter goes through setData, so the header bar is refreshed as
        // well.
        setData((List) dataObject, isLoadMore);
    }

    @Override
    public void appendResources(List<ChapterDetail.ResourceList> resources, boolean hasMore) {
        setData(resources, hasMore);
    }

    @Override
    protected ContentRecyclerAdapter createAdapter(Context context) {
        return newAdapter(context);
    }

    @Override
    protected Contract.Presenter providePresenter(Context context) {
        return newPresenter(context);
    }

    @Override
    public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.layout_book_chapter_option, container, true);
        chapterBar = (BookChapterBar) root.findViewById(R.id.view_chapter_option);
        chapterBar.setCallBack(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read before the superclass call; newPresenter and newAdapter both use
        // bookId.
        bookId = getArguments().getLong("id", 0);
        resId = getArguments().getLong("resId", 0);
        fromTag = getArguments().getBoolean("boolean");

        super.onActivityCreated(savedInstanceState);

        EventBus.getDefault().register(this);

        // Pull-to-refresh is turned off for the chapter list.
        setRefreshEnabled(false);

        bookDownload = new Download(bookId);
        downloadManager = DownloadServiceConnector.getInstance();

        bookDetails = ReadDataStore.getInstance().loadDetails(bookId);
        sequence = bookDetails == null ? true : bookDetails.isSequence();

        chapterBar.setFromTag(fromTag);
        DetailsContract.DetailsPresenter presenter = (DetailsContract.DetailsPresenter) getPresenter();
        // First load; later reloads come from IntLongHolder events with other arguments.
        presenter.loadPage(272);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops progress callbacks while paused; onResume registers again.
        downloadManager.unregister(mContext, this);
    }

    @Subscribe
    public void onEventMainThread(IntLongHolder holder) {
        // 0 jumps to the chapter in longValue, 1 and 2 reload the list with 16 and 0, and any
        // other value is ignored.
        switch (holder.intValue) {
            case 0:
                jumpToChapter(holder.longValue);
                break;

            case 1:
                refreshChapters(16);
                break;

            case 2:
                refreshChapters(0);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadTask downloadTask) {
        // Tasks for other books are ignored.
        if (downloadTask.download != null && downloadTask.download.getFileId() == bookId) {
            Download remote = downloadTask.download;
            bookDownload.setStatus(remote.getStatus());
            bookDownload.setDownedCount(remote.getDownedCount());
            bookDownload.setCanDownCount(remote.getCanDownCount());

            chapterBar.onDownloadResult(bookDownload);

            // Number of downloads the service is running, or 0 if the service is not bound.
            int online = downloadManager.getService() != null ? downloadManager.getService().getDownloadingCount() : 0;
            DetailsContract.DetailsPresenter mPresenter = (DetailsContract.DetailsPresenter) getPresenter();
            mPresenter.showDetails(online, bookDetails, bookDownload);
        }
    }

    private void refreshChapters(int downType) {
        DetailsContract.DetailsPresenter mPresenter = (DetailsContract.DetailsPresenter) getPresenter();
        mPresenter.loadPage(downType);
    }

    @Override
    public void setData(List data, boolean isLoadMore) {
        ((ChapterAdapter) getAdapter()).setShowLocked(fromTag);
        ((ChapterAdapter) getAdapter()).setAscending(sequence);

        chapterBar.setSequence(sequence);
        // The bar's total is the size of this batch, or 0 for null.
        chapterBar.setTotal(data == null ? 0 : data.size());
        chapterBar.setDownload(bookDownload);
        chapterBar.onoffTheme(fromTag);

        super.setData(data, isLoadMore);

        // Runs after super.setData so the adapter already holds the new chapters when indexOfResId
        // searches them.
        if (resId > 0) {
            jumpToChapter(resId);
        }
    }

    protected DetailsContract.DetailsPresenter newPresenter(Context context) {
        return new ChapterDownloadPresenter(context, this, bookId);
    }

    protected ChapterAdapter newAdapter(Context context) {
        return new ChapterAdapter(context, new ArrayList<>(), bookId, this);
    }

    /**
     * Marks the chapter as selected, then scrolls to the row one above it, clamped at 0: index 5
     * scrolls to 4, and index 0 or -1 scrolls to 0.
     */
    protected void jumpToChapter(long nResId) {
        ((ChapterAdapter) getAdapter()).setSelectedId(nResId);
        int position = ((ChapterAdapter) getAdapter()).indexOfResId(nResId);
        --position;
        super.scrollToPositionSafely(position < 0 ? 0 : position);
    }

    @Override
    public void onChapterClick(int position) {
        // A tapped row is selected and scrolled to through the same path as an event jump.
        jumpToChapter(((ChapterAdapter) getAdapter()).getChapter(position).resId);
    }

    @Override
    public void onSequeClick(boolean isSeque) {
        // The new order is kept for later setData calls and saved for the book as status 0 when
        // ascending and 1 otherwise.
        sequence = isSeque;
        ((ChapterAdapter) getAdapter()).setAscending(isSeque);
        // 保存
        ReadDataStore.getInstance().updateBookStatus(bookId, isSeque ? 0 : 1);
    }

    @Override
    public void onDownClick() {
        // Status 1 pauses, 3 does nothing, and any other value starts a download.
        int status = bookDownload.getStatus();
        switch (status) {
            // 暂停
            case 1:
                pauseDownload();
                break;
            case 3:
                break;
            // 下载
            default:
                startDownload();
                break;
        }
    }

    @Override
    public void onComplete() {
        ((ChapterAdapter) getAdapter()).refreshLockState();
        chapterBar.onoffTheme();
    }

    @Override
    public void onProgress(Download download, Path.EntityList mediaBook, int result) {
        // Progress for this book is reposted through EventBus so the view updates run in the
        // MAIN-mode DownloadTask subscriber.
        if (download != null && download.getFileId() == bookId) {
            Download remote = download;
            EventBus.getDefault().post(new DownloadTask(remote, mediaBook, result));
        }
    }

    private void startDownload() {
        // Without a network a toast is shown and nothing else happens.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToastResDuration(R.string.toast_download_network_error, 1L);
            return;
        }

        final Activity activity = getActivity();
        // The download prompt is shown only while the activity is alive.
        if (null != activity && !activity.isFinishing()) {
            DownloadNetPrompt.promptDownload(mContext, new DownloadNetPrompt.DownloadPromptCallback() {
                @Override
                public void onProceed() {
                    ToastUtils.showToastRes(R.string.toast_download_aleady_add_list);
                    // Skipped while the download service is not bound yet.
                    if (downloadManager.getService() != null) {
                        downloadManager.getService().startDownload(bookId);
                    }
                }
            });
        }
    }

    private void pauseDownload() {
        downloadManager.getService().pauseDownload(bookId);
        ToastUtils.showToastText(getString(R.string.reader_text_down_pause));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            super.onRecordTrack(true, bookId);
            super.startRecordTrack();
        }
    }

    @Override
    public void onResume() {
        // Records the resume visit using the base class's mRecordTrackResume flag, then registers
        // for download progress.
        super.onRecordTrack(mRecordTrackResume, bookId);
        super.onResume();

        downloadManager.register(mContext, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTrackId() {
        return "v20";
    }
}
