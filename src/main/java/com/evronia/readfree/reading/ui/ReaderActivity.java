/*
 * Concrete reading screen. initData reads the book id, resource id and positions from the intent,
 * registers for EventBus events, installs the catalogue fragment and asks a new
 * ReaderPresenterImpl to load with 272. The presenter answers through the ReaderView methods:
 * bindBookInfo builds the content fragment, onPriceLoaded decides whether to show a payment
 * dialog, and showLoading and hideLoading toggle the loading layout. onNewIntent reuses the screen
 * for another book or position, and onDestroy resets ReaderManager and unregisters from EventBus.
 */
package com.evronia.readfree.reading.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.account.AccountEvent;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.event.PlaceholderEvent;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.lib.aly.net.NetworkUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.data.BookCollectStore;
import com.evronia.readfree.mvp.contract.ReaderContract;
import com.evronia.readfree.mvp.presenter.ReaderPresenterImpl;
import com.evronia.readfree.event.RefreshEvent;
import com.evronia.readfree.event.ShareEvent;
import com.evronia.readfree.fragment.CatalogueFragment;
import com.evronia.readfree.fragment.ReaderContentFragment;
import com.evronia.readfree.manager.ReaderManager;
import com.evronia.readfree.utils.FragmentFactory;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.reader.R;
import com.evronia.readfree.reading.widget.ReaderContentView2;
import com.evronia.readfree.social.constant.ShareConstants;
import com.evronia.readfree.social.share.manager.ShareManager;
import com.evronia.readfree.social.share.model.ClientExtra;
import com.evronia.readfree.ui.fragment.CatalogueListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReaderActivity extends AbstractReaderActivity<ReaderContract.ReaderPresenter> implements ReaderContract.ReaderView<BookDetail.BookInfo> {

    @Override
    protected void inflateLayout(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.act_reader, parent, true);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; each @Subscribe method below runs on the
        // main thread.
        EventBus.getDefault().register(this);
        // Missing extras default to 0.
        bookId = getIntent().getLongExtra("id", 0);
        resId = getIntent().getLongExtra("resId", 0);
        listPos = getIntent().getIntExtra("listpos", 0);
        playPos = getIntent().getIntExtra("playpos", 0);

        //init catalogue
        Bundle bundle = new Bundle();
        bundle.putLong("id", bookId);
        bundle.putLong("resId", resId);
        bundle.putBoolean("boolean", true);
        catalogueFragment = (CatalogueFragment) FragmentFactory.newInstance(CatalogueListFragment.class, bundle);
        replaceFragment(R.id.fragment_catalogue, (Fragment) catalogueFragment);

        // The presenter is created after bookId is read, since its constructor takes the id.
        presenter = createPresenter(this);
        presenter.loadData(272);
    }

    @Override
    protected void onLoadRetry() {
        getPresenter().loadData(256);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCollectStatus(AccountEvent event) {
        getPresenter().updateCollectState();
        // The content fragment exists only once bindBookInfo has run.
        if (contentFragment != null) {
            contentFragment.onAccountChanged();
        }
        // After the account change, the join entry follows the collection store: hidden when the
        // book is collected, shown otherwise.
        boolean join = BookCollectStore.getInstance().isCollected(bookId);
        mainMenu.setJoinVisible(!join);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareReadFree(ShareEvent event) {
        // Builds the same share as onShareClick when a ShareEvent arrives, reading the bookInfo
        // stored by bindBookInfo.
        String shareUrl = ShareConstants.URL_HOST + ShareConstants.URL_READ_PATH + bookInfo.id;
        ShareManager.getInstance().builder()
                .targetUrl(shareUrl)
                .iconUrl(bookInfo.cover)
                .extraData(new ClientExtra(ClientExtra.Type.READ)
                        .entityName(bookInfo.name)
                        .ownerName(bookInfo.author)
                        .shareFree(shareFree))
                .share(this);
    }

    @Override
    protected void loadContent() {
        //获取购买信息
        if (!AccountManager.isLogin()) {
            ARouter.getInstance().build("/login/account/login").navigation();
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.toast_network_unconnect);
        } else {
            getPresenter().loadPrice(true);
        }
    }

    @Override
    public void bindBookInfo(BookDetail.BookInfo bookInfo, boolean isJoinBook) {
        // super runs first so bookInfo and the menu are updated. Each call then builds a new
        // content fragment with the current ids and positions and replaces the container's
        // fragment.
        super.bindBookInfo(bookInfo, isJoinBook);
        //init content
        Bundle bundle = new Bundle();
        bundle.putLong("id", bookId);
        bundle.putLong("resId", resId);
        bundle.putInt("listpos", listPos);
        bundle.putInt("playpos", playPos);
        bundle.putSerializable("data", bookInfo);
        contentFragment = (ReaderContentFragment) FragmentFactory.newInstance(ReaderContentView2.class, bundle);
        replaceFragment(R.id.fragment_container, (Fragment) contentFragment);

        shareFree = bookInfo != null && bookInfo.activityType == 1; //活动是否免费
    }

    @Override
    public void notifyRefresh() {
        EventBus.getDefault().post(new RefreshEvent(1));
    }

    @Override
    public void onPriceLoaded(PaymentPrice price, boolean needPayment) {
        // Nothing happens when needPayment is false. Otherwise a free price, or one that canBuy
        // rejects, only shows a toast, and any other price opens showPaymentDialog.
        if (needPayment) {
            if (price.isFree()) {
                ToastUtils.show(R.string.reader_reading_price_empty_msg);
            } else if (!price.canBuy()) {
                ToastUtils.show(R.string.reader_reading_price_buy_all_msg);
            } else {
                showPaymentDialog(price);
            }
        }
    }

    @Override
    public void onChangeState(boolean isPayed, int msgResId) {

    }

    @Override
    public void showCalculatingPrice() {
        showProgressDialog(getString(R.string.reader_reading_pay_price_calculate));
    }

    @Override
    public void onRetry() {
        hideProgressDialog();
    }

    @Override
    public void showLoading() {
        // Other state views are hidden first so only the loading layout is visible.
        super.hideStateViews();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    protected ReaderContract.ReaderPresenter createPresenter(Context context) {
        return new ReaderPresenterImpl(context, this, bookId);
    }

    @Override
    public void onJoinCollect() {
        super.onJoinCollect();
        // super hides the join entry. The book is then added with the chapter on screen, and the
        // success toast is shown right away without waiting on the presenter.
        getPresenter().addToCollect(bookInfo, contentFragment.getCurrentChapter());
        ToastUtils.show(getString(R.string.reader_book_detail_join_succeed));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addBookToCollect(PlaceholderEvent event) {
        // Same as onJoinCollect without the toast, driven by a PlaceholderEvent.
        mainMenu.setJoinVisible(false);
        getPresenter().addToCollect(bookInfo, contentFragment.getCurrentChapter());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        closeDrawer();
        long newBookId = intent.getLongExtra("id", 0);
        resId = intent.getLongExtra("resId", 0);
        // Position resets to 0, and listPos is taken from the new intent.
        playPos = 0;
        listPos = intent.getIntExtra("listpos", 0);

        // A different book updates the presenter and reloads with 272, as in initData. For the
        // same book the current fragment jumps instead; with resId 12 that is jumpTo(12, 0).
        // Without a content fragment nothing happens.
        if (newBookId != bookId) {
            bookId = newBookId;
            getPresenter().setBookId(bookId);
            getPresenter().loadData(272);
        } else if (contentFragment != null) {
            contentFragment.jumpTo(resId, playPos);
        }
    }

    @Override
    protected void onResume() {
        // Tracking uses the book id and is set before super.onResume().
        super.setTrackParams(true, bookId);
        super.onResume();
    }

    @Override
    public String getPageName() {
        // "v21" while the catalogue drawer is open, "C2" otherwise.
        return drawerOpened ? "v21" : "C2";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, ReaderManager is reset and the EventBus registration from
        // initData is removed.
        ReaderManager.getInstance().reset(true, false);
        EventBus.getDefault().unregister(this);
    }

}
