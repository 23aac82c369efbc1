/*
 * Wraps blocking ReadFreeApi calls as cold RxJava 2 streams, one static factory per request, with
 * no state shared between them. Nothing runs until subscription, and each subscriber then triggers
 * its own call on the thread it subscribes on. Most factories read a Result and emit at most one
 * item, turning a failed check into onError with a bare Throwable. The rest hand their emitter
 * straight to ReadFreeApi, which then owns every emission. getUser is the only Single; every other
 * factory returns an Observable.
 */
package com.evronia.readfree.data;

import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.DataResult;

import com.evronia.readfree.model.Author;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.BookFolder;
import com.evronia.readfree.model.BookRecomm;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.model.Classify;
import com.evronia.readfree.model.Collection;
import com.evronia.readfree.model.RankItemListInfo;
import com.evronia.readfree.model.ReadPackageInfo;
import com.evronia.readfree.model.Relevant;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.model.Search;
import com.evronia.readfree.qiniu.QiniuToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.List;

public class ApiObservables {
    /**
     * The error is emitted only while undisposed, so RxJava does not pass an undeliverable error to its global
     * plugin handler.
     */
    public static Observable<BookDetail> getBookDetail(final long bookId, final int catalogStatus) {
        // Observable.create defers the body below to each subscription, so subscribing twice
        // issues two getBookInfo requests. An exception thrown inside subscribe is passed to
        // onError by RxJava.
        return Observable.create(new ObservableOnSubscribe<BookDetail>() {
            @Override
            public void subscribe(ObservableEmitter<BookDetail> e) throws Exception {
                Result<BookDetail> result = ReadFreeApi.getBookInfo(bookId, catalogStatus);
                // Success is decided by Result.isDataNull alone. Anything it flags ends in a
                // Throwable with no message, so subscribers cannot tell why the call failed.
                if (!Result.isDataNull(result)) {
                    e.onNext(result.data);
                    // onComplete follows the single onNext at once, so operators that wait for
                    // completion, such as toList, finish after one item.
                    e.onComplete();
                } else if (!e.isDisposed()) {
                    e.onError(new Throwable());
                }
            }
        });
    }

    /**
     * Uses the same one-item, isDisposed-guarded shape as getBookDetail, fed by
     * ReadFreeApi.getResourceList with chapterId and flag passed through unchanged.
     */
    public static Observable<ChapterDetail> getChapterDetail(final long chapterId, final int flag) {
        return Observable.create(new ObservableOnSubscribe<ChapterDetail>() {
            @Override
            public void subscribe(ObservableEmitter<ChapterDetail> e) throws Exception {
                Result<ChapterDetail> result = ReadFreeApi.getResourceList(chapterId, flag);
                if (!Result.isDataNull(result)) {
                    e.onNext(result.data);
                    e.onComplete();
                } else if (!e.isDisposed()) {
                    e.onError(new Throwable());
                }
            }
        });
    }

