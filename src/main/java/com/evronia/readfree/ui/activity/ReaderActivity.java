/*
 * Runs the book reader on top of AbstractReaderActivity. initPresenter reads the book id, resource
 * id and list/play positions from the intent, then puts a DownloadChapterFragment into the
 * catalogue slot. It then creates a BookDetailPresenter and asks it for price and page data. When
 * book info arrives, updateBookInfo places a new ReaderFragment, carrying the same ids, positions
 * and info, in the reading container as pageProvider. Bus events refresh payment and collection
 * state, start sharing, or mark the book collected. onNewIntent reloads a different book or
 * refreshes the current one.
 */
package com.evronia.readfree.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.event.PlaceholderEvent;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.callback.CompleteListener;
import com.evronia.readfree.callback.ReaderListener;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.helper.AdvertPageHelper;
import com.evronia.readfree.helper.AdvertPageUtils;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.helper.ReadStatisticsManager;
import com.evronia.readfree.holder.IntLongHolder;
import com.evronia.readfree.holder.ShareReadEvent;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.contract.BookReadContract;
import com.evronia.readfree.presenter.BookDetailPresenter;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.service.ReadHelperService;
import com.evronia.readfree.social.config.ShareConfig;
import com.evronia.readfree.social.share.launch.ShareLauncher;
import com.evronia.readfree.social.share.model.ClientExtra;
import com.evronia.readfree.ui.fragment.DownloadChapterFragment;
import com.evronia.readfree.widget.ReaderFragment;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReaderActivity
    extends AbstractReaderActivity<BookReadContract.BookReadPresenter>
    implements BookReadContract.BookReadView<BookDetail.BookInfo> {

    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.act_reader, parent, true);
    }

    @Override
    protected void initPresenter() {
        EventBus.getDefault().register(this);

        // Missing extras default to 0. These values are the inherited fields that later bundles
        // and createPresenter read.
        bookId = getIntent().getLongExtra("id", 0);
        resId = getIntent().getLongExtra("resId", 0);
        listPos = getIntent().getIntExtra("listpos", 0);
        playPos = getIntent().getIntExtra("playpos", 0);

        Bundle bundle = new Bundle();
        bundle.putLong("id", bookId);
        bundle.putLong("resId", resId);
        bundle.putBoolean("boolean", true);
        // The catalogue fragment is kept through its CompleteListener interface, so
        // DownloadChapterFragment must implement it for this cast to succeed.
        readerView = (CompleteListener) FragmentTransactions.newFragment(DownloadChapterFragment.class, bundle);
        replaceFragment(R.id.fragment_catalogue, (Fragment) readerView);

        // Created only after bookId is read, because createPresenter hands bookId to
        // BookDetailPresenter.
        presenter = createPresenter(this);
        presenter.selectPrice(0);
        presenter.loadPage(272);
    }

    @Override
    protected void onReloadData()
    {
        getPresenter().loadPage(256);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCollectStatus(DefaultIntHolder intHolder) {
        // On a DefaultIntHolder event, payment is re-queried and the reader fragment, if present,
        // reloads its data. The join button stays visible only while the book is absent from the
        // book stack.
        getPresenter().refreshPayment();
        if (pageProvider != null) {
            pageProvider.onReLoadData();
        }
        boolean exists = ReadDataStore.getInstance().existsBookStack(bookId);
        menuLayout.setJoinVisible(!exists);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareReadFree(ShareReadEvent event) {
        // Needs bookInfo to be set already. The share payload carries the book's cover, name,
        // author, activityType and whether it is in the stack.
        boolean inBookStack = ReadDataStore.getInstance().existsBookStack(bookInfo.id);
        ShareLauncher.getInstance().createContent().targetUrl(buildShareUrl())
            .iconUrl(bookInfo.cover)
            .extraData(new ClientExtra(ClientExtra.Type.READ)
                .entityName(bookInfo.name)
                .ownerName(bookInfo.author)
                .setActivityType(bookInfo.activityType)
                .setInBookStack(inBookStack))
            .share(ReaderActivity.this);
    }

    private String buildShareUrl() {
        // The share type is 29 for activityType 1, 30 for 2, and 20 otherwise. sonId stays 0
        // without a reader fragment or current chapter. For example, activityType 2, book 15 and
        // section 4 give "?shareType=30&entityId=15&sonId=4" after host and path.
        int type = (bookInfo.activityType == 1) ? 29 : (bookInfo.activityType == 2) ? 30 : 20;
        int sonId = 0;
        if(pageProvider != null)
        {
            Chapters chapter = pageProvider.getCurrentChapter();
            if(chapter != null)
            {
                sonId = chapter.getSection();
            }
        }
        return ShareConfig.apiHost + ShareConfig.sharePath +
            "?shareType="+type + "&entityId=" + bookInfo.id + "&sonId=" + sonId;
    }

    @Override
    protected void loadBuyInfo() {
        // Login is checked before connectivity. Only a logged-in, connected user reaches
        // toggleLoading(true); otherwise the user gets the login route or a toast.
        if (!AccountManager.isLogin()) {
            ARouter.getInstance().build("/account/login").navigation();
            return;
        }

        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showToastRes(R.string.toast_network_unconnect);
            return;
        }

        getPresenter().toggleLoading(true);
    }

    @Override
    public void showContent(BookDetail.BookInfo bookInfo, boolean isCollected) {
        // Passes isCollected through as updateBookInfo's changed flag.
        updateBookInfo(bookInfo, isCollected);
    }

    @Override
    public void updateBookInfo(BookDetail.BookInfo bookInfo, boolean changed) {
        super.updateBookInfo(bookInfo, changed);
        Bundle bundle = new Bundle();
        bundle.putLong("id", bookId);
        bundle.putLong("resId", resId);
        bundle.putInt("listpos", listPos);
        bundle.putInt("playpos", playPos);
        bundle.putSerializable("data", bookInfo);
        // Every call builds a fresh ReaderFragment from listPos and playPos and replaces the
        // previous one, so reading position resets to those values.
        pageProvider = (ReaderListener) FragmentTransactions.newFragment(ReaderFragment.class, bundle);
        replaceFragment(R.id.fragment_container, (Fragment) pageProvider);

        // True only for non-null info whose activityType is 1.
        activityBook = bookInfo != null && (bookInfo.activityType == 1);
    }

    @Override
    public void showPaymentState(boolean isBuying, int state) {
    }

    @Override
    public void showEmpty() {
        // An empty result is announced on the bus as IntLongHolder(1) rather than handled in this
        // activity.
        EventBus.getDefault().post(new IntLongHolder(1));
    }

    @Override
    public void showPrice(PaymentPrice payment, boolean isUserClick) {
        if (!isUserClick) {
            // 非用户点击，不做提示
            return;
        }
        // Free is tested before canBuy. A free price only ever gets the empty-price toast, and
        // only a non-free, buyable price opens the payment dialog.
        if (payment.isFree()) {
            ToastUtils.showToastRes(R.string.reader_reading_price_empty_msg);
            return;
        }
        if (!payment.canBuy()) {
            ToastUtils.showToastRes(R.string.reader_reading_price_buy_all_msg);
            return;
        }
        showPaymentDialog(payment);
    }

    @Override
    public void showError() {
        // Shows a progress dialog with the price-calculation text, and showRetry below hides it.
        showProgressDialog(getString(R.string.reader_reading_pay_price_calculate));
    }

    @Override
    public void showRetry() {
        hideProgressDialog();
    }

    @Override
    public void showLoadingLayout() {
        // Switches to the content layout and makes loadingLayout visible. showLoading below hides
        // it again.
        super.showContentLayout();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showAdverts(List<AdvertInfo> content) {
        // Adverts are filtered for the page first, then handed to the shared helper together with
        // the values 72 and 73. onDestroy releases the helper.
        AdvertPageHelper.getInstance().refreshAdverts(AdvertPageUtils.getAdvertsForPage(content), Arrays.asList(72, 73));
    }

    protected BookReadContract.BookReadPresenter createPresenter(Context context) {
        // Reads bookId, so it must not be called before initPresenter has read the intent.
        return new BookDetailPresenter(context, this, bookId);
    }

    @Override
    public void onJoinCollect() {
        super.onJoinCollect();

        // Reloads the book and its chapters from the reader fragment's current chapter, which
        // requires pageProvider to be set, and then confirms with a toast.
        getPresenter().loadBookAndChapters(bookInfo, pageProvider.getCurrentChapter());
        ToastUtils.showToastText(getString(R.string.reader_book_detail_join_succeed));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addBookToCollect(PlaceholderEvent event) {
        // Hides the join button before reloading, the same reload that onJoinCollect performs.
        menuLayout.setJoinVisible(false);
        getPresenter().loadBookAndChapters(bookInfo, pageProvider.getCurrentChapter());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The catalogue is closed and playPos reset to 0 for every new intent. A different id
        // reloads chapters and page data with 272. The same id only asks the reader fragment to
        // refresh at the new resId from position 0.
        closeCatalogue();

        long id = intent.getLongExtra("id", 0);
        resId = intent.getLongExtra("resId", 0);
        playPos = 0;
        listPos = intent.getIntExtra("listpos", 0);
        if (id != bookId) {
            bookId = id;
            getPresenter().loadChapterById(bookId);
            getPresenter().loadPage(272);
        } else {
            if (pageProvider != null) {
                pageProvider.onRefreshData(resId, playPos);
            }
        }
    }

    @Override
    protected void onResume() {
        // Passes the current bookId, which onNewIntent may have changed, before super.onResume
        // runs.
        super.setRecordTrack(true, bookId);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        // The tracking id depends on drawer state: "v21" while the drawer is open, "C2" otherwise.
        if (drawerOpened) {
            return "v21";
        }
        return "C2";
    }

    @Override
    public void openCatalogue() {
        super.openCatalogue();
        // After the base class opens the catalogue, temporary reading statistics are flushed only
        // if the drawer does not report itself open yet.
        if (!drawerLayout.isDrawerOpen(catalogueContainer)) {
            ReadStatisticsManager.getInstance().flushTemp(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends command 1 to ReadHelperService, stops receiving bus events, and releases the
        // advert helper filled in showAdverts.
        ReadHelperService.sendCommand(this, 1);
        EventBus.getDefault().unregister(this);
        AdvertPageHelper.getInstance().release();
    }
}
