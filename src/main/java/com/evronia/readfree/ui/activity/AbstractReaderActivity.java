/*
 * Base reader screen shared by the concrete reader activities. onCreate applies full screen and
 * the day or night theme, and prepares a screen wake lock that is held only between onResume and
 * onPause. It then binds the menu, catalogue drawer, guide overlay and the setting and more
 * popups, with this activity as their callback, before the subclass creates its presenter. The
 * fields pageProvider, readerView and bookInfo are never assigned here, so a subclass sets them,
 * with bookInfo set through updateBookInfo. The menu and popup callbacks then lead to sharing,
 * commenting, payment dialogs, auto-buy prefs and theme switching. The presenter is destroyed in
 * onDestroy.
 */
package com.evronia.readfree.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.callback.CompleteListener;
import com.evronia.readfree.callback.ReaderListener;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.helper.AutoBuyPrefs;
import com.evronia.readfree.helper.ReaderPrefs;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.payment.custom.ChapterPayPanel;
import com.evronia.readfree.payment.custom.WholeBuyPaymentDialog;
import com.evronia.readfree.payment.model.BuyInfoPre;
import com.evronia.readfree.payment.model.PaymentChapterContent;
import com.evronia.readfree.payment.model.PaymentContent;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.payment.pricing.PaymentMarker;
import com.evronia.readfree.social.config.ShareConfig;
import com.evronia.readfree.social.share.launch.ShareLauncher;
import com.evronia.readfree.social.share.model.ClientExtra;
import com.evronia.readfree.widget.MenuMainLayout;
import com.evronia.readfree.widget.popwindow.MorePopupWindow;
import com.evronia.readfree.widget.popwindow.SettingPopupWindow;

/**
 * 阅读器
 */