    public static Observable<Boolean> checkCollections(final List<Collection.CollectionList> list) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // There is no failure branch: whatever addCollections returns, true or false, is
                // emitted and the stream completes. Only an exception from addCollections reaches
                // the subscriber as an error.
                boolean isUpdated = ReadFreeApi.addCollections(list);
                e.onNext(isUpdated);
                e.onComplete();
            }
        });
    }

    public static Observable<RankItemListInfo> getRankItemList(final long rankId, final long deadLineNo, final int rankItemType, final int rankType, final int rankItemOrderType) {
        return Observable.create(new ObservableOnSubscribe<RankItemListInfo>() {
            @Override
            public void subscribe(ObservableEmitter<RankItemListInfo> e) throws Exception {
                Result<RankItemListInfo> result = ReadFreeApi.getRankItemList(rankId, deadLineNo, rankItemType, rankType, rankItemOrderType);
                // Only the Result object is checked here, not result.data, so this success test
                // differs from the isDataNull test in getBookDetail.
                if (result != null) {
                    e.onNext(result.data);
                    e.onComplete();
                } else if (!e.isDisposed()) {
                    e.onError(new Throwable());
                }
            }
        });
    }

    public static Observable<Author> getAuthor(final long authorId, final long selfAuthorId, final String authorName, final int type, final int classifyId) {
        return Observable.create(new ObservableOnSubscribe<Author>() {
            @Override
            public void subscribe(ObservableEmitter<Author> e) throws Exception {
                Result<Author> result = ReadFreeApi.getAuthorRankList(authorId, selfAuthorId, authorName, type, classifyId);
                // Tests the Result and its data directly. Unlike getBookDetail, the error branch
                // does not first consult isDisposed.
                if (result != null && result.data != null) {
                    e.onNext(result.data);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        });
    }

    public static Observable<Author> getAuthorList(final int i, final int u, final int page, final long d, final int list_dir) {
        return Observable.create(new ObservableOnSubscribe<Author>() {
            @Override
            public void subscribe(ObservableEmitter<Author> e) throws Exception {
                // The five arguments go to ReadFreeApi.getAuthorList in the same order, and the
                // guard matches getBookDetail.
                Result<Author> result = ReadFreeApi.getAuthorList(i, u, page, d, list_dir);
                if (!Result.isDataNull(result)) {
                    e.onNext(result.data);
                    e.onComplete();
                } else if (!e.isDisposed()) {
                    e.onError(new Throwable());
                }
            }
        });
    }

    public static Observable<DataResult<ReadPackageInfo>> getReadPackageInfo(final long resId) {
        return Observable.create(new ObservableOnSubscribe<DataResult<ReadPackageInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<DataResult<ReadPackageInfo>> e) throws Exception {
                // The emitter itself is passed on, so fetchReadPackage decides what is emitted and
                // when the stream ends. This method adds no null check or error of its own.
                ReadFreeApi.fetchReadPackage(resId, e);
            }
        });
    }

    public static Observable<Relevant> getRelevantBooks(final int from, final long bookId, final int count, final int ratingLatestType) {
        return Observable.create(new ObservableOnSubscribe<Relevant>() {
            @Override
            public void subscribe(ObservableEmitter<Relevant> e) throws Exception {
                Result<Relevant> result = ReadFreeApi.getRelevantBooks(from, bookId, count, ratingLatestType);
                // As in getRankItemList, only a null Result counts as failure.
                if (result != null) {
                    e.onNext(result.data);
                    e.onComplete();
                } else if (!e.isDisposed()) {
                    e.onError(new Throwable());
                }
            }
        });
    }

    public static Observable<DataResult<Search>> searchBooks(final int pageNum, final int sourceId, final String text) {
        return Observable.create(new ObservableOnSubscribe<DataResult<Search>>() {
            @Override
            public void subscribe(ObservableEmitter<DataResult<Search>> e) throws Exception {
                // Emission is delegated to ReadFreeApi.searchBooks in the same way as
                // getReadPackageInfo.
                ReadFreeApi.searchBooks(pageNum, sourceId, text, e);
            }
        });
    }

    public static Observable<Classify> getClassify(final int dataType, final int dataDate, final int id) {
        return Observable.create(new ObservableOnSubscribe<Classify>() {
            @Override
            public void subscribe(ObservableEmitter<Classify> e) throws Exception {
                Result<Classify> result = ReadFreeApi.getClassify(dataType, dataDate, id);
                if (!Result.isDataNull(result)) {
                    e.onNext(result.data);
                    e.onComplete();
                } else {
                    // onError is called without the isDisposed guard, as in getAuthor, and the
                    // same holds for getBookFolder and getBookRecomm below.
                    e.onError(new Throwable());
                }
            }
        });
    }

    public static Observable<BookFolder> getBookFolder(final int type, final int dataDate, final int dataType, final long d, final int id) {
        return Observable.create(new ObservableOnSubscribe<BookFolder>() {
            @Override
            public void subscribe(ObservableEmitter<BookFolder> e) throws Exception {
                Result<BookFolder> result = ReadFreeApi.getFolderList(type, dataDate, dataType, d, id);
                if (!Result.isDataNull(result)) {
                    e.onNext(result.data);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        });
    }

    public static Observable<BookRecomm> getBookRecomm(final List<String> title, final int[] authorName, final int p, final int s, final int bookSites) {
        return Observable.create(new ObservableOnSubscribe<BookRecomm>() {
            @Override
            public void subscribe(ObservableEmitter<BookRecomm> e) throws Exception {
                // The title list and authorName array are captured by reference and read only at
                // subscription. Changes the caller makes to them before subscribing are therefore
                // seen by the request.
                Result<BookRecomm> result = ReadFreeApi.getBookRecommendList(title, authorName, p, s, bookSites);
                if (!Result.isDataNull(result)) {
                    e.onNext(result.data);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        });
    }

    public static Observable<BaseModel> postBaseModel(final String params, final String result) {
        return Observable.create(new ObservableOnSubscribe<BaseModel>() {
            @Override
            public void subscribe(ObservableEmitter<BaseModel> e) throws Exception {
                // submitParam receives both strings and the emitter, so it alone emits the
                // BaseModel and ends the stream.
                ReadFreeApi.submitParam(params, result, e);
            }
        });
    }

    public static Single<User> getUser(final long date, final String params) {
        return Single.create(new SingleOnSubscribe<User>() {
            @Override
            public void subscribe(SingleEmitter<User> e) throws Exception {
                // A Single must end in exactly one onSuccess or onError. Both are left to
                // getUserInfo, which receives the emitter along with date and params.
                ReadFreeApi.getUserInfo(date, params, e);
            }
        });
    }

    public static Observable<QiniuToken> getQiniuToken(final int writable) {
        return Observable.create(new ObservableOnSubscribe<QiniuToken>() {
            @Override
            public void subscribe(ObservableEmitter<QiniuToken> e) throws Exception {
                // fetchQiniuToken receives the writable flag and the emitter, and emits the token
                // itself.
                ReadFreeApi.fetchQiniuToken(writable, e);
            }
        });
    }

    public static Observable<BaseModel> getBaseModel(final String url) {
        return Observable.create(new ObservableOnSubscribe<BaseModel>() {
            @Override
            public void subscribe(ObservableEmitter<BaseModel> e) throws Exception {
                // Subscribing runs ReadFreeApi.uploadCover with url, which emits the BaseModel
                // through the passed emitter.
                ReadFreeApi.uploadCover(url, e);
            }
        });
    }
}
