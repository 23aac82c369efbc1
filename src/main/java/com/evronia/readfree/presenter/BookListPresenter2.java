/*
 * Loads a paged list of books tied to one book id and passes them to a ListView2 view. Each
 * ApiClient call runs through RxJava on an io thread, and its result arrives on the Android main
 * thread. loadPage fetches the first page by query parameters and reports a failure or an empty
 * list through error layouts. reload fetches the next page, either by the ids recorded after
 * lastBookId or by advancing pageIndex. Both paths build books with toBooks, which also moves
 * lastBookId to the last book shown, so each reload continues where the previous result ended.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.model.BookChannel;
import com.evronia.readfree.model.BookDetailListInfo;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.contract.ListContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookListPresenter2 extends PagedBookPresenter<ListContract.ListView2> {
    private int typeId;
    private long bookId;
    private int sortType;
    private int listType;
    /**
     * Only bookId comes from the caller; typeId, sortType and listType are fixed here and sent
     * unchanged in every by-parameter request, and bookId is cast to int when sent.
     */
    public BookListPresenter2(Context context, ListContract.ListView2 view, long bookId) {
        super(context, view);
        this.typeId = 37;
        this.bookId = bookId;
        this.sortType = 0;
        this.listType = 3;
    }

    @Override
    public void loadPage(int refresh) {
        int type;
        int localType;
        // refresh is a bit set: 0x10 selects request type 273 over 272, and 0x100 shows the
        // loading layout first. For example, refresh = 0x110 sets both and gives type 273 with the
        // loading layout, while refresh = 0 gives 272 and leaves the layout alone.
        boolean tempRefresh = (refresh & 0x10) == 16;
        boolean tempShowLoading = (refresh & 0x100) == 256;
        type = tempRefresh ? 273 : 272;
        localType = type;
        if (tempShowLoading){
            view.showLoadingLayout();
        }
        int finalType = localType;

        addDisposable(Observable.create(new ObservableOnSubscribe<Result<BookDetailListInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<Result<BookDetailListInfo>> e) throws Exception {
                pageIndex = 1;
                // The first page passes typeId as the third argument, as reload does. It
                // also resets pageIndex to 1.
                Result<BookDetailListInfo> result = ApiClient.getBookDetailList(null, (int)bookId, typeId, sortType, listType, pageIndex, pageSize, finalType);
                // Unlike reload, an empty or missing book list counts as a failure here, so a
                // first page with no books ends in the empty-data or network-error layout rather
                // than an empty list.
                if (!Result.isDataNull(result)){
                    if (result.data != null && result.data.bookList != null && result.data.bookList.size() > 0){
                        e.onNext(result);
                        e.onComplete();
                    }else {
                        e.onError(new Throwable());
                    }
                }else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<Result<BookDetailListInfo>>() {
            @Override
            public void onNext(Result<BookDetailListInfo> result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {
                // Connectivity is checked only after a failure, to pick a layout; while online,
                // server errors and empty pages both land in the empty-data layout.
                if (!NetworkUtils.isNetworkConnected(context)){
                    view.showNetErrorLayout();
                }else {
                    view.showEmptyDataLayout();
                }
            }

            @Override
            public void onComplete() {}

            public void handleResult(Result<BookDetailListInfo> result){
                ArrayList<Book> books = toBooks(result);

                if (result.idList != null && result.idList.length > 0){
                    List<String> tempIdList = Arrays.asList(result.idList);
                    appendIdPage(tempIdList, true);
                }
                // More data is reported only when the page held at least 20 books, a fixed count
                // independent of pageSize; for example, 19 books stops further loading.
                view.appendData(books, books.size() < 20 ? false : true);
                view.showContentLayout();
            }
        }));
    }

    @Override
    public void reload() {
        //需要根据id加载本地数据
        String currentBookId = "" + lastBookId;
        // If any ids are recorded after the last book shown, the next page is fetched by those ids
        // with every other argument zero, and pageIndex stays as it is.
        List<String> localIds = getIdsAfter(currentBookId);
        boolean isCache = localIds.size() > 0;

        addDisposable(Observable.create(new ObservableOnSubscribe<Result<BookDetailListInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<Result<BookDetailListInfo>> e) throws Exception {
                Result<BookDetailListInfo> result;
                if (isCache && localIds != null){
                    //缓存数据读取
                    result = ApiClient.getBookDetailList(localIds, 0, 0, 0, 0, 0, 0, 0);
                }else{
                    // pageIndex advances on the io thread, only on this by-parameter path, and
                    // before the request; the request type here is 0 rather than the
                    // refresh-derived value used by loadPage.
                    pageIndex++;
                    result = ApiClient.getBookDetailList(null, (int)bookId, typeId, sortType, listType, pageIndex, pageSize, 0);
                }
                // Only the data-null check applies, so an empty book list is delivered and shown
                // as an empty page with no more data.
                if (!Result.isDataNull(result)){
                    e.onNext(result);
                    e.onComplete();
                }else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<Result<BookDetailListInfo>>() {
            @Override
            public void onNext(Result<BookDetailListInfo> result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {
                // In both cases the view gets a null page with no more data; when offline it also
                // gets a network error toast.
                if (!NetworkUtils.isNetworkConnected(context)){
                    view.showData(null, false);
                    view.showErrorToast(new ErrorException(ErrorException.Error.NETWORK));
                }else {
                    view.showData(null, false);
                }
            }

            @Override
            public void onComplete() {}

            public void handleResult(Result<BookDetailListInfo> result){
                ArrayList<Book> books = toBooks(result);

                if (result.idList != null && result.idList.length > 0){
                    List<String> tempIdList = Arrays.asList(result.idList);
                    // The id list goes to appendIdPage with false when this page came from cached
                    // ids and true when it came from a fresh request.
                    appendIdPage(tempIdList, !isCache);
                }
                view.showData(books, books.size() < 20 ? false : true);
                view.showContentLayout();
            }
        }));
    }

    /**
     * Copies each BookList entry into a new Book, keeping the order, and sets lastBookId from the
     * built list as a side effect that the next reload depends on. It reads result.data directly,
     * so both callers invoke it only after their data checks.
     */
    private ArrayList<Book> toBooks(Result<BookDetailListInfo> result){
        ArrayList<Book> books = new ArrayList<>();

        List<BookChannel.BookList> temp = result.data.bookList;
        if (temp != null && temp.size() > 0){
            for (BookChannel.BookList bookList2 : temp){
                Book book = new Book();
                book.setId(bookList2.id);
                book.setCover(bookList2.cover);
                book.setReaders(bookList2.readers);
                book.setDesc(bookList2.desc);
                book.setAuthor(bookList2.author);
                book.setName(bookList2.name);
                book.setType(bookList2.type);
                book.setState(bookList2.contentState);
                book.setTags(bookList2.tags);
                books.add(book);
            }
        }
        lastBookId = getLastId(books);
        return books;
    }
}