public abstract class AbstractReaderActivity<P extends Contract.Presenter> extends BaseContainerActivity
        implements View.OnClickListener, DrawerLayout.DrawerListener, PaymentMarker,
        MenuMainLayout.OnMenuCallBack, MorePopupWindow.OnMoreCallBack,
        SettingPopupWindow.OnConfigCallBack {

    protected MenuMainLayout menuLayout;
    protected FrameLayout catalogueContainer;
    protected DrawerLayout drawerLayout;
    protected View guideView;
    protected FrameLayout loadingLayout;

    protected P presenter;

    protected long bookId;// 书籍id
    protected long resId;
    protected int listPos;
    protected int playPos;
    protected boolean activityBook;
    protected long chapterId;
    protected int currentPage;
    protected int totalPages;
    protected BookDetail.BookInfo bookInfo;

    /**
     * Supplies the current chapter for sharing and payment, and receives font and theme changes.
     * onoffTheme and the chapter branch of showPaymentDialog use it without a null check, so it
     * must be set before they run.
     */
    protected ReaderListener pageProvider;
    /**
     * Told through onComplete after every theme switch in onoffTheme. It is used there without a
     * null check.
     */
    protected CompleteListener readerView;

    protected SettingPopupWindow settingPopup;
    protected MorePopupWindow morePopup;

    // 目录是否在打开状态
    protected boolean drawerOpened;
    protected boolean guideShown = false;

    protected BindPhoneDialog bindPhoneDialog;

    // 在阅读时，需要保持屏幕常亮
    protected PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only affects views created after it, so it comes before super.onCreate. Theme
        // value 0 picks the day style, and any other value picks the night style.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(ThemePrefs.getTheme() == 0 ? R.style.theme_day : R.style.theme_night);
        super.onCreate(savedInstanceState);
        //设置状态栏显示模式
        DisplayUtils.setStatusBar(this,false);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // FULL_WAKE_LOCK keeps the screen on at full brightness. It is only created here;
            // onResume acquires it and onPause releases it.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
        // Views are bound before initPresenter, so the subclass presenter setup can already reach
        // them.
        initViews();
        initPresenter();
    }

    protected abstract void initPresenter();

    protected void initViews() {
        menuLayout = findViewById(R.id.layout_main_menu);
        drawerLayout = findViewById(R.id.layout_drawer);
        catalogueContainer = findViewById(R.id.fragment_catalogue);
        guideView = findViewById(R.id.layout_guide);
        loadingLayout = findViewById(R.id.layout_loading);
        // The drawer starts locked closed, so a swipe cannot open the catalogue. onDrawerOpened
        // unlocks it and onDrawerClosed locks it again, so opening only happens through openDrawer
        // calls such as the one in openCatalogue.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        settingPopup = new SettingPopupWindow(this);
        morePopup = new MorePopupWindow(this);
        menuLayout.setOnCallBack(this);
        settingPopup.setOnCallBack(this);
        morePopup.setOnCallBack(this);
        drawerLayout.addDrawerListener(this);
        guideView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            // Acquired with no timeout. The matching release in onPause means the screen stays on
            // only while the reader is in the foreground.
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_guide) {
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJumpDetail() {
        ReadFreeRouter.openBookDetail(bookId);
    }

    @Override
    public void onShareDetail() {
        // Sharing needs the loaded book info, so the tap is ignored until updateBookInfo has set
        // it.
        if (bookInfo == null) {
            return;
        }
        // A book with a nonzero activityType can only be shared by a logged-in user. A guest is
        // sent to the login route, and nothing is shared.
        if (bookInfo.activityType != 0 && !AccountManager.isLogin()) {
            ARouter.getInstance()
                    .build("/account/login")
                    .navigation();
        } else {
            final boolean isInBookStack = ReadDataStore.getInstance().existsBookStack(bookInfo.id);
            ShareLauncher.getInstance().createContent()
                    .targetUrl(buildShareUrl())
                    .iconUrl(bookInfo.cover)
                    .extraData(new ClientExtra(ClientExtra.Type.READ)
                            .entityName(bookInfo.name)
                            .ownerName(bookInfo.author)
                            .setActivityType(bookInfo.activityType)
                            .setInBookStack(isInBookStack))
                    .share(this);
        }

    }

    /**
     * shareType is 20 by default, 29 for activityType 1 and 30 for activityType 2. sonId is the
     * current chapter's section, or 0 when there is no provider or no chapter. For example,
     * activityType 2, book id 88 and section 5 give the configured host and path followed by
     * ?shareType=30&entityId=88&sonId=5.
     */
    private String buildShareUrl() {
        int shareType = 20;
        if (bookInfo.activityType == 1) {
            shareType = 29;
        } else if (bookInfo.activityType == 2) {
            shareType = 30;
        }
        int sonId = 0;
        if (pageProvider != null) {
            Chapters chapters = pageProvider.getCurrentChapter();
            if (chapters != null) {
                sonId = chapters.getSection();
            }
        }
        return ShareConfig.apiHost + ShareConfig.sharePath + "?shareType=" + shareType + "&entityId=" + bookInfo.id + "&sonId=" + sonId;
    }

    @Override
    public void onJoinCollect() {
        menuLayout.setJoinVisible(false);
    }

    @Override
    public void openListenDetail() {

    }

    @Override
    public void openCatalogue() {
        // Works as a toggle. An open catalogue is closed. Otherwise the menu is toggled first and
        // then the drawer is opened.
        if (drawerLayout.isDrawerOpen(catalogueContainer)) {
            drawerLayout.closeDrawer(catalogueContainer);
        } else {
            toggleMenu();
            drawerLayout.openDrawer(catalogueContainer);
        }
    }

    public void closeCatalogue() {
        if (drawerLayout.isDrawerOpen(catalogueContainer)) {
            drawerLayout.closeDrawer(catalogueContainer);
        }
    }

    @Override
    public void openBuyView() {
        // Loading the buy information is left to the subclass. showPaymentDialog is the method
        // that takes a price and opens the matching dialog.
        loadBuyInfo();
    }

    protected abstract void loadBuyInfo();

    public void hideMenu() {
        if (menuLayout.isShowing()) {
            menuLayout.hideMenuView();
        }
    }

    public void toggleMenu() {
        menuLayout.onoffMenuView();
    }

    @Override
    public void showConfigPopView() {
        settingPopup.showAtLocation(menuLayout, Gravity.BOTTOM, 0, 0);
        // Auto-buy is stored per book, keyed by the id as a string. onBuyChecked writes the same
        // key, because String.valueOf(bookId) and "" + bookId give the same text.
        settingPopup.showChecked(AutoBuyPrefs.isAutoBuy("" + bookId));
    }

    @Override
    public void showMorePopView() {
        morePopup.showAsDropDown(menuLayout.findViewById(R.id.layout_more));
    }

    /**
     * priceType 4 opens the chapter pay panel for the current chapter, built from bookId, its
     * section and its name. If there is no current chapter, nothing is shown. Every other price
     * type opens the whole-book dialog. Both dialogs get this activity as their PaymentMarker.
     */
    public void showPaymentDialog(PaymentPrice price) {
        if (price.priceType == 4) {
            Chapters chapters = pageProvider.getCurrentChapter();
            if (chapters == null) {
                return;
            }
            PaymentChapterContent.ChapterInfo chapterInfo =
                    new PaymentChapterContent.ChapterInfo(
                            bookId,
                            chapters.getSection(),
                            chapters.getResName());
            PaymentChapterContent paymentChapterContent = new PaymentChapterContent(
                    25,
                    bookId,
                    bookInfo.name,
                    price,
                    chapterInfo,
                    null);
            // Falls back to content state 1 when bookInfo is null.
            int bookContentState = bookInfo == null ? 1 : bookInfo.contentState;
            BuyInfoPre buyInfoPre = new BuyInfoPre(price.buys, bookContentState, price.discounts, price.limitAmountTicket);
            new ChapterPayPanel(this, paymentChapterContent, buyInfoPre, this).show();
        } else {
            PaymentContent paymentContent = new PaymentContent(24, bookId, bookInfo.name, price);
            new WholeBuyPaymentDialog(this, paymentContent, new BuyInfoPre(price.discounts, price.limitAmountTicket), this).show();
        }
    }

    @Override
    public void showCommentPopView() {
        // Commenting needs a login first and then a bound phone. Without a phone, the bind dialog
        // is shown, and the comment page opens only from its confirm callback.
        if (!AccountManager.isLogin()) {
            ARouter.getInstance()
                    .build("/account/login")
                    .navigation(this);
            return;
        }

        if (!AccountManager.isPhoneBound()) {
            bindPhoneDialog = new BindPhoneDialog.Builder(this)
                    .setAction(BindPhoneDialog.Builder.Action.COMMENT)
                    .setPhoneType(0)
                    .setOnConfirmListener(new BindPhoneDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The comment page is told to use dark mode when the theme value is 1.
                            // The menu is hidden after navigating.
                            boolean showDarkMode = ThemePrefs.getTheme() == 1;
                            ARouter.getInstance()
                                    .build("/comment/pop")
                                    .withLong("entityId", bookInfo.id)
                                    .withInt("entityType", 10)
                                    .withBoolean("showRatingBar", false)
                                    .withBoolean("showDarkMode", showDarkMode)
                                    .navigation();
                            hideMenu();
                        }
                    })
                    .create();
            bindPhoneDialog.show();
        } else {
            boolean showDarkMode = ThemePrefs.getTheme() == 1;
            ARouter.getInstance()
                    .build("/comment/pop")
                    .withLong("entityId", bookInfo.id)
                    .withInt("entityType", 10)
                    .withBoolean("showRatingBar", false)
                    .withBoolean("showDarkMode", showDarkMode)
                    .navigation();
            hideMenu();
        }
    }

    public void showGuideOnFirstOpen() {
        // Shows the guide only once. The flag is read with a default of false, and on the first
        // show it is stored as true, so later calls skip the guide.
        final boolean shown = ReaderPrefs.getBoolean("KEY_READER_GESTURE", false);
        if (!shown) {
            guideView.setVisibility(View.VISIBLE);
            ReaderPrefs.putBoolean("KEY_READER_GESTURE", !shown);
        }
    }

    @Override
    public void onFontChange() {
        if (pageProvider != null) {
            pageProvider.onFontChange();
        }
    }

    @Override
    public void onSkinChange() {
        onoffTheme();
    }

    @Override
    public void onBuyChecked(boolean isChecked) {
        //改变自动购买配置
        AutoBuyPrefs.setAutoBuy(String.valueOf(bookId), isChecked);
    }

    @Override
    public void onoffTheme() {
        // Switches each themed part in turn: the menu's buy area for the current book, the menu
        // itself, the page provider, the reader view and both popups.
        menuLayout.onoffBuyTheme(bookInfo);
        menuLayout.onoffTheme();
        pageProvider.onoffTheme();
        readerView.onComplete();
        morePopup.onoffTheme();
        settingPopup.onoffTheme();
    }

    /**
     * Also triggers the one-time guide. The join entry shows only when isJoin is false. The listen
     * entry shows only when bookInfo exists and its refId is positive. The title falls back to
     * empty text for a null book.
     */
    protected void updateBookInfo(BookDetail.BookInfo bookInfo, boolean isJoin) {
        this.bookInfo = bookInfo;
        showGuideOnFirstOpen();
        menuLayout.setJoinVisible(!isJoin);
        menuLayout.setListenVisible(bookInfo != null && bookInfo.refId > 0);
        menuLayout.setTitleText(bookInfo == null ? "" : bookInfo.name);
        //初始化一些书籍相关内容
        menuLayout.onoffBuyTheme(bookInfo);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Unlocking while open lets the user swipe the catalogue closed. Each opening also records
        // a track for the book.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerOpened = true;
        setRecordTrack(true, bookId);
        recordTrack();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerOpened = false;
    }

    protected P getPresenter() {
        return this.presenter;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onBackPressed() {
        // Back closes the catalogue first, then the menu, and only when neither is showing does it
        // leave the screen.
        if (drawerLayout.isDrawerOpen(catalogueContainer)) {
            drawerLayout.closeDrawer(catalogueContainer);
        } else if (menuLayout.isShowing()) {
            menuLayout.hideMenuView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }

        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
    }
}
