/*
 * Loads a paged list of authorized-book cards for one author id and feeds them to a list page view
 * as Group rows. loadPage fetches the first page from offset 0, decodes its loadType bit flags,
 * posts a TimeRankGroup event on a status-0 response, and switches the inherited stateManager
 * between loading, content, offline, empty and error states. refresh fetches the next page
 * starting from lastShowOrder. Both loadPage and refresh set lastShowOrder from the showOrder of
 * the last item received, so refresh is meant to follow a successful loadPage. Each request is
 * added to disposables so the base presenter can cancel it.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.multimodule.group.Group;

import com.evronia.readfree.R;
import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.holder.TimeRankGroup;
import com.evronia.readfree.adapter2.CardGroupChildManager;
import com.evronia.readfree.adapter.AuthListBinder;
import com.evronia.readfree.model.Author;
import com.evronia.readfree.contract.ListPageContract;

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

public class AuthorListPresenter2 extends StatefulPresenter<ListPageContract.ListPageView> implements ListPageContract.ListPagePresenter {
    /**
     * Author whose list is requested; set once by the constructor, sent with every request and
     * carried by the posted TimeRankGroup event.
     */
    private long authorId = 0;
    /**
     * Paging cursor that refresh sends as its start point; it holds the showOrder of the last item
     * of the most recent non-empty page and is 0 until a page arrives.
     */
    private long lastShowOrder = 0;
    /**
     * Number of items requested per page by both loadPage and refresh.
     */
    private int pageSize = 20;

    public AuthorListPresenter2(Context context, ListPageContract.ListPageView listPageView, long authorId) {
        super(context, listPageView);
        this.authorId = authorId;

        // The base presenter's state views are fetched by key and cast to their concrete types so
        // each gets a white background; the casts require those keys to map to these view classes.
        LoadingStateView loadingState = (LoadingStateView) stateManager.getState(loadingKey);
        EmptyNestedStateView emptyState = (EmptyNestedStateView) stateManager.getState(emptyKey);
        NetErrorNestedStateView errorState = (NetErrorNestedStateView) stateManager.getState(errorKey);
        loadingState.setBackgroundRes(R.color.color_ffffff);
        emptyState.setBackgroundRes(R.color.color_ffffff);
        errorState.setBackgroundRes(R.color.color_ffffff);
    }

    @Override
    public void onRetry() {
        // 256 is 0x100, so the loading view is shown; the 0x10 reload bit is clear, so the request
        // uses resType 272.
        loadPage(256);
    }

    @Override
    public void loadPage(final int loadType) {
        // Bit 0x10 selects the reload resource type and bit 0x100 shows the loading state; e.g.
        // loadType 272 (0x110) sets both bits, giving resType 273 with the loading view.
        boolean isReloadData = (loadType & 0X10) == 0x10;
        boolean showLoadingView = (loadType & 0X100) == 0X100;
        int resType = 272;
        if (isReloadData) {
            resType = 273;
        }
        if (showLoadingView) {
            showLoadingState();
        }

        // The first page always starts at show order 0, whatever lastShowOrder holds.
        Observable<Author> observable = ApiObservables.getAuthor(authorId, 0, null, pageSize, resType);
        disposables.add((Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Author>() {
                    @Override
                    public void accept(Author author) throws Exception {
                        // 根据数据状态发布事件
                        if (author != null && author.status == 0) {
                            EventBus.getDefault().post(new TimeRankGroup(authorId, null));
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<Author>() {
                    @Override
                    public void onNext(Author author) {
                        if (author != null) {
                            if (author.status == 0) {
                                // The cursor is updated before the groups are built, so a later
                                // refresh continues after this page.
                                lastShowOrder = getLastShowOrder(author.authList);
                                // 将Author数据组装为Group列表
                                final List<Group> groupList = toGroups(author.authList);
                                // More than six cards enables load-more; e.g. 7 cards give true, 6
                                // give false, and an empty list (null groups) gives false.
                                boolean hasMore = groupList != null && groupList.size() > 6;
                                view.setGroups(groupList, hasMore);
                                showContentState();
                            } else if (author.status == 2) { //下线
                                // 书籍已下线，完结
                                view.refreshComplete();
                                showOfflineState();
                            } else {
                                // Any other status goes through onError, which chooses the empty
                                // or the error state by connectivity.
                                onError(new Throwable());
                            }
                        } else {
                            onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.refreshComplete();
                        // Without a connection the error state is shown; with one, a failed or bad
                        // response is shown as empty.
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
        // Continues from lastShowOrder with resType 0 and no loading state, appending to the list
        // instead of replacing it.
        Observable<Author> observable = ApiObservables.getAuthor(authorId, lastShowOrder, null, pageSize, 0);
        disposables.add((Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Author>() {
                    @Override
                    public void onNext(Author result) {
                        if (result != null) {
                            // An empty or null page keeps lastShowOrder and reports that no more
                            // data follows.
                            final List<Group> groupList = toGroups(result.authList);
                            if (groupList != null) {
                                lastShowOrder = getLastShowOrder(result.authList);
                            }
                            view.appendGroups(groupList, groupList != null);
                            stateManager.showContent();
                        } else {
                            onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            // Offline, the view is told more data may remain (true) so load-more
                            // can be tried again, and a toast explains why; online, false marks
                            // the end of the list.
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
     * 将授权书籍数据组装为Group列表
     *
     * @param data 授权书籍数据
     * @return Group列表
     */
    private List<Group> toGroups(List<Author.AuthList> data) {
        // Returns null, not an empty list, for null or empty input; callers test for null to
        // detect an empty page. Each item becomes a one-child Group whose manager uses the view's
        // layout manager.
        if (data != null && data.size() > 0) {
            List<Group> groupList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                AuthListBinder binder = new AuthListBinder(data.get(i));
                CardGroupChildManager manager = new CardGroupChildManager(view.getLayoutManager(), binder);
                groupList.add(new Group(1, manager));
            }
            return groupList;
        } else {
            return null;
        }
    }

    /**
     * Returns the showOrder of the last item, or 0 for null or empty input; e.g. items with
     * showOrder 5, 9 and 12 give 12.
     */
    protected long getLastShowOrder(List<Author.AuthList> data) {
        long lastShowOrder = 0l;
        if (data != null && data.size() > 0) {
            Author.AuthList book = data.get(data.size() - 1);
            lastShowOrder = book.showOrder;
        }

        return lastShowOrder;
    }
}
