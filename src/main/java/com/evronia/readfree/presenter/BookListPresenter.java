/*
 * Loads the book list for one book id in pages, converting each server BookList entry to a Book
 * for the view. loadPage fetches page 1 and, when the reply carries an idList, stores those ids
 * through PagedBookPresenter. reload first takes up to pageSize cached ids that follow the last
 * shown book and fetches their details by id. When the cache yields none, it falls back to a paged
 * request. Fetching runs inside Observable.create on the io scheduler, and results are handled on
 * the main thread.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.model.BookChannel;
import com.evronia.readfree.model.BookDetailListInfo;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.contract.ListContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BookListPresenter extends PagedBookPresenter<ListContract.ListView2> {

    private long bookId;
    /**
     * pageSize2, pageOffset and channelType are passed unchanged in paged requests. The parent's
     * pageSize is passed separately and also sets the has-more threshold.
     */
    private int pageSize2 = 20;
    private int pageOffset = 0;
    private int channelType = 3;

    public BookListPresenter(Context context, ListContract.ListView2 view, long id) {
        super(context, view);
        this.bookId = id;
    }

    @Override
    public void loadPage(int pagePlan) {
        boolean isRefresh = (pagePlan & (1 << 4)) == (1 << 4);
        boolean isShowLoading = (pagePlan & (1 << 8)) == (1 << 8);

        final int target = isRefresh ? 273 : 272;

        if (isShowLoading) {
            view.showLoadingLayout();
        }
        addDisposable(Observable.create(new ObservableOnSubscribe<Result<BookDetailListInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<Result<BookDetailListInfo>> e) throws Exception {
                // pageIndex is reset inside subscribe, so the reset happens on the io thread when
                // the request starts, not when loadPage is called.
                pageIndex = 1;
                Result<BookDetailListInfo> res = ReadFreeApi.getBookDetailList(null, (int) bookId, pageSize2, pageOffset, channelType, 1, pageSize, target);
                // A value is emitted only when the result has data and a non-empty bookList. Every
                // other case signals an error, which the observer turns into the network-error or
                // empty layout.
                if (!Result.isDataNull(res)) {
                    BookDetailListInfo data = res.data;
                    if (data != null) {
                        List<BookChannel.BookList> tempList = data.bookList;
                        if (tempList != null && tempList.size() > 0) {
                            e.onNext(res);
                            e.onComplete();
                        } else {
                            e.onError(new Throwable());
                        }
                    } else {
                        e.onError(new Throwable());
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable());
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Result<BookDetailListInfo>>() {
            @Override
            public void onNext(Result<BookDetailListInfo> res) {
                BookDetailListInfo data = res.data;
                if (data != null) {
                    List<BookChannel.BookList> tempList = data.bookList;
                    List<Book> newBooks = new ArrayList<>();
                    if (tempList != null && tempList.size() > 0) {
                        // Copies the listed fields from each server entry into a new Book, keeping
                        // the server's order.
                        for (BookChannel.BookList temp : tempList) {
                            Book book = new Book();
                            book.setId(temp.id);
                            book.setCover(temp.cover);
                            book.setReaders(temp.readers);
                            book.setDesc(temp.desc);
                            book.setAuthor(temp.author);
                            book.setName(temp.name);
                            book.setType(temp.type);
                            book.setState(temp.contentState);
                            book.setTags(temp.tags);
                            newBooks.add(book);
                        }
                    }
                    // Kept so that reload can find its place in cachedIds; it is 0 when no books
                    // came back.
                    lastBookId = getLastId(newBooks);
                    if (res.idList != null && res.idList.length > 0) {
                        List<String> ids = Arrays.asList(res.idList);
                        // With clear set to true, this replaces cachedIds with the reply's id list
                        // and advances pageIndex, for example from 1 to 2.
                        appendIdPage(ids, true);
                    }

                    // Fewer than pageSize (20) books means no further pages; 20 or more reports
                    // that more exist.
                    if (newBooks.size() < pageSize) {
                        ((ListContract.ListView2) view).appendData(newBooks, false);
                    } else {
                        ((ListContract.ListView2) view).appendData(newBooks, true);
                    }
                    view.showContentLayout();
                } else {
                    view.showNetErrorLayout();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    view.showNetErrorLayout();
                } else {
                    view.showEmptyDataLayout();
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    public void reload() {
        // Takes the next slice from the cache. For example, with 50 cached ids and lastBookId at
        // index 19, idsAfter holds indices 20 to 39. An empty slice means the cache cannot serve
        // this page.
        final List<String> idsAfter = getIdsAfter(lastBookId + "");
        final boolean hasCache = idsAfter.size() > 0;

        addDisposable(Observable.create(new ObservableOnSubscribe<Result<BookDetailListInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<Result<BookDetailListInfo>> e) throws Exception {
                Result<BookDetailListInfo> res;
                if (hasCache && idsAfter != null) {
                    // Cache path: details are requested by id list alone, with every other
                    // argument 0, and pageIndex is not changed here.
                    res = ReadFreeApi.getBookDetailList(idsAfter, 0, 0, 0, 0, 0, 0, 0);
                } else {
                    // Paged path: pageIndex advances before the request; if the reply then carries
                    // an idList, appendIdPage advances it again.
                    pageIndex++;
                    res = ReadFreeApi.getBookDetailList(null, (int) bookId, pageSize2, pageOffset, channelType, pageIndex, pageSize, 0);
                }
                // Unlike loadPage, an empty bookList is not treated as an error here, so the
                // observer can deliver an empty page.
                if (!Result.isDataNull(res)) {
                    e.onNext(res);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Result<BookDetailListInfo>>() {
            @Override
            public void onNext(Result<BookDetailListInfo> res) {
                BookDetailListInfo data = res.data;
                if (data != null) {
                    List<BookChannel.BookList> tempList = data.bookList;
                    List<Book> newBooks = new ArrayList<>();
                    if (tempList != null && tempList.size() > 0) {
                        for (BookChannel.BookList temp : tempList) {
                            Book book = new Book();
                            book.setId(temp.id);
                            book.setCover(temp.cover);
                            book.setReaders(temp.readers);
                            book.setDesc(temp.desc);
                            book.setAuthor(temp.author);
                            book.setName(temp.name);
                            book.setType(temp.type);
                            book.setState(temp.contentState);
                            book.setTags(temp.tags);
                            newBooks.add(book);
                        }
                    }
                    lastBookId = getLastId(newBooks);
                    if (res.idList != null && res.idList.length > 0) {
                        List<String> ids = Arrays.asList(res.idList);
                        // When the page came from the cache, the reply's idList does not replace
                        // cachedIds; only paged replies refresh the cache.
                        appendIdPage(ids, !hasCache);
                    }
                    if (newBooks.size() < pageSize) {
                        ((ListContract.ListView2) view).showData(newBooks, false);
                    } else {
                        ((ListContract.ListView2) view).showData(newBooks, true);
                    }
                    view.showContentLayout();
                } else {
                    view.showNetErrorLayout();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures go to showData with null: true plus a network error toast when offline,
                // false otherwise.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ((ListContract.ListView2) view).showData(null, true);
                    view.showErrorToast(new ErrorException(ErrorException.Error.NETWORK));
                } else {
                    ((ListContract.ListView2) view).showData(null, false);
                }
            }

            @Override
            public void onComplete() {

            }
        }));
    }
}
