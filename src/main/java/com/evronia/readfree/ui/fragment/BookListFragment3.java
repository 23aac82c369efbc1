/*
 * Shows a paged list of books for one category, with filter headers, feed adverts inside the list
 * and a bottom suspended advert. onActivityCreated reads type, parentId and classifyId before
 * calling the superclass, and createPresenter and createAdvertHelper depend on these fields. Pages
 * come back through showFilteredBooks, showPage or appendDataObject, and a page shorter than 20
 * ends paging. Changing a filter clears the list, tells the presenter the new condition and
 * rebuilds the advert helper. Tab changes and filter results are broadcast as FilterSelection
 * events over EventBus.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import dalsanex.ixrovik.commonlib.advert.AdCallback;
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdvertHelper;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;

import com.evronia.readfree.base.BaseRecyclerFragment;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.callback.PositionListener;
import com.evronia.readfree.helper.BottomSuspendAdHelper;
import com.evronia.readfree.holder.FilterSelection;
import com.evronia.readfree.contract.FilterContract;
import com.evronia.readfree.presenter.ClassifyBookPresenter;
import com.evronia.readfree.ui.adapter.BookListAdapter2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书籍列表
 */

public class BookListFragment3 extends BaseRecyclerFragment implements FilterContract.FilterView, PositionListener, BookListAdapter2.RetryListener {
    /**
     * Replaced on each createAdvertHelper call; the onDone callback pushes the current instance
     * into the adapter.
     */
    private FeedAdvertHelper advertHelper;
    private long parentId;
    private long classifyId;
    private int type;
    private int currentTab;
    private BottomSuspendAdHelper bottomSuspendAdvert;

    @Override
    public void appendDataObject(Object data, boolean isEnd) {
        appendData((List) data, isEnd);
    }

    @Override
    protected ContentRecyclerAdapter createAdapter(Context context) {
        return createListAdapter(context);
    }

    @Override
    protected Contract.Presenter providePresenter(Context context) {
        return createPresenter(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        type = getArguments().getInt("type", 0);
        parentId = getArguments().getLong("parentId", 0);
        classifyId = getArguments().getLong("classifyId", 0);
        // Types 7 and 8 keep their own layout style number, and every other type uses style 15.
        int layoutType = type == 7 ? 7 : (type == 8 ? 8 : 15);
        bottomSuspendAdvert = new BottomSuspendAdHelper.Builder()
                .setLayoutStyle(layoutType)
                .bindRecyclerView(recyclerView)
                .setTargetView(container)
                .build();
        // Initial advert request with refresh set to false, made before the list is set up.
        bottomSuspendAdvert.requestAdvert(false);
        super.onActivityCreated(savedInstanceState);
        ((ClassifyBookPresenter) getPresenter()).loadPage(272);
    }

    @Override
    protected void requestRefresh() {
        // Both advert preferences are rewritten before the bottom advert is asked to refresh under
        // this class's name.
        SharedPrefsManager.getInstance().putBoolean2("pref_key_bottom_suspend_advert_had_show_anim", true);
        SharedPrefsManager.getInstance().putString2("pref_key_bottom_suspend_is_first_launch", "19700101");
        if (bottomSuspendAdvert != null) {
            bottomSuspendAdvert.requestAdvertWithSource(true, this.getClass().getSimpleName());
        }
        super.requestRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bottomSuspendAdvert != null) {
            // Pending advert requests are cleared when the fragment pauses.
            bottomSuspendAdvert.clearRequests();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bottomSuspendAdvert != null) {
            bottomSuspendAdvert.release();
        }
    }

    /**
     * Retry resets the adapter's advert index, restarts the presenter's paging and reloads from
     * the first page.
     */
    @Override
    public void onRetry() {
        ((BookListAdapter2) getAdapter()).getAdIndex(1);
        ((ClassifyBookPresenter) getPresenter()).resetPaging();
        ((ClassifyBookPresenter) getPresenter()).reload();
    }

    @Override
    public void onPositionChanged(long filterId, int status, int position) {
        // Clears the list with no further pages before the header, presenter condition and scroll
        // position are reset for the new filter.
        setData(null, false);
        ((BookListAdapter2) getAdapter()).getAdIndex(1);
        ((BookListAdapter2) getAdapter()).updateHeader(filterId, status, position);
        ((ClassifyBookPresenter) getPresenter()).setCondition(filterId, status, position);
        scrollToPosition(0);
        // Rebuilds the feed advert helper, choosing its type from the new filterId.
        createAdvertHelper(filterId);
    }

    @Override
    public void showFilteredBooks(List filters, List listBook, long filterId) {
        // Adverts are requested before the filtered books are set, and the filters are broadcast
        // with the FilterSelection event tag 1.
        advertHelper.getAdvertList(false);
        postEvent(new FilterSelection(1, filters, filterId));
        ((BookListAdapter2) getAdapter()).setFilters(filters, filterId);
        // A short page means there is nothing more to load. For example, 12 books call setData
        // with false and refresh the network footer, while 20 books, or a null list, pass true.
        if (listBook != null && listBook.size() < 20) {
            setData(listBook, false);
            ((BookListAdapter2) getAdapter()).refreshNetworkState();
        } else {
            setData(listBook, true);
        }
    }

    @Override
    public void appendData(List newData, boolean isLoadMore) {
        // The short-page rule also applies to appended pages: under 20 items overrides isLoadMore
        // with false.
        if (newData != null && newData.size() < 20) {
            super.appendData(newData, false);
            ((BookListAdapter2) getAdapter()).refreshNetworkState();
        } else {
            super.appendData(newData, isLoadMore);
        }
    }

    @Override
    public void showPage(List books, boolean hasMore) {
        appendData(books, hasMore);
    }

    @Override
    protected void onPositionChanged(int position) {
        // Only positions 0 and 1 are broadcast, and only when the position changes; the event
        // carries whether the position is non-zero.
        if (currentTab != position && position < 2) {
            postEvent(new FilterSelection(0, position != 0));
            currentTab = position;
        }
    }

    private void postEvent(FilterSelection event) {
        EventBus.getDefault().post(event);
    }

    protected ClassifyBookPresenter createPresenter(Context context) {
        return new ClassifyBookPresenter(context, this, type, parentId, classifyId);
    }

    protected BookListAdapter2 createListAdapter(Context context) {
        BookListAdapter2 adapter = new BookListAdapter2(context, new ArrayList(), this);
        adapter.setAdvertHelper(createAdvertHelper(classifyId));
        return adapter;
    }

    /**
     * With type 0, the advert type is 15 when the given id equals parentId and 16 otherwise. With
     * any other type, it is the type itself on a match, for example 7, and 15 otherwise.
     */
    private FeedAdvertHelper createAdvertHelper(long classifyId) {
        int advertType = 0;
        if (type == 0) {
            advertType = classifyId == parentId ? 15 : 16;
        } else {
            advertType = classifyId == parentId ? type : 15;
        }
        advertHelper = new FeedAdvertHelper(advertType, this.classifyId, this.parentId);
        // When adverts finish updating, the helper is handed to the adapter again, but only if an
        // adapter exists.
        advertHelper.setOnUpdateAdvertListener(new AdCallback() {
            @Override
            public void onDone() {
                if (getAdapter() != null) {
                    ((BookListAdapter2) getAdapter()).setAdvertHelper(advertHelper);
                }
            }
        });
        return advertHelper;
    }
}
