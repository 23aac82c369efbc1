/*
 * Runs the bookshelf screen: a collapsing header that shows recent reading history above a child
 * BookShelfFragment2 that holds the shelf list. A HistorySyncPresenter, made through
 * providePresenter, loads and syncs history and calls back into setData and the ChapterView
 * methods. setData records whether there are histories in hasRecords, and onOffsetChanged reads
 * that flag when the header collapses. Edit mode is shared by this fragment, the child list and
 * other EventBus subscribers: enterEditMode and exitEditMode flip the editing flag, the edit
 * panels and the child's mode, and post BoolFlag, FlagHolder and BoolHolder events. The fragment
 * registers on EventBus in onActivityCreated and unregisters in onDestroyView, so its @Subscribe
 * handlers only run between those two calls.
 */
package com.evronia.readfree.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.account.EmptyAccountStub;
import dalsanex.ixrovik.commonlib.event.AdvertStatusEvent;
import dalsanex.ixrovik.commonlib.event.ThirdAdEvent;
import dalsanex.ixrovik.commonlib.event.UnusedEvent;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoadUtils;
import dalsanex.ixrovik.commonlib.widget.CommonSpringRefreshLayout;
import dalsanex.ixrovik.lib.aly.net.NetworkUtil;
import dalsanex.ixrovik.widget.swiperefreshlayout.MySwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerFragment;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.contract.ChapterContract;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.helper.AdMateAdvertHelper;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.helper.TextViewDrawables;
import com.evronia.readfree.holder.BoolFlag;
import com.evronia.readfree.holder.BoolHolder;
import com.evronia.readfree.holder.FlagHolder;
import com.evronia.readfree.holder.HideBottomEvent;
import com.evronia.readfree.holder.UpdateBookShelfEvent;
import com.evronia.readfree.holder.ReloadBookShelfEvent;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.model.History;
import com.evronia.readfree.presenter.HistorySyncPresenter;
import com.evronia.readfree.widget.RecordLayout;
import com.evronia.readfree.widget.TextViewDrawable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click, refresh, app-bar offset, presenter view and record-click listener;
 * bindListeners wires each one by passing this.
 */
