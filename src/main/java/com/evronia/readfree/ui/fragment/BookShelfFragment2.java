/*
 * The bookshelf screen, a three-column grid of book stacks with adverts, loaded by a
 * ShelfPresenter. It starts and pauses downloads through the shared DownloadServiceConnector.
 * Download progress arrives in onProgress, is reposted on the EventBus as a DownloadTask, and is
 * handled on the main thread in onEventMainThread. That handler updates the matching adapter item
 * and passes the current downloading count to the presenter. A connectivity broadcast offers to
 * resume stored downloads once the network returns. The EventBus, download listener and broadcast
 * registrations made in onActivityCreated are each undone in onDestroy.
 */
package com.evronia.readfree.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.event.AdvertStatusEvent;
import dalsanex.ixrovik.commonlib.event.UnusedEvent;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogButton;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContract;
import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.base.BaseRecyclerFragment;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.download.DownloadServiceConnector;
import com.evronia.readfree.download.callback.DownloadListener2;
import com.evronia.readfree.helper.AdvertPageUtils;
import com.evronia.readfree.helper.DownloadNetPrompt;
import com.evronia.readfree.holder.MarkerS;
import com.evronia.readfree.holder.DownloadTask;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.Path;
import com.evronia.readfree.contract.AdvertContract;
import com.evronia.readfree.presenter.ShelfPresenter;
import com.evronia.readfree.ui.adapter.StackBookChildAdapter;
import com.evronia.readfree.ui.decoration.StackBookItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookShelfFragment2 extends BaseRecyclerFragment implements AdvertContract.AdvertView<List<BookStack>>, DownloadListener2, StackBookChildAdapter.StackAdapterListener {

    private final int pageSize = 20;
    private DownloadServiceConnector downloadManager;
    private NetworkChangeReceiver networkReceiver;

    @Override
    protected ContentRecyclerAdapter createAdapter(Context context) {
        return createAdapter6(context);
    }

    @Override
    protected BaseContract.BasePresenter providePresenter(Context context) {
        return createPresenter2(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRefreshEnabled(false);
        EventBus.getDefault().register(this);
        downloadManager = DownloadServiceConnector.getInstance();
        downloadManager.register(mContext, this);
        // The state view fills the screen minus a fixed dimension: a 2000px screen with a 500px
        // dimen_254 gives a height of 1500.
        int screenHeight = DisplayUtils.getScreenHeight(mContext);
        int viewHeightPx = (int) ((screenHeight - mContext.getResources().getDimension(R.dimen.dimen_254)));
        setStateViewHeight(viewHeightPx);
        ((ShelfPresenter) getPresenter()).loadPage(16);
        ((ShelfPresenter) getPresenter()).loadLogoAdverts(272);
        // With no item animator, no change animation runs when adapter items are updated,
        // including the frequent updates driven by download progress.
        recyclerView.setItemAnimator(null);
        //注册网络状态改变广播
        IntentFilter intentFilter = new IntentFilter();
        // The receiver created here is kept in a field so that onDestroy can unregister it.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver();
        mContext.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Acts only on a transition to connected while the host activity is alive. The stored download
     * list is loaded once and captured as final, so the prompt callback restarts exactly that
     * snapshot, each by file id.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isConnected(context)) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    final List<Download> downloads = ReadDataStore.getInstance().loadDownloads();
                    if (!ListUtils.isEmpty(downloads)){
                        DownloadNetPrompt.promptDownload(BookShelfFragment2.this.getActivity(), new DownloadNetPrompt.DownloadPromptCallback() {
                            @Override
                            public void onProceed() {
                                for (Download download: downloads){
                                    downloadManager.getService().startDownload(download.getFileId(), 20);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Writes a fixed value to the same preference key that showAdverts passes to pickAdIndex, then
     * reloads the shelf from page 0.
     */
    @Override
    public void update(Object... args) {
        SharedPrefsManager.getInstance().putString2("pref_key_shelf_ad_is_first_launch", "19700101");
        ((ShelfPresenter) getPresenter()).loadPage(0);
    }

    /**
     * Does nothing until the adapter exists; otherwise delegates to the adapter's
     * loadRecommendList.
     */
    public void clearAdapter() {
        if (adapter != null){
            ((StackBookChildAdapter) adapter).loadRecommendList();
        }
    }

    /**
     * A MarkerS event reloads the shelf from page 0, and an UnusedEvent reloads only the adverts.
     * Both run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBookShelf(MarkerS event) {
        ((ShelfPresenter) getPresenter()).loadPage(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBookShelfAdvert(UnusedEvent event) {
        ((ShelfPresenter) getPresenter()).loadLogoAdverts(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadTask downloadTask) {
        // When the adapter returns null for this download, the presenter is not notified at all.
        if (((StackBookChildAdapter) getAdapter()).updateDownloadStatus(downloadTask.download) == null) {
            return;
        }

        // The downloading count stays 0 when the service is not yet available.
        int size = 0;
        if (downloadManager.getService() != null) {
            size = downloadManager.getService().getDownloadingCount();
        }

        ((ShelfPresenter) getPresenter()).onDownloadStatusChanged(size, downloadTask.download);
    }

    /**
     * Posts the selection state for other listeners. The download and delete actions call it with
     * (0, false) to reset that state after they finish.
     */
    @Override
    public void selectStackChanged(int selectedCount, boolean multiSelectMode) {
        EventBus.getDefault().post(new AdvertStatusEvent(selectedCount, multiSelectMode));
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 3);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(Context context) {
        // The decoration is given the span count, so it matches the three columns set in
        // createLayoutManager.
        return new StackBookItemDecoration(context, getSpanCount());
    }

    protected ShelfPresenter createPresenter2(Context context) {
        return new ShelfPresenter(context, this);
    }

    protected StackBookChildAdapter createAdapter6(Context context) {
        return new StackBookChildAdapter(context, new ArrayList<BookStack>(), this);
    }

    public void removeBooks(List<Long> ids) {
        ((StackBookChildAdapter) getAdapter()).removeBooksByIds(ids);
    }

    @Override
    public void showBookStacks(List<BookStack> data, boolean hasMore) {
        setData(data, hasMore);
    }

    /**
     * Marks an advert as pending before setting data. With active adverts, the index to show comes
     * from pickAdIndex using the two preference keys; with none, the filtered list is passed with
     * index 0.
     */
    @Override
    public void showAdverts(List<AdvertInfo> data) {
        List<AdvertInfo> filteredData = AdvertPageUtils.filterActiveAdverts(data);
        ((StackBookChildAdapter) this.adapter).setAdvertPending(true);
        if (!ListUtils.isEmpty(filteredData)) {
            int index = DisplayUtils.pickAdIndex(filteredData, "pref_key_shelf_ad_is_first_launch", "pref_free_shelf_ads_show_index", false);
            ((StackBookChildAdapter) this.adapter).setAdvertData(filteredData, index);
        } else {
            ((StackBookChildAdapter) this.adapter).setAdvertData(filteredData, 0);
        }
    }

    public void setEditMode(boolean isSelectedAll) {
        ((StackBookChildAdapter) getAdapter()).setAllSelected(isSelectedAll);
    }

    /**
     * Checks connectivity first, then needs a non-empty selection and a live activity. If either
     * is missing, the empty-selection toast is shown. After the user confirms, all selected ids
     * are queued and the selection state is reset.
     */
    public void downloadSelected() {
        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtils.showToastResDuration(R.string.toast_download_network_error, 1);
            return;
        }
        final List<Long> selectedIds = ((StackBookChildAdapter) getAdapter()).getSelectedIds();
        if (selectedIds != null && selectedIds.size() > 0 && getActivity() != null && !getActivity().isFinishing()) {
            DownloadNetPrompt.promptDownload(mContext, new DownloadNetPrompt.DownloadPromptCallback() {
                @Override
                public void onProceed() {
                    ToastUtils.showToastRes(R.string.toast_download_aleady_add_list);
                    downloadManager.getService().startDownloads(selectedIds, 20);
                    selectStackChanged(0, false);
                }
            });
        } else {
            ToastUtils.showToastRes(R.string.reader_book_stack_down_empty_msg);
        }
    }

    /**
     * Same checks as downloadSelected for a single work id, except that a finishing activity
     * silently does nothing.
     */
    @Override
    public void startDownload(final long workId) {
        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtils.showToastResDuration(R.string.toast_download_network_error, 1);
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            DownloadNetPrompt.promptDownload(mContext, new DownloadNetPrompt.DownloadPromptCallback() {
                @Override
                public void onProceed() {
                    ToastUtils.showToastRes(R.string.toast_download_aleady_add_list);
                    downloadManager.getService().startDownload(workId, 20);
                }
            });
        }
    }

    @Override
    public void cancelDownload(long workId) {
        downloadManager.getService().pauseDownload(workId);
        ToastUtils.showToastText(getString(R.string.reader_text_down_pause));
    }

    /**
     * Clears the pending-advert flag before switching the adapter's edit mode.
     */
    public void updateEditMode(boolean isEditMode) {
        ((StackBookChildAdapter) getAdapter()).setAdvertPending(false);
        ((StackBookChildAdapter) getAdapter()).setEditMode(isEditMode);
    }

    /**
     * Shows a confirm dialog only when at least one book is marked for deletion. On confirm, the
     * ids are read at click time and before removeBooks changes the adapter, so the presenter, the
     * download service and the adapter all act on the same list.
     */
    public void deleteSelected() {
        if (((StackBookChildAdapter) getAdapter()).getDeleteListSize() > 0) {
            new CommonDialog
                    .MessageBuilder(mContext)
                    .setTitleRes(R.string.dialog_prompt)
                    .setMessageRes(R.string.reader_book_stack_dialog_deleted_msg)
                    .addEmptyButton(R.string.dialog_cancel)
                    .addButton(R.string.reader_book_stack_dialog_deleted, new DialogButton.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            List<Long> selectedIds = ((StackBookChildAdapter) getAdapter()).getSelectedIds();
                            ((ShelfPresenter) getPresenter()).removeBookStacks(selectedIds);

                            downloadManager.getService().deleteDownloads(selectedIds);

                            removeBooks(selectedIds);
                            selectStackChanged(0, false);
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            ToastUtils.showToastRes(R.string.reader_book_stack_deleted_empty_msg);
        }
    }

    /**
     * Reposts progress as a DownloadTask, so the adapter update happens on the main thread in
     * onEventMainThread.
     */
    @Override
    public void onProgress(Download download, Path.EntityList update, int progress) {
        EventBus.getDefault().post(new DownloadTask(download, update, progress));
    }

    /**
     * Undoes each registration from onDestroy. The receiver is unregistered only if
     * onActivityCreated got far enough to create it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        downloadManager.unregister(mContext, this);
        if (networkReceiver != null) {
            mContext.unregisterReceiver(networkReceiver);
        }
        ((ShelfPresenter) getPresenter()).destroy();
    }

}
