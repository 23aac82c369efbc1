/*
 * Base reading screen that a subclass completes by supplying initData and loadContent and by
 * filling presenter, contentFragment and catalogueFragment. onCreate makes the window full screen
 * and picks the day or night theme. It then finds and wires the main menu, catalogue drawer, font
 * and more popups and guide overlay before initData runs. The drawer stays locked closed except
 * while open, and back presses close the drawer, then the menu, then the screen. Sharing, buying,
 * listening and commenting run from callback methods through account checks, payment dialogs and
 * ARouter paths.
 */
package com.evronia.readfree.reading.ui;

import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.AdvertUtils;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.base.BaseContract;
import com.evronia.readfree.fragment.CatalogueFragment;
import com.evronia.readfree.fragment.ReaderContentFragment;
import com.evronia.readfree.utils.BookCollectUtils;
import com.evronia.readfree.utils.BookPrefs;
import com.evronia.readfree.utils.NightModeUtils;
import com.evronia.readfree.utils.PrefUtils;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.payment.dialog.ChapterPaymentDialog;
import com.evronia.readfree.payment.dialog.PaymentDialog;
import com.evronia.readfree.payment.listener.ReaderActionListener;
import com.evronia.readfree.payment.model.BuyInfoPre;
import com.evronia.readfree.payment.model.PaymentChapterContent;
import com.evronia.readfree.payment.model.PaymentContent;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.reader.R;
import com.evronia.readfree.reading.widget.MenuMainLayout;
import com.evronia.readfree.reading.widget.popup.FontPopupWindow;
import com.evronia.readfree.reading.widget.popup.MorePopupWindow;
import com.evronia.readfree.social.constant.ShareConstants;
import com.evronia.readfree.social.share.manager.ShareManager;
import com.evronia.readfree.social.share.model.ClientExtra;

/**
 * @description: 阅读页面
 */
