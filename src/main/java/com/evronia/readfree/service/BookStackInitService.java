/*
 * Seeds the local shelf on the app's first launch. The RxJava chain has no scheduler, so it runs
 * synchronously on the service's worker thread for each intent. It emits only while the
 * first-launch preference is still true, then fetches the collection list and saves it as
 * BookStack rows. Only when nothing was saved, no recommendation was stored before and one
 * user-flag bit is clear does it fetch recommended books, save them with staggered read times and
 * record their ids and a done flag in preferences.
 */
package com.evronia.readfree.service;

import android.app.IntentService;
import android.content.Intent;

import dalsanex.ixrovik.commonlib.account.AccountManager;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.helper.ReaderPrefs;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.model.BookRecomm;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Collection;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.prefs.ShelfPrefKeys;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class BookStackInitService extends IntentService {

    public BookStackInitService() {
        super(BookStackInitService.class.getCanonicalName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The flag is cleared before any network work, so even if a later step fails,
                // later runs emit nothing.
                if (ReaderPrefs.getBoolean("key_is_first_launch_app", true)) {
                    ReaderPrefs.putBoolean("key_is_first_launch_app", false);
                    e.onNext(true);
                }
                // On later launches the source completes empty and no step below runs.
                e.onComplete();
            }
        }).map(new Function<Boolean, List<Collection.CollectionList>>() {
            @Override
            public List<Collection.CollectionList> apply(Boolean bootInit) throws Exception {
                // A null list becomes an empty one because RxJava 2 rejects null from map.
                List<Collection.CollectionList> list = ReadFreeApi.getCollectionList(10, null);
                if (list == null) {
                    list = new ArrayList<>();
                }
                return list;
            }
        }).map(new Function<List<Collection.CollectionList>, Integer>() {
            @Override
            public Integer apply(List<Collection.CollectionList> collectionLists) throws Exception {
                List<BookStack> bookStacks = new ArrayList<>();
                for (Collection.CollectionList collectionList : collectionLists) {
                    // state 2 is skipped, state 1 marks an update
                    if (collectionList.updateState != 2) {
                        bookStacks.add(toBookStack(collectionList, collectionList.updateState == 1));
                    }
                }
                // Saving is skipped for an empty list, but the count still flows on.
                if (bookStacks.size() > 0) {
                    ReadDataStore.getInstance().saveBookStacks(bookStacks);
                }
                return bookStacks.size();
            }
        }).filter(new Predicate<Integer>() {
            @Override
            public boolean test(Integer size) throws Exception {
                // Recommendations are fetched only when no collection was saved; a count of 3, for
                // example, stops the chain here.
                return size < 1;
            }
        }).filter(new Predicate<Integer>() {
            @Override
            public boolean test(Integer integer) throws Exception {
                // Stops the chain once the last step has stored a recommendation.
                return !ReaderPrefs.getBoolean(ShelfPrefKeys.TOURIST_RECOMMEND_KEY, false);
            }
        }).filter(new Predicate<Integer>() {
            @Override
            public boolean test(Integer integer) throws Exception {
                // Passes only when bit 0x02000000 of the user flag is clear: the masked value is
                // either 0 or that bit, so < 1 means clear.
                return (AccountManager.getUserFlag() & 0x02000000) < 1;
            }
        }).map(new Function<Integer, BookRecomm>() {
            @Override
            public BookRecomm apply(Integer integer) throws Exception {
                Result<BookRecomm> result = ReadFreeApi.getBookRecommendList(null, new int[]{21}, 1, 5, 0);
                // An empty BookRecomm is used for a missing result so map never returns null; the
                // next filter then drops it.
                return Result.isDataNull(result) ? new BookRecomm() : result.data;
            }
        }).filter(new Predicate<BookRecomm>() {
            @Override
            public boolean test(BookRecomm bookRecomm) throws Exception {
                // An empty or missing recommendList ends the chain without saving anything.
                return bookRecomm != null && bookRecomm.recommendList != null && bookRecomm.recommendList.size() > 0;
            }
        }).map(new Function<BookRecomm, String>() {
            @Override
            public String apply(BookRecomm bookRecomm) throws Exception {
                List<BookStack> bookStacks = new ArrayList<>(bookRecomm.recommendList.size());
                // Read times are one second apart and end just before now: for 3 books they are
                // now-3000, now-2000 and now-1000, increasing in list order.
                long readTime = System.currentTimeMillis() - bookRecomm.recommendList.size() * 1000;
                StringBuilder recommendIds = new StringBuilder();
                // The id string starts and ends with a comma, e.g. ",12,34," for ids 12 and 34, so
                // every id sits between commas.
                recommendIds.append(",");
                for (Book recommend : bookRecomm.recommendList) {
                    BookStack bookStack = new BookStack();
                    bookStack.setBookId(recommend.getId());
                    bookStack.setBookName(recommend.getName());
                    bookStack.setBookCover(recommend.getCover());
                    bookStack.setReadTime(readTime);
                    bookStacks.add(bookStack);
                    recommendIds.append(bookStack.getBookId()).append(",");
                    readTime += 1000;
                }
                ReadDataStore.getInstance().saveBookStacks(bookStacks);
                return recommendIds.toString();
            }
        }).map(new Function<String, Object>() {
            @Override
            public Object apply(String s) throws Exception {
                // Stored only after the books are saved, so the done flag is not set if saving
                // throws.
                ReaderPrefs.putString("pref_tourist_book_shelf_recommend_list", s);
                ReaderPrefs.putBoolean(ShelfPrefKeys.TOURIST_RECOMMEND_KEY, true);
                // RxJava 2 takes a null from map as an error, which no subscriber handles here.
                return s;
            }
        }).subscribe();
    }

    /**
     * Builds a collected shelf entry with collect status 1, the collection time as read time and
     * the update flag the caller chose.
     */
    private BookStack toBookStack(Collection.CollectionList collectionList, boolean hasUpdate) {
        BookStack bookStack = new BookStack(collectionList.id, collectionList.name, collectionList.cover);
        bookStack.setCanDownCount(collectionList.canDownCount);
        bookStack.setCollectionId(collectionList.collectionId);
        bookStack.setHasUpdate(hasUpdate);
        bookStack.setTotalCount(collectionList.totalCount);
        bookStack.setCollectStatus(1);
        bookStack.setReadTime(collectionList.collectionTime);
        return bookStack;
    }

}
