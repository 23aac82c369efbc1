/*
 * Shows one book's detail page for the "id" argument. After the activity is created it asks a
 * BookDetailPresenter2 to load the page and the chapters, and the presenter calls back through
 * showBookInfo, appendBookInfo and showAdverts to fill BookDetailView, set up the buttons and
 * attach a comment fragment. The cached bookInfo and the BookStack stored under bookId in
 * ReadDataStore together decide the read and bookshelf button states; these are recomputed on
 * every info delivery and on resume. Pull-to-refresh, login and EventBus events trigger reloads or
 * view tweaks, and EventBus registration lasts from onActivityCreated to onDestroyView.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalsanex.ixrovik.comment.ui.home.CommentHomeFragment;
import dalsanex.ixrovik.commonlib.account.LoginSucceedEvent;
import dalsanex.ixrovik.commonlib.event.PlaceholderEvent;
import dalsanex.ixrovik.commonlib.event.ThirdAdStatusEvent;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.lib.aly.net.NetworkUtil;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;
import dalsanex.ixrovik.widget.refreshview.PtrFrameLayout;
import dalsanex.ixrovik.widget.refreshview.ScrollChecker;

import com.google.android.material.appbar.AppBarLayout;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerFragment;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.holder.BookInfoHolder;
import com.evronia.readfree.event.FreeLimitClearEvent;
import com.evronia.readfree.helper.AdMateAdvertHelper;
import com.evronia.readfree.helper.AdvertPageUtils;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.model.Section;
import com.evronia.readfree.contract.BookDetailContract;
import com.evronia.readfree.presenter.BookDetailPresenter2;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.payment.pricing.PaymentMarker;
import com.evronia.readfree.ui.activity.ReaderActivity;
import com.evronia.readfree.widget.BookDetailView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailFragment extends BaseContainerFragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, BookDetailContract.DetailView, PaymentMarker {
    private PtrClassicFrameLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private BookDetailView bookDetailView;
    private TextView readButton;
    private TextView joinButton;
    /**
     * Set from the arguments in onActivityCreated and used as the key for ReadDataStore lookups,
     * the ad banner, track recording and the presenter.
     */
    private long bookId;
    /**
     * Last info delivered to showBookInfo; it is null until the first load, and onReadClicked,
     * refreshButtons and updateBookShelf do nothing while it is null.
     */
    private BookDetail.BookInfo bookInfo;
    /**
     * Created on the first showBookInfo only; refreshData asks it to refresh once it exists.
     */
    private CommentHomeFragment commentFragment;

    @Override
    protected Contract.Presenter providePresenter(Context context) {
        // createPresenter is a separate protected method that can be overridden to supply another
        // presenter.
        return createPresenter(context);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot true, inflate returns the parent, so the lookups below search the
        // parent that now contains the inflated layout.
        View view = inflater.inflate(R.layout.frg_book_detail, parent, true);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.layout_app_bar);
        bookDetailView = (BookDetailView) view.findViewById(R.id.view_book_detail);
        readButton = (TextView) view.findViewById(R.id.tv_book_reader);
        joinButton = (TextView) view.findViewById(R.id.tv_book_join);

        // Pulling runs refreshData through RefreshHandler, and the app-bar listener decides when
        // pulling is allowed at all.
        refreshLayout.setPtrHandler(new RefreshHandler());
        appBarLayout.addOnOffsetChangedListener(this);
        readButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read before the super call so that bookId is already set if the presenter is created
        // there; createPresenter passes bookId into BookDetailPresenter2. Arguments must be
        // present, and a missing "id" yields 0.
        bookId = getArguments().getLong("id");
        super.onActivityCreated(savedInstanceState);
        // Pairs with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        MobclickAgent.onEvent(AppContext.getApplication(),"read_book_detail_count");
        ((BookDetailContract.BookDetailPresenter) getPresenter()).loadPage(272);
        ((BookDetailContract.BookDetailPresenter) getPresenter()).loadChapters(272);
    }

    /**
     * Reloads the page and the chapters with argument 0 and refreshes the comments. With no
     * network it ends the pull indicator first, so the header does not stay shown, then reports a
     * network error and loads nothing. Pull-to-refresh and login success both come here.
     */
    public void refreshData() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            refreshLayout.refreshComplete();
            showErrorToast(new ErrorException(ErrorException.Error.NETWORK));
            return;
        }
        ((BookDetailContract.BookDetailPresenter) getPresenter()).loadPage(0);
        ((BookDetailContract.BookDetailPresenter) getPresenter()).loadChapters(0);
        // Still null if no book info has been shown yet, so the comment list is skipped.
        if (commentFragment != null) {
            commentFragment.refresh();
        }
    }

    /**
     * Requests only the page again, with a different argument than the initial load; the chapters
     * are not reloaded here.
     */
    @Override
    protected void onReloadData() {
        ((BookDetailContract.BookDetailPresenter) getPresenter()).loadPage(256);
    }

    /**
     * Before the first load bookInfo is null and the event is ignored; otherwise the cached info
     * goes back to the presenter and the join button is marked as joined.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBookShelf(PlaceholderEvent event) {
        if (bookInfo != null) {
            ((BookDetailContract.BookDetailPresenter) getPresenter()).showBookInfo(bookInfo);
            markJoined();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSucceedEvent event) {
        refreshData();
    }

    @Override
    public void appendBookInfo(BookDetail.BookInfo bookInfo, boolean reloadChapters) {
        showBookInfo(bookInfo, reloadChapters);
    }

    /**
     * Part of the view contract; changes reported this way are ignored here.
     */
    @Override
    public void onBookInfoChanged(BookDetail.BookInfo bookInfo, boolean reloadChapters) {
    }

    @Override
    public void showBookInfo(BookDetail.BookInfo bookInfo, boolean reloadChapters) {
        // Ends any pull indicator left running by refreshData.
        refreshLayout.refreshComplete();
        this.bookInfo = bookInfo;
        bookDetailView.setData(bookInfo, this);
        // The button states depend on bookInfo, so they are computed after it is stored.
        refreshButtons();
        // Later deliveries keep the first comment fragment, so its book id and comment count stay
        // the ones from the first load.
        if (commentFragment == null) {
            commentFragment = CommentHomeFragment.newInstance(17, bookInfo.id, 10, 1, bookInfo.commentCount, false, false);
            replaceFragment(R.id.fragment_comment, commentFragment);
        }
        // Other subscribers receive the same info wrapped in a BookInfoHolder.
        EventBus.getDefault().post(new BookInfoHolder(bookInfo));
    }

    /**
     * The caller has already switched the join button; this only passes the cached info to the
     * presenter's showBookInfo.
     */
    private void addToBookshelf() {
        ((BookDetailContract.BookDetailPresenter) getPresenter()).showBookInfo(bookInfo);
    }

    protected BookDetailContract.BookDetailPresenter createPresenter(Context context) {
        return new BookDetailPresenter2(context, this, bookId);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the app bar is fully expanded and negative while it collapses.
        // For example, -120 disables pulling, so a refresh can only start from the top.
        refreshLayout.setEnabled(verticalOffset >= 0);
    }

    @Override
    public void showAdverts(List list) {
        // Only adverts that AdvertPageUtils keeps as active reach the banner, together with
        // bookId.
        bookDetailView.setLitterBannerView(AdvertPageUtils.filterActiveAdverts(list), bookId);
    }

    /**
     * No threadMode is given, so EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(FreeLimitClearEvent event) {
        bookDetailView.clearFreeLimitTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThridAdEvent(final ThirdAdStatusEvent event) {
        // Type 0 reports the third-party advert as shown; every other type is handled as a click.
        if (event.type == 0) {
            AdMateAdvertHelper.getInstance().reportShow(event.thirdAdvert);
        } else {
            AdMateAdvertHelper.getInstance().handleClick(event.thirdAdvert);
        }
    }

    @Override
    public String getTrackId() {
        // A fixed track id returned to the base class for this page.
        return "v19";
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.tv_book_reader:
                onReadClicked();
                break;
            case R.id.tv_book_join:
                onJoinClicked();
                break;
        }
    }

    /**
     * Switches the button to the same joined look that updateJoinButton gives when a stack exists
     * (toast, text, disabled, grey, icon) before handing off to addToBookshelf.
     */
    private void onJoinClicked() {
        ToastUtils.showToastText(getContext().getString(R.string.reader_book_detail_join_succeed));
        joinButton.setText(R.string.reader_book_detail_joined_bookshelf);
        joinButton.setEnabled(false);
        joinButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_detail_already_bookshelf, 0, 0);
        joinButton.setTextColor(Color.parseColor("#999999"));
        addToBookshelf();
    }

    private void onReadClicked() {
        // Does nothing until book info has been loaded.
        if (bookInfo != null) {
            int playpos;
            long id;
            List<Section> resList = bookInfo.resList;
            BookStack stack = ReadDataStore.getInstance()
                    .loadBookStackById(bookId);
            // With no stored stack the defaults are resId 1 and position 0.
            if (stack != null) {
                id = stack.getLastResId();
                playpos = stack.getReadPosition();
            } else {
                id = 1;
                playpos = 0;
            }
            // A stack marked isReadly keeps its last resId and position. Otherwise, with two or
            // more sections, the first section's resId replaces the id while the position stays as
            // chosen above. For example, an unread stack at resId 7 and position 300 with sections
            // [12, 13] opens resId 12 at position 300.
            if (stack != null && stack.isReadly()) {
                id = stack.getLastResId();
                playpos = stack.getReadPosition();
            } else if (resList != null && resList.size() >= 2) {
                id = resList.get(0).getResId();
            }
            Intent intent = new Intent(getContext(), ReaderActivity.class);
            // The book id passed on comes from bookInfo.id, not from the bookId argument.
            intent.putExtra("id", bookInfo.id);
            intent.putExtra("resId", id);
            intent.putExtra("playpos", playpos);
            getContext().startActivity(intent);
        }
    }

    /**
     * Only the text and the enabled state change; the colour and icon are left as they are, unlike
     * in onJoinClicked.
     */
    public void markJoined() {
        joinButton.setText(R.string.reader_book_detail_joined_bookshelf);
        joinButton.setEnabled(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists; in that case both the banner handling and the
        // track recording are skipped.
        if (this.bookDetailView != null) {
            if (isVisibleToUser) {
                this.bookDetailView.mLitterBannerView.onResume();
                super.onRecordTrack(true, bookId);
                super.startRecordTrack();
            } else {
                this.bookDetailView.mLitterBannerView.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        // The track record is set up before super.onResume runs.
        super.onRecordTrack(true, bookId);
        super.onResume();
        if (this.bookDetailView != null) {
            this.bookDetailView.update();
            // The stack is reloaded here, so bookshelf or reading progress saved while the page
            // was away shows on the buttons.
            refreshButtons();
            this.bookDetailView.mLitterBannerView.onResume();
        }
    }

    /**
     * The join button is updated first because updateJoinButton may set the read button's label;
     * updateReadButton then overwrites that label unless hasFullDiscount makes it return early.
     */
    private void refreshButtons() {
        if (bookInfo != null) {
            BookStack stack = ReadDataStore.getInstance().loadBookStackById(bookId);
            updateJoinButton(bookInfo, stack);
            updateReadButton(bookInfo, stack);
        }
    }

    /**
     * A stored stack means the book is on the shelf, so the button shows joined, grey and
     * disabled. For a stack marked isReadly, activityType 1 gives the read button white text, the
     * share background and the literal share label, and any other type gets the continue label.
     * With no stack the button shows the add label with a darker colour and stays enabled.
     */
    private void updateJoinButton(BookDetail.BookInfo bookInfo, BookStack stack) {
        int text;
        int color;
        int icon;
        boolean enabled = true;
        if (stack != null) {
            text = R.string.reader_book_detail_joined_bookshelf;
            icon = R.drawable.icon_detail_already_bookshelf;
            color = Color.parseColor("#999999");
            enabled = false;
            if (stack.isReadly()) {
                if (bookInfo.activityType == 1) {
                    readButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                    readButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_share_free_read_selector));
                    readButton.setText("分享阅读");
                } else{
                    readButton.setText(R.string.reader_book_detail_continue);
                }
            }
        } else {
            text = R.string.reader_book_detail_join_bookshelf;
            icon = R.drawable.icon_detail_add_bookshelf;
            color = Color.parseColor("#333332");
        }
        // All four properties are set in both branches, so a button left showing joined is reset
        // when its stack no longer exists.
        joinButton.setText(text);
        joinButton.setEnabled(enabled);
        joinButton.setTextColor(color);
        joinButton.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    private void updateReadButton(BookDetail.BookInfo bookInfo, BookStack stack) {
        if (bookInfo == null) {
            return;
        }
        // With a shown full discount the read button keeps whatever state earlier code gave it.
        if(hasFullDiscount(bookInfo)){
            return;
        }
        // For example, an end 60000 ms from now gives a positive value and selects the free
        // background.
        long freeTime = bookInfo.freeEndTime - System.currentTimeMillis();//判断免费活动是否结束
        if (freeTime > 0) {
            readButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_detail_read_free_btn_bg_selector));
            // Unlike updateJoinButton, any non-zero activityType selects the share style here.
            if (stack != null && stack.isReadly()) {
                if (bookInfo.activityType != 0) {
                    readButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                    readButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_share_free_read_selector));
                    readButton.setText("分享阅读");
                } else {
                    readButton.setText(R.string.reader_book_detail_continue);
                }
            } else {
                readButton.setText(R.string.reader_book_detail_free_start);
            }
        } else {
            // After the free period ends, books not yet read also get the share style when
            // activityType is non-zero; activityType 0 gets the start label.
            readButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_detail_read_start_btn_bg_selector));
            if (stack != null && stack.isReadly()) {
                if (bookInfo.activityType != 0) {
                    readButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                    readButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_share_free_read_selector));
                    readButton.setText("分享阅读");
                } else{
                    readButton.setText(R.string.reader_book_detail_continue);
                }
            } else{
                if (bookInfo.activityType != 0) {
                    readButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                    readButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_share_free_read_selector));
                    readButton.setText("分享阅读");
                }else{
                    readButton.setText(R.string.reader_book_detail_start);
                }
            }
        }
    }

    /**
     * True only when the first discount of the full type whose showDetail flag is set has a
     * non-empty value. If that first match has an empty value the result is false, even when a
     * later match has a value. Null price info and a null or empty list also give false.
     */
    private boolean hasFullDiscount(BookDetail.BookInfo bookInfo) {
        if (bookInfo.getPriceInfo() == null) {
            return false;
        }
        List<PaymentPrice.Discount> discounts = bookInfo.getPriceInfo().discounts;
        String showFullDiscountName = "";
        if (discounts != null && discounts.size() != 0) {
            for (int i = 0; i < discounts.size(); i++) {
                if (discounts.get(i).type == PaymentPrice.Discount.DISCOUNT_TYPE_FULL && discounts.get(i).showDetail == PaymentPrice.Discount.FULL_DISCOUNT_SHOW) {
                    showFullDiscountName = discounts.get(i).value;
                    break;
                }
            }
            return !StringUtils.isNullOrEmpty(showFullDiscountName);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.bookDetailView != null) {
            this.bookDetailView.mLitterBannerView.onPause();
        }
    }

    /**
     * Pairs with the register call in onActivityCreated, so events stop arriving once the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scroll checks come from ScrollChecker, and the start of a refresh goes to refreshData.
     */
    private class RefreshHandler extends ScrollChecker {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refreshData();
        }
    }
}