public abstract class AbstractReaderActivity<P extends BaseContract.BasePresenter> extends BaseContainerActivity
        implements DrawerLayout.DrawerListener, View.OnClickListener, ReaderActionListener, MenuMainLayout.MenuCallback, MorePopupWindow.MorePopupListener, FontPopupWindow.FontPopupListener {

    protected DrawerLayout drawerLayout;
    protected FrameLayout catalogueContainer;
    protected MenuMainLayout mainMenu;
    protected MorePopupWindow morePopup;
    protected FontPopupWindow fontPopup;
    protected FrameLayout loadingLayout;
    protected View guideLayout;

    /**
     * Created by the subclass; detached in onDestroy when set.
     */
    protected P presenter;
    protected long bookId;
    protected long resId;
    /**
     * In ReaderActivity these come from the intent and go into the content fragment's arguments.
     */
    protected int listPos;
    protected int playPos;
    protected BookDetail.BookInfo bookInfo;

    protected ReaderContentFragment contentFragment;
    protected CatalogueFragment catalogueFragment;

    /**
     * Kept in step with the drawer by onDrawerOpened and onDrawerClosed; ReaderActivity reads it
     * to choose its page name.
     */
    protected boolean drawerOpened;
    protected BindPhoneDialog bindPhoneDialog;


    protected boolean shareFree = false; //活动是否免费


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and theme are set before super.onCreate() so they are in place before any
        // views are created; a mode of 0 picks the day theme and any other value the night theme.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme((NightModeUtils.getMode() == 0) ? R.style.theme_day : R.style.theme_night);
        super.onCreate(savedInstanceState);
        AdvertUtils.setup(this, false);

        // Views are looked up first because initData's work, and callbacks such as bindBookInfo,
        // use mainMenu and the other fields set here.
        initViews();
        initData();
    }

    protected void initViews() {
        mainMenu = (MenuMainLayout) findViewById(R.id.layout_main_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.layout_drawer);
        catalogueContainer = (FrameLayout) findViewById(R.id.fragment_catalogue);
        guideLayout = findViewById(R.id.layout_guide);
        loadingLayout = (FrameLayout) findViewById(R.id.layout_loading);

        // Locked closed so a swipe cannot pull the catalogue out; onDrawerOpened unlocks it and
        // onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        fontPopup = new FontPopupWindow(this);
        morePopup = new MorePopupWindow(this);

        mainMenu.setOnCallBack(this);
        fontPopup.setListener(this);
        morePopup.setListener(this);
        drawerLayout.addDrawerListener(this);

        guideLayout.setOnClickListener(this);
    }

    protected abstract void initData();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_guide) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 收藏
     */
    @Override
    public void onCollectClick() {
        BookCollectUtils.collect(bookId);
    }

    /**
     * 分享
     */
    @Override
    public void onShareClick() {
        if (bookInfo != null) {
            // Nothing is shared until bookInfo is bound. The link is the share host and read path
            // followed by the book id, and shareFree goes into the extra data.
            String shareUrl = ShareConstants.URL_HOST + ShareConstants.URL_READ_PATH + bookInfo.id;
            ShareManager.getInstance().builder()
                    .targetUrl(shareUrl)
                    .iconUrl(bookInfo.cover)
                    .extraData(new ClientExtra(ClientExtra.Type.READ).entityName(bookInfo.name).ownerName(bookInfo.author).shareFree(shareFree))
                    .share(this);
        }
    }

    @Override
    public void onJoinCollect() {
        mainMenu.setJoinVisible(false);
    }

    @Override
    public void onCatalogue() {
        // Toggles the catalogue. On opening, openMainMenu calls mainMenu.toggle() rather than a
        // plain show, so what the menu does depends on its current state.
        if (drawerLayout.isDrawerOpen(catalogueContainer)) {
            drawerLayout.closeDrawer(catalogueContainer);
        } else {
            openMainMenu();
            drawerLayout.openDrawer(catalogueContainer);
        }
    }

    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(catalogueContainer)) {
            drawerLayout.closeDrawer(catalogueContainer);
        }
    }

    @Override
    public void onListen() {
        // Uses bookInfo.refId; bindBookInfo shows the listen entry only when bookInfo is set and
        // refId is above 0.
        ARouter.getInstance().build("/listen/resource_detail")
                .withLong("id", bookInfo.refId)
                .navigation();
    }

    @Override
    public void onBuy() {
        // A buy action re-runs the subclass's loadContent, which in ReaderActivity checks login
        // and network before asking for a price.
        loadContent();
    }

    public void closeMainMenu() {
        if (mainMenu.isMenuShown()) {
            mainMenu.hide();
        }
    }

    public void openMainMenu() {
        mainMenu.toggle();
    }

    @Override
    public void onSetting() {
        // Settings are read by the book id as a string, the same key onSettingChanged saves under.
        fontPopup.showAtLocation(mainMenu, Gravity.BOTTOM, 0, 0);
        fontPopup.bindSetting(BookPrefs.read(bookId + ""));
    }

    @Override
    public void onMore() {
        morePopup.showAsDropDown(mainMenu.findViewById(R.id.layout_more));
    }

    /**
     * 显示付费框
     */
    public void showPaymentDialog(PaymentPrice price) {
        // priceType 4 为单章购买
        if (price.priceType == 4) {
            // A single-chapter purchase needs the chapter currently on screen; if contentFragment
            // returns none, no dialog is shown.
            Chapters chapters = contentFragment.getCurrentChapter();
            if (chapters != null) {
                PaymentChapterContent.ChapterInfo chapterInfo = new PaymentChapterContent.ChapterInfo(bookId, chapters.getSection(), chapters.getResName());
                PaymentChapterContent paymentChapterContent = new PaymentChapterContent(25, bookId, bookInfo.name, price, chapterInfo, null);

                // Falls back to a state of 1 when no book info is bound.
                int paymentState = bookInfo == null ? 1 : bookInfo.contentState;
                BuyInfoPre buyInfoPre = new BuyInfoPre(price.buys, paymentState, price.discounts, price.limitAmountTicket);
                ChapterPaymentDialog paymentDialog = new ChapterPaymentDialog(this, paymentChapterContent, buyInfoPre, this);
                paymentDialog.show();
            }
        } else {
            // Any other priceType opens PaymentDialog instead, with a BuyInfoPre built from
            // discounts and limitAmountTicket alone.
            PaymentContent paymentContent = new PaymentContent(24, bookId, bookInfo.name, price);
            BuyInfoPre buyInfoPre = new BuyInfoPre(price.discounts, price.limitAmountTicket);
            PaymentDialog paymentDialog = new PaymentDialog(this, paymentContent, buyInfoPre, this);
            paymentDialog.show();
        }
    }

    /**
     * 去评论页
     */
    @Override
    public void onComment() {
        // Three outcomes. A logged-out user goes to the login route. A logged-in user without a
        // bound phone gets BindPhoneDialog, whose onBind opens the comment input. Otherwise the
        // comment input opens directly. Both comment paths send the book id with entity type 10,
        // no rating bar, and dark mode when the night mode is 1, then close the main menu.
        if (!AccountManager.isLogin()) {
            ARouter.getInstance().build("/login/account/login").navigation(this);
        } else {
            if (!AccountManager.isBindPhone()) {
                //跳转到可输入手机号的dialog
                bindPhoneDialog = new BindPhoneDialog.Builder(this)
                        .setAction(BindPhoneDialog.Builder.Action.COMMENT)
                        .setMode(0)
                        .setOnBindListener(new BindPhoneDialog.Builder.OnBindListener() {
                            @Override
                            public void onBind() {
                                boolean isNight = NightModeUtils.getMode() == 1;
                                ARouter.getInstance().build("/comment/input/activity")
                                        .withLong("entityId", bookInfo.id)
                                        .withInt("entityType", 10)
                                        .withBoolean("showRatingBar", false)
                                        .withBoolean("showDarkMode", isNight)
                                        .navigation();
                                closeMainMenu();
                            }
                        })
                        .build();
                // Kept in a field so onDestroy can dismiss it if it is still showing.
                bindPhoneDialog.show();
            } else {
                boolean isNight = NightModeUtils.getMode() == 1;
                ARouter.getInstance().build("/comment/input/activity")
                        .withLong("entityId", bookInfo.id)
                        .withInt("entityType", 10)
                        .withBoolean("showRatingBar", false)
                        .withBoolean("showDarkMode", isNight)
                        .navigation();
                closeMainMenu();
            }
        }
    }

    public void showGuideIfNeeded() {
        // The guide appears only while the stored flag is false, and the flag is written as true
        // at once, so it shows on the first call only; later calls do nothing.
        boolean gestureFlag = PrefUtils.getBoolean("KEY_READER_GESTURE", false);
        if (!gestureFlag) {
            guideLayout.setVisibility(View.VISIBLE);
            PrefUtils.putBoolean("KEY_READER_GESTURE", !gestureFlag);
        }
    }

    protected abstract void loadContent();

    @Override
    public void onReload() {
        if (contentFragment != null) {
            contentFragment.reload();
        }
    }

    @Override
    public void onRefreshData() {
        // Refreshing data reuses onTheme, which also updates the buy state from bookInfo.
        onTheme();
    }

    @Override
    public void onSettingChanged(boolean isCustomBg) {
        BookPrefs.save(String.valueOf(bookId), isCustomBg);
    }

    @Override
    public void onTheme() {
        // Expects contentFragment and catalogueFragment to exist; in ReaderActivity
        // contentFragment is created in bindBookInfo.
        mainMenu.updateBuyState(bookInfo);
        mainMenu.applyTheme();
        contentFragment.applyTheme();
        catalogueFragment.applyTheme();
        morePopup.applyTheme();
        fontPopup.applyTheme();
    }

    protected void bindBookInfo(BookDetail.BookInfo bookInfo, boolean isJoinBook) {
        // Stores the book first so later reads of bookInfo see it. The join entry shows unless the
        // book is already joined, and a null book gives an empty title and no listen entry.
        this.bookInfo = bookInfo;
        showGuideIfNeeded();
        mainMenu.setJoinVisible(!isJoinBook);
        mainMenu.setListenVisible(bookInfo != null && bookInfo.refId > 0);
        mainMenu.setTitleText(bookInfo == null ? "" : bookInfo.name);
        mainMenu.updateBuyState(this.bookInfo);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Unlocked while open so the drawer can be dismissed by gesture.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerOpened = true;
        // drawerOpened is set before trackPage, so a subclass page name that reads it, as
        // ReaderActivity's does, reports the catalogue.
        setTrackParams(true, bookId);
        trackPage();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerOpened = false;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the menu, and only then leaves the screen.
        if (drawerLayout.isDrawerOpen(catalogueContainer)) {
            drawerLayout.closeDrawer(catalogueContainer);
        } else if (mainMenu.isMenuShown()) {
            mainMenu.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached after super.onDestroy. A dialog still showing when its
        // activity is destroyed would leak its window, so it is dismissed here.
        if (presenter != null) {
            presenter.detach();
        }
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
    }
}
