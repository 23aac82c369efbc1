/*
 * Loads a category's filter list together with its first page of books, then pages more books, for
 * a FilterView. loadPage makes two ApiClient requests on an io thread, one for the filter entries
 * and one for the book channel. It emits them together as a two-slot array and fails unless both
 * arrive. reload and loadPage2 fetch the next page either by the ids recorded after lastBookId or
 * by advancing pageIndex. classifyId, categoryId and cursorId decide which id each request is
 * keyed on; both loaders can rewrite cursorId, loadPage also resets categoryId, and setCondition
 * changes the filter, clears paging and reloads.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.model.BookChannel;
import com.evronia.readfree.model.BookClassifyChild;
import com.evronia.readfree.model.BookClassifyInfo;
import com.evronia.readfree.model.ErrorException;
import com.evronia.readfree.model.Filter;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.contract.FilterContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassifyBookPresenter extends PagedBookPresenter<FilterContract.FilterView> implements FilterContract.FilterPresenter {
    private int classifyId;//一级分类id
    private long categoryId;
    private long cursorId;

    private int sortType = 0;//排序类型
    private int orderType = 1;
    /**
     * The id argument becomes cursorId, the selected subcategory; classifyId never changes
     * afterwards, while categoryId is overwritten from the filters on each successful loadPage.
     */
    public ClassifyBookPresenter(Context context, FilterContract.FilterView mView, int classifyId, long categoryId, long id){
        super(context, mView);
        this.classifyId = classifyId;
        this.categoryId = categoryId;
        this.cursorId = id;
    }

    @Override
    public void loadPage(int refresh) {
        int type;
        int localType;
        // 0x10 picks request type 273 over 272 and 0x100 shows the loading layout first;
        // setCondition passes 16, which refreshes without the loading layout.
        boolean tempRefresh = (refresh & 0x10) == 16;
        boolean tempShowLoading = (refresh & 0x100) == 256;
        type = tempRefresh ? 273 : 272;
        localType = type;

        if (tempShowLoading){
            view.showLoadingLayout();
        }
        int finalType = localType;
        addDisposable(Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> e) throws Exception {
                //获取categoryId全部
                Object[] objs = new Object[2];
                // objs[0] takes the filter list and objs[1] the channel result. A positive
                // classifyId loads its virtual type list; zero or negative falls back to the type
                // list for categoryId.
                if (classifyId > 0){
                    List<BookClassifyChild> categoryList = ApiClient.getVirtualTypeList(classifyId, finalType);
                    objs[0] = toChildFilters(categoryList);
                }else {
                    long id = cursorId;
                    // When categoryId is set, the type-list request is keyed on it and the cursor
                    // id is sent as 0. For example, categoryId 3 with cursorId 12 sends (3, 2, 0),
                    // while categoryId 0 with cursorId 12 sends (0, 2, 12).
                    if (categoryId != 0){
                        id = 0;
                    }
                    Result<BookClassifyInfo> result = ApiClient.getTypeList((int)categoryId, 2, (int)id, finalType);
                    objs[0] = toTypeFilters(result);
                }
                //有子分类id时不按一级分类查询；两者都没有时用母分类id
                int tempClassifyId = classifyId;
                // Worked cases: classifyId 5 with cursorId 12 queries cursor 12 with classify id
                // 0, and classifyId 5 with cursorId 0 queries classify 5. classifyId 0 with
                // cursorId 0 and categoryId 3 sets cursorId to 3, for this request and all later
                // ones.
                if (tempClassifyId != 0 && cursorId != 0){
                    tempClassifyId = 0;
                }
                if (tempClassifyId == 0 && cursorId == 0){
                    cursorId = categoryId;
                }
                // The first page always requests page 1 and resets pageIndex, so loadPage2
                // continues from page 2.
                pageIndex = 1;
                //频道分类
                Result<BookChannel> result = ApiClient.getBookChannelByParams(null,
                        (int)cursorId, tempClassifyId, sortType, orderType,1, pageSize, finalType);
                if (!Result.isDataNull(result)){
                    objs[1] = result;
                }
                // A null filter list, such as toChildFilters returns for an empty category list,
                // fails the whole load even when books arrived; the disposed check keeps an error
                // from being signalled after the subscriber is gone.
                if (objs[0] != null && objs[1] != null){
                    e.onNext(objs);
                    e.onComplete();
                }else {
                    if (!e.isDisposed()){
                        e.onError(new Throwable());
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<Object[]>() {
            @Override
            public void onNext(Object[] objs) {
                handleResult(objs);
            }

            @Override
            public void onError(Throwable e) {
                if (!NetworkUtils.isNetworkConnected(context)){
                    view.showNetErrorLayout();
                }else {
                    view.showEmptyDataLayout();
                }
            }

            @Override
            public void onComplete() {}

            public void handleResult(Object[] objs){
                List<Filter> categoryFilters = new ArrayList<>();
                List<Book> books = new ArrayList<>();
                List<String> stringList = new ArrayList<>();

                // categoryId becomes the id of the leading 全部 entry, which is 0 for child filters
                // or the first type's id for type filters; when cursorId is 0 and classifyId is 0
                // or negative, it becomes the book-channel key.
                if (objs[0] != null){
                    categoryFilters = (List<Filter>)objs[0];
                    categoryId = getFirstFilterId(categoryFilters);
                }

                if (objs[1] != null){
                    Result<BookChannel> result = (Result<BookChannel>)objs[1];
                    List<BookChannel.BookList> tempList = result.data.bookList;
                    if (tempList != null && tempList.size() > 0){
                        for (BookChannel.BookList bookList : tempList){
                            Book book = new Book();
                            book.setId(bookList.id);
                            book.setCover(bookList.cover);
                            book.setReaders(bookList.readers);
                            book.setDesc(bookList.desc);
                            book.setAuthor(bookList.author);
                            book.setName(bookList.name);
                            book.setType(bookList.type);
                            book.setState(bookList.contentState);
                            book.setTags(bookList.tags);
                            books.add(book);
                        }
                    }
                    //记录最后的书籍id
                    lastBookId = getLastId(books);
                    // Here the ids come from result.data, whereas loadPage2 reads them from result
                    // itself.
                    if (result.data.idList != null && result.data.idList.length > 0){
                        List<String> bookIds = Arrays.asList(result.data.idList);
                        appendIdPage(bookIds, true);
                    }
                }
                // The view receives the current cursorId, which subscribe may just have replaced
                // with categoryId.
                view.showFilteredBooks(categoryFilters, books, cursorId);
                view.showContentLayout();
            }
        }));
    }

    @Override
    public void reload() {
        // Loading more goes through loadPage2 with no flags set, so its by-parameter request uses
        // type 272.
        loadPage2(0);
    }

    public void loadPage2(int refresh) {
        int type;
        int localType;
        // Only the refresh bit is read; loadPage2 never shows the loading layout.
        boolean tempRefresh = (refresh & 0x10) == 16;
        type = tempRefresh ? 273 : 272;
        localType = type;

        //当前页有缓存，则读取当前页数据
        String currentBookId = "" + lastBookId;
        // When ids are recorded after lastBookId, the page is fetched by those ids and pageSize,
        // and pageIndex is not touched.
        List<String> localIds = getIdsAfter(currentBookId);
        boolean useCache = localIds.size() > 0;
        int finalType = localType;
        addDisposable(Observable.create(new ObservableOnSubscribe<Result<BookChannel>>() {
            @Override
            public void subscribe(ObservableEmitter<Result<BookChannel>> e) throws Exception {
                Result<BookChannel> result = null;
                if (useCache && localIds != null){
                    //缓存数据读取
                    result = ApiClient.getBookChannel(localIds, pageSize);
                }else {
                    //需要判定categiryId和cursorId的关系
                    int tempClassifyId = classifyId;
                    // The same classify and cursor resolution as in loadPage, so paging stays
                    // keyed the same way after setCondition changes cursorId.
                    if (tempClassifyId != 0 && cursorId != 0){
                        tempClassifyId = 0;
                    }
                    if (tempClassifyId == 0 && cursorId == 0){
                        cursorId = categoryId;
                    }
                    // pageIndex rises on the io thread before the request, so the first call after
                    // loadPage asks for page 2.
                    pageIndex++;
                    result = ApiClient.getBookChannelByParams(null, (int)cursorId, tempClassifyId, sortType, orderType, pageIndex, pageSize, finalType);
                }
                if (!Result.isDataNull(result)){
                    e.onNext(result);
                    e.onComplete();
                }else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<Result<BookChannel>>(){
            @Override
            public void onNext(Result<BookChannel> result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {
                // When offline, the view gets a null page still marked as having more data, plus a
                // network toast; when online, it gets a null page with no more data.
                if (!NetworkUtils.isNetworkConnected(context)){
                    view.showPage(null, true);
                    view.showErrorToast(new ErrorException(ErrorException.Error.NETWORK));
                }else {
                    view.showPage(null, false);
                }
            }

            @Override
            public void onComplete() {}

            public void handleResult(Result<BookChannel> result){
                List<Book> books = new ArrayList<>();

                List<BookChannel.BookList> temp = result.data.bookList;
                if (temp != null && temp.size() > 0){
                    for (BookChannel.BookList bookList : temp){
                        Book book = new Book();
                        book.setId(bookList.id);
                        book.setCover(bookList.cover);
                        book.setReaders(bookList.readers);
                        book.setDesc(bookList.desc);
                        book.setAuthor(bookList.author);
                        book.setName(bookList.name);
                        book.setType(bookList.type);
                        book.setState(bookList.contentState);
                        book.setTags(bookList.tags);
                        books.add(book);
                    }
                }
                //记录最后的书籍id
                lastBookId = getLastId(books);

                if (result.idList != null && result.idList.length > 0){
                    List<String> bookIds = Arrays.asList(result.idList);
                    // The flag is false when this page came from cached ids and true for a fresh
                    // request.
                    appendIdPage(bookIds, !useCache);
                }
                // More data is reported as true for every successful page, including an empty one;
                // lastBookId above moves to this page's last book, so the next call searches for
                // ids after it.
                view.showPage(books, true);
                view.showContentLayout();
            }
        }));
    }

    /**
     * Puts the page counter back to 1 and empties the inherited cachedIds list, so ids from
     * earlier pages are dropped before the next load.
     */
    public void resetPaging(){
        this.pageIndex = 1;
        cachedIds.clear();
    }

    //获取选择的母分类id
    public long getFirstFilterId(List<Filter> filters){
        // Returns 0 for a null or empty list; otherwise it returns the first entry's id, which
        // both converters below make the 全部 entry.
        if (filters != null && filters.size() > 0){
            return filters.get(0).getId();
        }
        return 0;
    }

    /**
     * Returns null for an empty list, which makes loadPage fail; otherwise the child filters keep
     * their order behind a 全部 entry with id 0. For example, children (11, A) and (12, B) give [(0,
     * 全部), (11, A), (12, B)].
     */
    private List<Filter> toChildFilters(List<BookClassifyChild> categoryList){
        if (!ListUtils.isEmpty(categoryList)){
            List<Filter> filters = new ArrayList<>();
            for (int i = 0; i<categoryList.size(); i++){
                BookClassifyChild category = categoryList.get(i);
                filters.add(new Filter(category.getId(), category.getName()));
            }
            filters.add(0, allFilter(0));
            return filters;
        }
        return null;
    }

    /**
     * Uses only the first entry of typeList: its subList becomes the filters and its own id goes
     * to the 全部 entry at the front. For example, type 7 with subtypes 71 and 72 gives [(7, 全部),
     * 71, 72]. Returns null when data or that entry is null; a null subList yields only the 全部
     * entry.
     */
    private List<Filter> toTypeFilters(Result<BookClassifyInfo> result){
        if (!Result.isDataNull(result)){
            List<Filter> filters = new ArrayList<>();
            BookClassifyInfo.TypeInfo firstInfo = result.data.typeList.get(0);

            if (firstInfo != null){
                List<BookClassifyInfo.TypeInfo> temp = firstInfo.subList;
                for (int i = 0; temp != null && i<temp.size(); i++){
                    BookClassifyInfo.TypeInfo typeInfo = temp.get(i);
                    filters.add(new Filter(typeInfo.id, typeInfo.name));
                }

                filters.add(0, allFilter(firstInfo.id));
                return filters;
            }
        }
        return null;
    }

    //生成全部的母分类
    private Filter allFilter(long id){
        return new Filter(id, "全部");
    }

    /**
     * 设置筛选项(子分类id、子排序id),清楚其他状态
     * @param categoryId
     * @param subSort
     * @param subSort2
     */
    public void setCondition(long categoryId, int subSort, int subSort2){
        // The categoryId argument is stored in cursorId, not in the categoryId field. The new sort
        // values apply from the reset first page, which loads with flag 16: the refresh request
        // type and no loading layout.
        this.cursorId = categoryId;
        this.sortType = subSort;
        this.orderType = subSort2;
        resetPaging();
        loadPage(16);
    }
}