public class BookShelfFragment extends BaseContainerFragment
        implements View.OnClickListener,
        MySwipeRefreshLayout.OnRefreshListener,
        AppBarLayout.OnOffsetChangedListener,
        ChapterContract.ChapterView,
        RecordLayout.OnRecordClickListener {

    private CommonSpringRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;

    private LinearLayout editOptionLayout;
    private FrameLayout editTitleLayout;
    private FrameLayout editContainer;
    private RecordLayout recordLayout;
    private BookShelfFragment2 bookListFragment;
    private RelativeLayout headerLayout;
    private TextView checkAllText;
    private TextView completedText;
    private TextViewDrawable deleteText;
    private ImageView searchIcon;
    private TextViewDrawable downloadText;
    private RelativeLayout editTitleBar;

    private CollapsingToolbarLayout collapsingToolbar;
    private SimpleDraweeView bgImage;
    private RelativeLayout headContainer;
    private LinearLayout recordEmptyLayout;

    /**
     * Holds only the latest fade-in animator, because loadCoverImage replaces it on each call;
     * onDestroyView cancels whichever one is stored.
     */
    private ValueAnimator alphaAnimator;

    /**
     * Only read in the shown code, so it stays 0 and enterEditMode shows the check-all button and
     * the option bar.
     */
    private int editState = 0;
    /**
     * Flipped by the check-all button and reset to false by exitEditMode; onClick passes the new
     * value to bookListFragment.setEditMode.
     */
    private boolean allChecked = false;
    /**
     * Set to true only inside the delayed block of enterEditMode; onOffsetChanged reads it to keep
     * pull-to-refresh off while editing.
     */
    private boolean editing = false;
    /**
     * Collapsed header height in pixels, used as the lower bound of the collapse range in
     * onOffsetChanged.
     */
    private int headerHeight;
    /**
     * Last value passed to setUserVisibleHint; onResume reads it to decide whether to record a
     * tracking event.
     */
    private boolean userVisible;
    private boolean hasRecords;

    @Override
    public void showHistories(List<History> histories, boolean isFromCache) {
        setData(histories, isFromCache);
    }

    @Override
    public void appendData(List<History> data, boolean isFromCache) {

    }

    @Override
    public void setData(List<History> list, boolean isFromCache) {
        // Stops the spinner before branching, so a refresh started in onRefresh ends with either a
        // filled or an empty result.
        refreshLayout.setRefreshing(false);
        if (list != null && list.size() > 0) {
            hasRecords = true;
            recordLayout.addHistoryDatas(list);
            loadCoverImage(list.get(0).getBookCover());
            recordLayout.setVisibility(View.VISIBLE);
            recordEmptyLayout.setVisibility(View.GONE);
        } else {
            hasRecords = false;
            recordLayout.setVisibility(View.GONE);
            recordEmptyLayout.setVisibility(View.VISIBLE);
            bgImage.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/2131231136"));

        }
    }

    @Override
    protected Contract.Presenter providePresenter(Context context) {
        // Delegates to the protected createPresenter, so a subclass can supply the presenter by
        // overriding that one method.
        return createPresenter(context);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is true, so the layout is added to container here and the returned view is
        // container itself.
        View rootView = inflater.inflate(R.layout.frgament_book_shelf, container, true);
        // Must run first, because bindListeners and applyStatusBarInset use the view fields that
        // bindViews assigns.
        bindViews(rootView);
        bindListeners();
        applyStatusBarInset();
        return rootView;
    }

    private void bindListeners() {
        appBarLayout.addOnOffsetChangedListener(this);
        refreshLayout.setOnRefreshListener(this);
        recordLayout.setRecordClickListener(this);
        checkAllText.setOnClickListener(this);
        completedText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

    }

    private void bindViews(View rootView) {
        headerLayout = rootView.findViewById(R.id.rl_header);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar_layout);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recordLayout = rootView.findViewById(R.id.layout_record);
        recordEmptyLayout = rootView.findViewById(R.id.layout_record_empty);

        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        checkAllText = rootView.findViewById(R.id.tv_edit_checkall);
        completedText = rootView.findViewById(R.id.tv_edit_completed);
        editTitleLayout = rootView.findViewById(R.id.layout_edit_title);
        editTitleBar = rootView.findViewById(R.id.layout_edit_title_bar);
        deleteText = rootView.findViewById(R.id.tv_edit_deleted);
        downloadText = rootView.findViewById(R.id.tv_edit_download);
        editOptionLayout = rootView.findViewById(R.id.layout_edit_option);
        editContainer = rootView.findViewById(R.id.layout_edit_container);
        searchIcon = rootView.findViewById(R.id.iv_search);
        bgImage = rootView.findViewById(R.id.iv_image_bg);
        headContainer = rootView.findViewById(R.id.head_container_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        // bookListFragment is first assigned here. The click, refresh, edit-mode and presenter
        // callbacks below all call into it.
        bookListFragment = (BookShelfFragment2) FragmentTransactions.newFragment(BookShelfFragment2.class, new Bundle());
        addFragment(R.id.fragment_container, bookListFragment);
        HistorySyncPresenter presenter = (HistorySyncPresenter) getPresenter();
        if (presenter != null) {
            // Loads history page 16, then starts a shelf sync with flag 0x10. show, the reload
            // event and updateStatusDetail repeat the same loadPage(16).
            presenter.loadPage(16);
            presenter.syncBookShelf(true, 0x10);
        }

    }

    /**
     * Loads the cover into bgImage with ImageLoadUtils, then fades the view from 0.4 to full
     * opacity over 1000 ms. Any exception from these steps is caught here, so setData still goes
     * on to swap visibility.
     */
    private void loadCoverImage(String url) {
        try {
            ImageLoadUtils.loadImageWithSize(bgImage,
                    DisplayUtils.toUri(url), 60, 120, 10, 6);
            alphaAnimator = ValueAnimator.ofFloat(0.4f, 1.0f);
            alphaAnimator.setDuration(1000);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (bgImage != null) {
                        bgImage.setAlpha(value);
                    }
                }
            });
            alphaAnimator.start();
        } catch (Exception e) {

        }
    }


    /**
     * On KitKat and later, moves the header and the edit title bar down by the status bar height
     * and adds that height to headerHeight. Example: a 72 px status bar plus 44 dp at density 3.0
     * (132 px) gives 204. Older versions use 44 dp alone.
     */
    private void applyStatusBarInset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = DisplayUtils.getStatusBarHeight(getActivity());
            // These casts hold only while headerLayout sits in a RelativeLayout and editTitleBar
            // in a FrameLayout; moving either view to another parent type throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.topMargin = height;
            headerLayout.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editTitleBar.getLayoutParams();
            params.topMargin = height;
            editTitleBar.setLayoutParams(params);

            headerHeight = DisplayUtils.getStatusBarHeight(getActivity()) + DisplayUtils.dpToPx(getActivity(), 44.0);
            collapsingToolbar.setMinimumHeight(headerHeight);
        } else {
            headerHeight = DisplayUtils.dpToPx(getActivity(), 44.0);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Check-all toggles allChecked before calling the child, so the child gets the new value
        // rather than the old one.
        if (vId == R.id.tv_edit_checkall) {
            toggleCheckAll();
            bookListFragment.setEditMode(allChecked);
        } else if (vId == R.id.tv_edit_completed) {
            exitEditMode();
        } else if (vId == R.id.tv_edit_deleted) {
            bookListFragment.deleteSelected();
        } else if (vId == R.id.tv_edit_download) {
            bookListFragment.downloadSelected();
        } else if (vId == R.id.iv_search) {
            // Opens the search screen through the ARouter path; the path string must match the
            // route registered for that screen.
            ARouter.getInstance().build("/readfree/search").navigation();
        }
    }

    /**
     * The event is used for edit mode, not for advert state. Type 1 also ends up entering edit
     * mode, because updateEditIcons calls enterEditMode after it restyles the icons. Types other
     * than 0, 1 and 2 are ignored.
     */
    @Subscribe
    public void onEventMainThread(AdvertStatusEvent event) {
        // type 0: enter or leave edit mode, 1: refresh edit icons, 2: leave edit mode
        if (0 == event.type) {
            if (event.fromBookshelf) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        } else if (1 == event.type) {
            updateEditIcons(event.fromBookshelf);
        } else if (2 == event.type) {
            exitEditMode();
        }


    }

    @Subscribe
    public void onEventMainThread(DefaultIntHolder event) {
        // Clears stored histories before the resync with flag 0x1000; the EmptyAccountStub handler
        // below does the same with 0x10000.
        ReadDataStore.getInstance().clearHistories();

        if (getPresenter() != null) {
            ((HistorySyncPresenter) getPresenter()).syncBookShelf(true, 0x1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThridAdEvent(ThirdAdEvent event) {
        // Type 0 reports an advert impression, and any other type value is handled as a click.
        if (event.type == 0) {
            AdMateAdvertHelper.getInstance().reportShow(event.thirdAdvert);
        } else {
            AdMateAdvertHelper.getInstance().handleClick(event.thirdAdvert);
        }
    }

    @Subscribe
    public void onEventMainThread(EmptyAccountStub event) {
        ReadDataStore.getInstance().clearHistories();

        if (getPresenter() != null) {
            ((HistorySyncPresenter) getPresenter()).syncBookShelf(true, 0x10000);
        }
    }

    @Subscribe
    public void onEventMainThread(ReloadBookShelfEvent event) {
        ((HistorySyncPresenter) getPresenter()).loadPage(16);
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            refreshLayout.setRefreshing(false);
            // 只弹错误提示，不弹出整页错误提示
            showErrorToast(new ErrorException(ErrorException.Error.NETWORK));
            return;
        }
        // After the network check passes: refreshes the child list, posts UnusedEvent for other
        // subscribers, then reloads history page 0 and syncs with false and 0. setData stops the
        // spinner once the presenter answers.
        bookListFragment.update(0);
        EventBus.getDefault().post(new UnusedEvent());
        HistorySyncPresenter presenter = (HistorySyncPresenter) getPresenter();
        if (presenter != null) {
            presenter.loadPage(0);
            presenter.syncBookShelf(false, 0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBookShelf(UpdateBookShelfEvent event) {
        // Same network guard as onRefresh, but on success it only reloads history page 0, without
        // touching the child list or starting a sync.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            refreshLayout.setRefreshing(false);
            // 只弹错误提示，不弹出整页错误提示
            showErrorToast(new ErrorException(ErrorException.Error.NETWORK));
            return;
        }

        HistorySyncPresenter presenter = (HistorySyncPresenter) getPresenter();
        presenter.loadPage(0);

    }

    @Override
    public void show() {
        ((HistorySyncPresenter) getPresenter()).loadPage(16);
        bookListFragment.update(0);
    }

    @Override
    public void updateStatusDetail(boolean isPrivated, int chapterId, int bookId) {
        // The reload for chapterId 1 is separate from the branch below, which runs in every case:
        // a private book shows the guide, any other book syncs its read record.
        if (chapterId == 1) {
            HistorySyncPresenter presenter = (HistorySyncPresenter) getPresenter();
            presenter.loadPage(16);
            bookListFragment.update(0);
        }

        if (getPresenter() != null) {
            if (isPrivated) {
                ((HistorySyncPresenter) getPresenter()).showGuideIfNeeded(bookId);
            } else {
                ((HistorySyncPresenter) getPresenter()).syncReadRecord(bookId);
            }
        }
    }

    @Override
    public void updateProgress(int bookid) {
        if (getPresenter() != null) {
            ((HistorySyncPresenter) getPresenter()).syncReadRecord(bookid);
        }
    }

    @Override
    public void updateStatus(boolean isPrivated, int bookId) {
        // Same split as updateStatusDetail, except that a private book loads recommendations
        // instead of the guide.
        if (getPresenter() != null) {
            if (isPrivated) {
                ((HistorySyncPresenter) getPresenter()).loadRecommend(bookId);
            } else {
                ((HistorySyncPresenter) getPresenter()).syncReadRecord(bookId);
            }
        }
    }

    @Override
    public void onItemChanged(int bookId) {
        if (getPresenter() != null) {
            ((HistorySyncPresenter) getPresenter()).syncReadRecord(bookId);
        }
        // Unlike onItemRemoved, also clears the child's adapter and rebuilds the list from
        // position 0.
        bookListFragment.clearAdapter();
        bookListFragment.update(0);
    }

    @Override
    public void onItemRemoved(int bookId) {
        if (getPresenter() != null) {
            ((HistorySyncPresenter) getPresenter()).syncReadRecord(bookId);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // AppBarLayout reports 0 when fully expanded and negative offsets while collapsing, so
        // refresh is allowed only when the bar is fully expanded and the screen is not editing.
        refreshLayout.setEnabled(verticalOffset >= 0 && !editing);

        int height = headContainer.getMeasuredHeight();
        if (height < 0 || Math.abs(verticalOffset) > height) {
            return;
        }

        // Fraction of the collapse range from the full header height down to headerHeight. With
        // height 600 and headerHeight 156, an offset of -222 gives 0.5 and -444 gives 1.0.
        float visityValue = Math.abs(verticalOffset) / (float) (height - headerHeight);

        // Below 1.0 the strip or the placeholder is shown to match hasRecords, as in setData; at
        // 1.0 or more the one that would be shown is hidden.
        if (visityValue < 1.0f) {

            if (hasRecords) {
                recordLayout.setVisibility(View.VISIBLE);
                recordEmptyLayout.setVisibility(View.GONE);
            } else {
                recordLayout.setVisibility(View.GONE);
                recordEmptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (hasRecords) {
                recordLayout.setVisibility(View.GONE);
            } else {
                recordEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLongClickRecord() {
        enterEditMode();
    }

    @Override
    public void onDeletedRecord(long bookId) {
        ((HistorySyncPresenter) getPresenter()).deleteHistory(bookId);
    }

    private void enterEditMode() {
        // The flag events are posted at once. The local UI changes run 60 ms later on a Handler
        // bound to the calling thread's Looper, so editing stays false until then.
        EventBus.getDefault().post(new BoolFlag(true));
        EventBus.getDefault().post(new FlagHolder(true));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editing = true;
                editContainer.setVisibility(View.VISIBLE);
                editTitleLayout.setVisibility(View.VISIBLE);
                checkAllText.setVisibility(editState == 0 ? View.VISIBLE : View.GONE);
                editOptionLayout.setVisibility(editState == 0 ? View.VISIBLE : View.GONE);
                refreshLayout.setEnabled(false);
                recordLayout.setEditMode(true);
                bookListFragment.updateEditMode(true);
                // BoolHolder carries the opposite of the edit state: false when entering edit
                // mode, true when leaving it.
                postEditState(false);
            }
        }, 60);
    }

    private void exitEditMode() {
        // Unlike enterEditMode, applies every change at once and resets allChecked and the
        // check-all label, so the next session starts unchecked.
        EventBus.getDefault().post(new BoolFlag(false));
        EventBus.getDefault().post(new FlagHolder(false));
        editing = false;
        allChecked = false;
        editContainer.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
        recordLayout.setEditMode(false);
        bookListFragment.updateEditMode(false);
        checkAllText.setText(getString(R.string.reader_book_stack_edit_all));
        postEditState(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideBottomAndShowHomeBottom(HideBottomEvent event) {
        // Every HideBottomEvent ends edit mode, whatever the event holds.
        exitEditMode();
    }


    private void updateEditIcons(boolean editST) {
        // true selects the removed/downloaded icons with their colour pair, false the
        // remove/download icons with the other pair; both paths then call enterEditMode, which
        // posts the edit events again.
        if (editST) {
            TextViewDrawables.setTopDrawable(mContext, deleteText, R.drawable.icon_removed_bookshelf);
            TextViewDrawables.setTopDrawable(mContext, downloadText, R.drawable.icon_downloaded_bookshelf);
            deleteText.setTextColor(AppContext.getApplication().getResources().getColor(R.color.color_f46262));
            downloadText.setTextColor(AppContext.getApplication().getResources().getColor(R.color.color_666666));
        } else {
            TextViewDrawables.setTopDrawable(mContext, deleteText, R.drawable.icon_remove_bookshelf);
            TextViewDrawables.setTopDrawable(mContext, downloadText, R.drawable.icon_download_bookshelf);
            deleteText.setTextColor(AppContext.getApplication().getResources().getColor(R.color.color_99f46262));
            downloadText.setTextColor(AppContext.getApplication().getResources().getColor(R.color.color_b0b0b0));
        }
        enterEditMode();
    }


    private void toggleCheckAll() {
        allChecked = !allChecked;
        // The label follows the new value: the cancel string when all are checked, the select-all
        // string otherwise.
        checkAllText.setText(getString(allChecked ? R.string.reader_book_stack_edit_cancel : R.string.reader_book_stack_edit_all));
    }

    private void postEditState(boolean b) {
        EventBus.getDefault().post(new BoolHolder(b));
    }

    protected HistorySyncPresenter createPresenter(Context context) {
        return new HistorySyncPresenter(context, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the EventBus registration made in onActivityCreated, then removes the animator's
        // listener and cancels it so no further frames set bgImage's alpha.
        EventBus.getDefault().unregister(this);

        if (alphaAnimator != null) {
            alphaAnimator.removeAllUpdateListeners();
            alphaAnimator.cancel();
        }
    }

    @Override
    public void onResume() {

        // Records a tracking event before the base onResume, but only when the last visibility
        // hint was true.
        if (userVisible) {
            super.onRecordTrack(true, 0);
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stores the hint for onResume; a true hint also records and starts tracking before the
        // base class gets the hint.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            super.onRecordTrack(true, 0);
            super.startRecordTrack();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public String getTrackId() {
        // Fixed tracking id that the base class's tracking calls use for this screen.
        return "a1";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Records with a null second argument when the fragment is shown again, where onResume
            // and setUserVisibleHint pass 0.
            super.onRecordTrack(true, null);
            super.startRecordTrack();
        }
    }
}
