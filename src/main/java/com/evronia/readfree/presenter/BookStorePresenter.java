/*
 * Builds the book store home screen as an ordered list of grid groups from five parallel requests:
 * banner adverts, recommendations of types 14 to 19, rankings, book lists and authors. loadPage
 * zips the five responses into one BookStoreInfo and converts it to groups with buildGroups on the
 * io scheduler. It then hands the groups to the fragment view on the main thread, while the base
 * class's stateLayout shows the loading, empty or error state. Each section builder returns null
 * when its data is too short, and that section is then left out. The banner binder made during the
 * build is kept so the fragment can start and stop its auto-play.
 */
package com.evronia.readfree.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import dalsanex.ixrovik.commonlib.advert.logo.LogoInfo;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.multimodule.group.AssembleGroupChildManager;
import dalsanex.ixrovik.multimodule.group.Group;
import dalsanex.ixrovik.multimodule.group.OneHeaderGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.model.BookListInfo;
import com.evronia.readfree.model.BookRecommInfo;
import com.evronia.readfree.model.BookStoreAuthorInfo;
import com.evronia.readfree.model.BookStoreInfo;
import com.evronia.readfree.model.BookStoreRankInfo;
import com.evronia.readfree.contract.FragmentContract;
import com.evronia.readfree.ui.bookstore.AdvertBinder;
import com.evronia.readfree.ui.bookstore.AuthorBinder;
import com.evronia.readfree.ui.bookstore.BookFolderBinder;
import com.evronia.readfree.ui.bookstore.BookListBinder;
import com.evronia.readfree.ui.bookstore.BookRecommBinder;
import com.evronia.readfree.ui.bookstore.RankBinder;
import com.evronia.readfree.ui.bookstore.RankBookBinder;
import com.evronia.readfree.ui.bookstore.RecommBookBinder;
import com.evronia.readfree.ui.bookstore.TextBinder;
import com.evronia.readfree.ui.adapter2.GroupManager50;
import com.evronia.readfree.ui.adapter2.GroupManager57;
import com.evronia.readfree.ui.adapter2.GroupManager55;
import com.evronia.readfree.ui.adapter2.GroupManager56;
import com.evronia.readfree.ui.adapter2.GroupManager51;
import com.evronia.readfree.ui.adapter2.GroupManager54;
import com.evronia.readfree.ui.adapter2.GroupManager53;
import com.evronia.readfree.ui.adapter2.GroupManager58;
import com.evronia.readfree.ui.adapter2.GroupManager52;
import com.evronia.readfree.ui.decoration.FourColumnDecoration;
import com.evronia.readfree.ui.decoration.SixColumnDecoration;
import com.evronia.readfree.ui.decoration.ThreeColumnDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookStorePresenter extends BaseGridPresenter implements FragmentContract.FragmentPresenter {
    /**
     * The same object as the view passed to the base class, kept with its fragment type so
     * setGroups and refreshComplete can be called on it.
     */
    private FragmentContract.FragmentView view2;
    /**
     * Replaced on every buildGroups call and null until the first build, which is why
     * startLogoPlay and stopLogoPlay check it.
     */
    private AdvertBinder logoAdapter;

    /**
     * Holds only the loadPage subscriptions. After destroy disposes it, a CompositeDisposable
     * disposes anything added later at once, so a load started after destroy delivers nothing.
     */
    private CompositeDisposable disposables2 = new CompositeDisposable();

    public BookStorePresenter(Context context, FragmentContract.FragmentView view) {
        super(context, view);
        this.view2 = view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadPage(final int flags) {
        // 0x10 marks a refresh and 0x100 a reload. For flags 0x110 both are true, and only the
        // reload bit puts up the loading state.
        final boolean isRefresh = 0x10 == (flags & 0x10);
        boolean isReload = 0x100 == (flags & 0x100);

        if (isReload) {
            stateLayout.showState("loading");
        }

        // All five requests share this policy, and only the refresh bit chooses it.
        final int requestPolicy = isRefresh ? 273 : 272;
        Observable<LogoInfo> logoInfoObservable = ApiClient.getLogoInfo(requestPolicy, String.valueOf(60));
        // One request covers every recommendation section: types 14 to 19, page 1, 15 items.
        // filterByType later splits the result by section.
        Observable<BookRecommInfo> recommInfoObservable = ApiClient.getBookRecommInfo(null, new int[]{14, 15, 16, 17, 18, 19}, 1, 15, requestPolicy);
        Observable<BookStoreRankInfo> bookListRankObservable = ApiClient.getRankInfo("-1", requestPolicy);
        Observable<BookListInfo> bookListObservable = ApiClient.getBookListInfo(-1, 1, 5, 0, requestPolicy);
        Observable<BookStoreAuthorInfo> authorObservable = ApiClient.getAuthorInfo(-1, 1, 4, 0, requestPolicy);
        // zip emits only after every source has emitted, so the screen is built from one response
        // of each request. An error from any source fails the whole chain, and no partial screen
        // is shown.
        Observable<List<Group>> observableZip = Observable.zip(recommInfoObservable, bookListRankObservable, new BiFunction<BookRecommInfo, BookStoreRankInfo, BookStoreInfo>() {
                     @Override
                     public BookStoreInfo apply(BookRecommInfo bookRecommInfo, BookStoreRankInfo bookStoreRankInfo) throws Exception {
                         return new BookStoreInfo(bookRecommInfo, bookStoreRankInfo);
                     }
                 })
                         .zipWith(bookListObservable, new BiFunction<BookStoreInfo, BookListInfo, BookStoreInfo>() {
                             @Override
                             public BookStoreInfo apply(BookStoreInfo bookStoreInfo, BookListInfo bookListInfos) throws Exception {
                                 // Each zipWith step fills one more field of the same
                                 // BookStoreInfo instead of creating a new object.
                                 bookStoreInfo.bookListInfos = bookListInfos;
                                 return bookStoreInfo;
                             }
                         })
                         .zipWith(logoInfoObservable, new BiFunction<BookStoreInfo, LogoInfo, BookStoreInfo>() {
                             @Override
                             public BookStoreInfo apply(BookStoreInfo bookStoreInfo, LogoInfo logoInfo) throws Exception {
                                 bookStoreInfo.logoInfo = logoInfo;
                                 return bookStoreInfo;
                             }
                         })
                         .zipWith(authorObservable, new BiFunction<BookStoreInfo, BookStoreAuthorInfo, BookStoreInfo>() {
                             @Override
                             public BookStoreInfo apply(BookStoreInfo bookStoreInfo, BookStoreAuthorInfo authorInfos) throws Exception {
                                 bookStoreInfo.authorInfos = authorInfos;
                                 return bookStoreInfo;
                             }
                         })
                         .subscribeOn(Schedulers.io())
                         .observeOn(Schedulers.io())
                         .map(new Function<BookStoreInfo, List<Group>>() {
                             @Override
                             public List<Group> apply(BookStoreInfo bookStoreInfo) throws Exception {
                                 // buildGroups runs here on the io scheduler, so every group and
                                 // binder, including logoAdapter, is created off the main thread;
                                 // only the finished list is delivered on the main thread.
                                 return buildGroups(bookStoreInfo);
                             }
                         });


        Disposable disposable = observableZip
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<Group>>() {
                    @Override
                    public void onNext(List<Group> groups) {
                        // Content is shown before setGroups so the groups go into a visible list.
                        // The empty state then covers it only when the list has no groups.
                        stateLayout.showContent();
                        view2.setGroups(groups, false);
                        if (ListUtils.isEmpty(groups)) {
                            stateLayout.showState("empty");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error ends the refresh indicator. The error layout appears only
                        // when some flag bit was set, so with flags 0 a failure leaves the content
                        // visible.
                        stateLayout.showContent();
                        view2.refreshComplete();
                        if (flags != 0) {
                            // A connected device gets the generic error state, and otherwise the
                            // network failure state is shown.
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                stateLayout.showState("error");
                            } else {
                                stateLayout.showState("net_fail_state");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        disposables2.add(disposable);
    }

    /**
     * Sections are added in a fixed order: banner, hot, shared free books, ranking, new books,
     * book list, authors, friend recommendations. The banner group is always added, even with no
     * advert data, so the result holds at least one group. Every other section is skipped when its
     * builder returns null.
     */
    private List<Group> buildGroups(BookStoreInfo bookStoreInfo) {
        List<Group> groups = new ArrayList<>();

        groups.add(buildLogoGroup(bookStoreInfo.logoInfo));

        Group groupHot = buildHotGroup(bookStoreInfo.bookRecommInfo);
        if (groupHot != null) {
            groups.add(groupHot);
        }
        Group groupShare = buildShareGroup(bookStoreInfo.bookRecommInfo);
        if (groupShare != null) {
            groups.add(groupShare);
        }

        Group groupRank = buildRankGroup(bookStoreInfo.bookStoreRankInfo);
        if (groupRank != null) {
            groups.add(groupRank);
        }

        Group groupNew = buildNewGroup(bookStoreInfo.bookRecommInfo);
        if (groupNew != null) {
            groups.add(groupNew);
        }
        Group boolListGroup = buildBookListGroup(bookStoreInfo.bookListInfos);
        if (boolListGroup != null) {
            groups.add(boolListGroup);
        }
        Group authorGroup = buildAuthorGroup(bookStoreInfo.authorInfos);
        if (authorGroup != null) {
            groups.add(authorGroup);
        }
        Group friendGroup = buildFriendGroup(bookStoreInfo.bookRecommInfo);
        if (friendGroup != null) {
            groups.add(friendGroup);
        }
        return groups;
    }

    /**
     * Shared free books are the recommendations of type 14. Fewer than six drops the section
     * entirely, and a longer list is cut to exactly six for the six-column layout.
     */
    private Group buildShareGroup(BookRecommInfo bookRecommInfo) {
        if (bookRecommInfo == null) {
            return null;
        }
        List<BookRecommInfo.BookListInfo> infoList = filterByType(bookRecommInfo, "14");
        if (infoList == null || infoList.size() < 6) {
            return null;
        }
        // subList gives a view of the new list built by filterByType, not of recommendList itself.
        infoList = infoList.subList(0, 6);

        TextBinder textAdapter = new TextBinder(context.getResources().getString(R.string.reader_title_book_share_free), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The type passed to the detail page is the same type this section was filtered
                // by.
                bundle.putInt("type", 14);
                ARouter.getInstance().build("/readfree/share/read").with(bundle).navigation();
            }
        });
        // The text header pairing of GroupManager52 and TextBinder is shared by the share, friend,
        // author, new and hot sections.
        GroupManager52 header = new GroupManager52(gridLayoutManager, textAdapter);
        RecommBookBinder recommAdapter = new RecommBookBinder(infoList);
        GroupManager58 children = new GroupManager58(gridLayoutManager, recommAdapter);
        // The decoration gets the grid span count and the item count, which here is always 6.
        children.setItemDecoration(new SixColumnDecoration(context, gridLayoutManager.getSpanCount(), infoList.size()));

        AssembleGroupChildManager groupChildManager = AssembleGroupChildManager.assemble(header, children, null);
        return new OneHeaderGroup(infoList.size(), groupChildManager);
    }

    /**
     * Friend recommendations are type 19. Unlike the other sections, any non-empty list is
     * accepted and only capped at eight, so 5 items give a five-item group and 12 items give
     * eight.
     */
    private Group buildFriendGroup(BookRecommInfo bookRecommInfo) {
        if (bookRecommInfo == null) {
            return null;
        }
        List<BookRecommInfo.BookListInfo> infoList = filterByType(bookRecommInfo, "19");
        if (ListUtils.isEmpty(infoList)) {
            return null;
        }
        if (infoList.size() > 8) {
            infoList = infoList.subList(0, 8);
        }
        TextBinder textAdapter = new TextBinder(context.getResources().getString(R.string.reader_title_book_recomm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 19);
                ARouter.getInstance().build("/readfree/recomm/friend").with(bundle).navigation();
            }
        });
        GroupManager52 header = new GroupManager52(gridLayoutManager, textAdapter);
        BookRecommBinder bookAdapter = new BookRecommBinder(infoList);
        // The children use GroupManager51 with BookRecommBinder, the same pairing as the new and
        // hot sections.
        AssembleGroupChildManager groupChildManager = AssembleGroupChildManager.assemble(header, new GroupManager51(gridLayoutManager, bookAdapter), null);
        return new OneHeaderGroup(infoList.size(), groupChildManager);
    }

    /**
     * Needs at least four authors and shows exactly the first four, laid out with a three-column
     * decoration.
     */
    private Group buildAuthorGroup(BookStoreAuthorInfo bookStoreAuthorInfo) {
        if (bookStoreAuthorInfo == null) {
            return null;
        }
        List<BookStoreAuthorInfo.AuthList> authList = bookStoreAuthorInfo.authList;
        if (authList == null || authList.size() < 4) {
            return null;
        }
        authList = authList.subList(0, 4);
        TextBinder textAdapter = new TextBinder(context.getResources().getString(R.string.reader_book_store_list_author), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/readfree/author/colum").navigation();
            }
        });

        GroupManager52 header = new GroupManager52(gridLayoutManager, textAdapter);
        AuthorBinder authorAdapter = new AuthorBinder(authList);
        GroupManager57 children = new GroupManager57(gridLayoutManager, authorAdapter);
        children.setItemDecoration(new ThreeColumnDecoration(context, gridLayoutManager.getSpanCount(), authList.size()));
        AssembleGroupChildManager groupChildManager = AssembleGroupChildManager.assemble(header, children, null);
        return new OneHeaderGroup(authList.size(), groupChildManager);
    }

    /**
     * Only the first book folder is shown. The folder supplies the header, and its first three
     * books supply the children. A null folder or fewer than three books drops the section.
     */
    private Group buildBookListGroup(BookListInfo bookListInfo) {
        if (bookListInfo == null) {
            return null;
        }
        List<BookListInfo.BookList> folderBookList = bookListInfo.folderList;
        if (ListUtils.isEmpty(folderBookList)) {
            return null;
        }
        BookListInfo.BookList folderBook = folderBookList.get(0);
        if (folderBook == null) {
            return null;
        }
        List<BookListInfo.BookDetailList> detailLists = folderBook.list;
        if (detailLists == null  || detailLists.size() < 3) {
            return null;
        }
        detailLists = detailLists.subList(0, 3);
        BookFolderBinder folderAdapter = new BookFolderBinder(folderBook);
        GroupManager55 header = new GroupManager55(gridLayoutManager, folderAdapter);
        BookListBinder bookAdapter = new BookListBinder(detailLists);
        GroupManager56 children = new GroupManager56(gridLayoutManager, bookAdapter);
        children.setItemDecoration(new FourColumnDecoration(context, gridLayoutManager.getSpanCount(), detailLists.size()));
        AssembleGroupChildManager groupChildManager = AssembleGroupChildManager.assemble(header, children, null);
        return new OneHeaderGroup(detailLists.size(), groupChildManager);
    }

    /**
     * Unlike the other builders this one never returns null. With no advert data it builds the
     * binder around one placeholder AdvertInfo whose publishType is -1, so the banner slot is
     * always present.
     */
    private Group buildLogoGroup(LogoInfo logoInfo) {
        if (logoInfo == null || ListUtils.isEmpty(logoInfo.advertList)) {
            List<AdvertInfo> advertInfos = new ArrayList<>();
            AdvertInfo defInfo = new AdvertInfo();
            defInfo.publishType = -1;
            advertInfos.add(defInfo);
            logoAdapter = new AdvertBinder(advertInfos);
        } else {
            logoAdapter = new AdvertBinder(logoInfo.advertList);
        }

        AssembleGroupChildManager groupChildManager = AssembleGroupChildManager.assemble(null, new GroupManager50(gridLayoutManager, logoAdapter), null);
        // A plain Group of size 1, because the assembled manager has no header and only the banner
        // child.
        return new Group(1, groupChildManager);
    }

    /**
     * New books are type 16. At least three are required, and exactly three are shown.
     */
    private Group buildNewGroup(BookRecommInfo bookRecommInfo) {
        if (bookRecommInfo == null) {
            return null;
        }
        List<BookRecommInfo.BookListInfo> infoList = filterByType(bookRecommInfo, "16");
        if (infoList == null || infoList.size() < 3) {
            return null;
        }
        infoList = infoList.subList(0, 3);
        TextBinder textAdapter = new TextBinder(context.getResources().getString(R.string.reader_title_book_new), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 16);
                // The bundle type 16 matches the filter type used for this section.
                ARouter.getInstance().build("/readfree/new").with(bundle).navigation();
            }
        });
        GroupManager52 header = new GroupManager52(gridLayoutManager, textAdapter);
        BookRecommBinder bookAdapter = new BookRecommBinder(infoList);
        AssembleGroupChildManager groupChildManager = AssembleGroupChildManager.assemble(header, new GroupManager51(gridLayoutManager, bookAdapter), null);
        return new OneHeaderGroup(infoList.size(), groupChildManager);
    }

    /**
     * Uses only the first ranking list. RankBinder builds the header from that ranking and
     * RankBookBinder shows its first three books. The section is dropped when the ranking has
     * fewer than three books.
     */
    private Group buildRankGroup(BookStoreRankInfo bookStoreRankInfo) {
        if (bookStoreRankInfo == null) {
            return null;
        }
        List<BookStoreRankInfo.RankList> rankList = bookStoreRankInfo.rankList;
        if (ListUtils.isEmpty(rankList)) {
            return null;
        }
        BookStoreRankInfo.RankList rankInfo = rankList.get(0);
        if (rankInfo == null) {
            return null;
        }
        List<BookStoreRankInfo.BookList> bookList = rankInfo.bookList;
        if (bookList == null || bookList.size() < 3) {
            return null;
        }
        bookList = bookList.subList(0, 3);
        RankBinder textAdapter = new RankBinder(rankInfo);
        GroupManager53 header = new GroupManager53(gridLayoutManager, textAdapter);
        RankBookBinder bookAdapter = new RankBookBinder(bookList);

        GroupManager54 child = new GroupManager54(gridLayoutManager, bookAdapter);
        child.setItemDecoration(new FourColumnDecoration(context, gridLayoutManager.getSpanCount(), bookList.size()));

        AssembleGroupChildManager groupChildManager = AssembleGroupChildManager.assemble(header, child, null);
        return new OneHeaderGroup(bookList.size(), groupChildManager);
    }

    /**
     * Hot books are type 17 and follow the same three-item rule as new books. This section is the
     * first one placed after the banner.
     */
    private Group buildHotGroup(BookRecommInfo bookRecommInfo) {
        if (bookRecommInfo == null) {
            return null;
        }
        List<BookRecommInfo.BookListInfo> infoList = filterByType(bookRecommInfo, "17");
        if (infoList == null || infoList.size() < 3) {
            return null;
        }
        infoList = infoList.subList(0, 3);
        TextBinder textAdapter = new TextBinder(context.getResources().getString(R.string.reader_book_store_item_hot), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 17);
                ARouter.getInstance().build("/readfree/recomm/hot").with(bundle).navigation();
            }
        });
        GroupManager52 header = new GroupManager52(gridLayoutManager, textAdapter);
        BookRecommBinder bookAdapter = new BookRecommBinder(infoList);
        AssembleGroupChildManager groupChildManager = AssembleGroupChildManager.assemble(header, new GroupManager51(gridLayoutManager, bookAdapter), null);
        return new OneHeaderGroup(infoList.size(), groupChildManager);
    }

    /**
     * Returns null when there is no recommendation data or its list is empty, but returns an empty
     * list when entries exist and none match, so callers check both. Matching uses the
     * null-tolerant TextUtils.equals on reType and keeps the server order: entries with reTypes
     * 14, 17, 14 filtered by "14" give the first and third entries.
     */
    private List<BookRecommInfo.BookListInfo> filterByType(BookRecommInfo bookRecommInfo, String type) {
        if (bookRecommInfo != null) {
            List<BookRecommInfo.BookListInfo> infoList = bookRecommInfo.recommendList;
            if (!ListUtils.isEmpty(infoList)) {
                List<BookRecommInfo.BookListInfo> typeInfoLIst = new ArrayList<>();
                for (BookRecommInfo.BookListInfo info : infoList) {
                    if (TextUtils.equals(info.reType, type)) {
                        typeInfoLIst.add(info);
                    }
                }
                return typeInfoLIst;
            }
        }

        return null;
    }

    /**
     * Both playback calls do nothing until a build has created logoAdapter. After that they act on
     * the binder from the most recent build.
     */
    public void startLogoPlay() {
        if (logoAdapter != null) {
            logoAdapter.startAutoPlay();
        }
    }

    public void stopLogoPlay() {
        if (logoAdapter != null) {
            logoAdapter.stopAutoPlay();
        }
    }

    /**
     * Disposes the load subscriptions. The isDisposed check skips the dispose call when destroy
     * runs a second time.
     */
    @Override
    public void destroy() {
        if (disposables2 != null && !disposables2.isDisposed()) {
            disposables2.dispose();
        }
    }
}
