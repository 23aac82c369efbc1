/*
 * Loads one ranking's book list page by page and feeds it to a home view as numbered Group rows.
 * loadPage fetches from offset 0 for the current rankId and rankType. For rankType 0 it also posts
 * a TimeRankGroup event with the response's time-rank list before the rows are shown. selectTab
 * changes rankType and reloads, while refresh appends the next page starting at lastShowOrder, the
 * showOrder of the last item received. Screen state is switched through the inherited
 * stateManager, and each request is added to disposables.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.multimodule.group.Group;

import com.evronia.readfree.R;
import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.holder.TimeRankGroup;
import com.evronia.readfree.adapter2.ListGroupChildManager;
import com.evronia.readfree.adapter.BookBinder;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.model.RankItemListInfo;
import com.evronia.readfree.contract.HomeContract;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.com.uistate.EmptyNestedStateView;
import app.com.uistate.LoadingStateView;
import app.com.uistate.NetErrorNestedStateView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RankItemListPresenter extends StatefulPresenter<HomeContract.HomeView> implements HomeContract.HomePresenter {
    /**
     * Ranking whose items are requested; fixed by the constructor.
     */
    private long rankId;

    /**
     * Paging cursor sent by refresh; holds the last item's showOrder from the most recent
     * non-empty page, and 0 before any page arrives.
     */
    private long lastShowOrder = 0;
    private int pageSize = 20;
    /**
     * Sub-list selector passed with every request; rankType 0 is the only value that triggers the
     * TimeRankGroup event.
     */
    private int rankType;

    public RankItemListPresenter(Context context, HomeContract.HomeView homeView, long rankId, int rankType) {
        super(context, homeView);
        this.rankId = rankId;
        this.rankType = rankType;
        // Gives the loading, empty and error state views a white background; the casts require the
        // base presenter's keys to map to these classes.
        LoadingStateView loadingState = (LoadingStateView) stateManager.getState(loadingKey);
        EmptyNestedStateView emptyState = (EmptyNestedStateView) stateManager.getState(emptyKey);
        NetErrorNestedStateView errorState = (NetErrorNestedStateView) stateManager.getState(errorKey);
        loadingState.setBackgroundRes(R.color.color_ffffff);
        emptyState.setBackgroundRes(R.color.color_ffffff);
        errorState.setBackgroundRes(R.color.color_ffffff);
    }

    @Override
    public void onRetry() {
        // 256 (0x100) shows the loading view without the reload bit, so resType is 272.
        loadPage(256);
    }

    @Override
    public void selectTab(int rankType) {
        // The new type must be stored before loadPage, which reads the field; 272 (0x110) sets
        // both bits, so the list reloads with resType 273 and shows loading.
        this.rankType = rankType;
        loadPage(272);
    }

    @Override
    public void loadPage(final int loadType) {
        // Bit 0x10 picks resType 273 instead of 272, and bit 0x100 shows the loading state.
        boolean isReloadData = (loadType & 0X10) == 0x10;
        boolean showLoadingView = (loadType & 0X100) == 0X100;
        int resType = 272;
        if (isReloadData) {
            resType = 273;
        }
        if (showLoadingView) {
            showLoadingState();
        }

        // The first page always starts at offset 0; lastShowOrder is only used by refresh.
        Observable<RankItemListInfo> observable = ApiObservables.getRankItemList(rankId, 0, pageSize, rankType, resType);
        disposables.add((Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<RankItemListInfo>() {
                    @Override
                    public void accept(RankItemListInfo result) throws Exception {
                        // 根据数据状态发布事件
                        if(rankType == 0 && result != null && result.status == 0 && result.timeRankList != null) {
                            EventBus.getDefault().post(new TimeRankGroup(rankId, result.timeRankList));
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<RankItemListInfo>() {
                    @Override
                    public void onNext(RankItemListInfo result) {
                        // Only a status-0 response with a non-empty itemList counts as content,
                        // which also guarantees that toGroups never receives an empty or null
                        // list.
                        if (result != null && result.status == 0 && !ListUtils.isEmpty(result.itemList)) {
                            lastShowOrder = getLastShowOrder(result.itemList);
                            // 将RankItemListInfo.EntityList数据组装为Group列表
                            final List<Group> groupList = toGroups(result.itemList);
                            // Load-more is enabled only when more than six rows arrived; e.g. 20
                            // rows give true, 5 give false.
                            boolean hasMore = groupList.size() > 6;
                            view.setGroups(groupList, hasMore);
                            showContentState();
                        } else if (result != null && result.status == 2) { //下线
                            // 书籍已下线，完结
                            view.refreshComplete();
                            showOfflineState();
                        } else {
                            // An empty list or any other status falls through to onError, which
                            // shows the error state offline and the empty state online.
                            onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.refreshComplete();
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showErrorState();
                        } else {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void refresh() {
        // Fetches the page after lastShowOrder with resType 0 and no loading state.
        Observable<RankItemListInfo> observable = ApiObservables.getRankItemList(rankId, lastShowOrder, pageSize, rankType, 0);
        disposables.add((Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<RankItemListInfo>() {
                    @Override
                    public void onNext(RankItemListInfo result) {
                        // A non-empty page advances the cursor and is appended with more-data set;
                        // an empty page goes to onError, which on a connected device marks the
                        // list as finished.
                        if (result != null && result.status == 0 && !ListUtils.isEmpty(result.itemList)) {
                            lastShowOrder = getLastShowOrder(result.itemList);
                            final List<Group> groupList = toGroups(result.itemList);
                            view.appendGroups(groupList, true);
                            stateManager.showContent();
                        } else {
                            onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            // Offline, load-more stays enabled so it can be retried, and a network
                            // toast is shown.
                            view.appendGroups(null, true);
                            ToastUtils.showToastRes(R.string.toast_network_unconnect);
                        } else {
                            view.appendGroups(null, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        );
    }

    /**
     * 将排行榜书籍数据组装为Group列表
     *
     * @param data 排行数据
     * @return Group列表
     */
    private List<Group> toGroups(List<RankItemListInfo.EntityList> data) {
        // Requires a non-null list. Each entry's fields are first copied into a Book, then each
        // Book gets a BookBinder with its 1-based position within this page; e.g. the third entry
        // gets order 3, and numbering starts again at 1 on every appended page.
        List<Book> book_entity_list = new ArrayList<>();
        for (int i = 0;i<data.size();i++){
          RankItemListInfo.EntityList  entity_list= data.get(i);
          Book book=new Book();
            book.setId(entity_list.id);
            book.setAuthor(entity_list.author);
            book.setCover(entity_list.cover);
            book.setDesc(entity_list.desc);
            book.setName(entity_list.name);
            book.setReaders(entity_list.readers);
            book.setState(entity_list.state);
            book.setRecReason(entity_list.recReason);
            book.setTags(entity_list.tags);
            book_entity_list.add(book);

        }

        List<Group> groupList = new ArrayList<>();
        for (int i = 0; i < book_entity_list.size(); i++) {
            int order = i + 1;
            BookBinder binder = new BookBinder<>(book_entity_list.get(i), order);
            ListGroupChildManager manager = new ListGroupChildManager(view.getLayoutManager(), binder);
            groupList.add(new Group(1, manager));
        }

        return groupList;
    }

    /**
     * Returns the last entry's showOrder, or 0 for null or empty input; e.g. showOrder values 3, 8
     * and 14 give 14.
     */
    protected long getLastShowOrder(List<RankItemListInfo.EntityList> data) {
        long lastShowOrder = 0l;
        if (data != null && data.size() > 0) {
            RankItemListInfo.EntityList book = data.get(data.size() - 1);
            lastShowOrder = book.showOrder;
        }

        return lastShowOrder;
    }

}
