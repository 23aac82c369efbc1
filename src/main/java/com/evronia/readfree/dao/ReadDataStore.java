/*
 * Wraps greenDAO table accessors behind the ReaderDao interface: caches, bookshelf entries,
 * reading history, book details, chapters, downloads, security keys, update info, welcome pages
 * and reading statistics. One shared instance comes from getInstance, and onSessionReady must run
 * with an open DaoSession before any other call, because the accessor fields are set only there.
 * Many save and delete methods catch and print exceptions instead of throwing, so callers get no
 * failure signal. Several reads return null on error or when nothing matches, so callers must
 * check.
 */
package com.evronia.readfree.dao;

import android.database.Cursor;

import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.StorageUtils;

import com.google.gson.reflect.TypeToken;
import com.evronia.readfree.dao.base.ReaderDao;
import com.evronia.readfree.dao.base.ReaderDaoBase;
import com.evronia.readfree.dao.entity.ReadStatistics;
import com.evronia.readfree.data.JsonConverter;
import com.evronia.readfree.greendao.BookStackDao;
import com.evronia.readfree.greendao.CacheDao;
import com.evronia.readfree.greendao.ChaptersDao;
import com.evronia.readfree.greendao.DaoSession;
import com.evronia.readfree.greendao.DetailsDao;
import com.evronia.readfree.greendao.DownloadDao;
import com.evronia.readfree.greendao.HistoryDao;
import com.evronia.readfree.greendao.ReadStatisticsDao;
import com.evronia.readfree.greendao.SecurityKeyDao;
import com.evronia.readfree.greendao.UpdateInfoDao;
import com.evronia.readfree.greendao.WelPageInfoDao;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Cache;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.History;
import com.evronia.readfree.model.Section;
import com.evronia.readfree.model.SecurityKey;
import com.evronia.readfree.model.UpdateInfo;
import com.evronia.readfree.model.WelPageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ReadDataStore extends ReaderDaoBase {

    /**
     * Lazily created shared instance; its table accessor fields are filled only by onSessionReady.
     */
    private static ReadDataStore instance;

    private CacheDao cacheDao;

    private DetailsDao detailsDao;

    private ChaptersDao chaptersDao;

    private BookStackDao bookStackDao;

    private HistoryDao historyDao;

    private DownloadDao downloadDao;

    private SecurityKeyDao securityKeyDao;

    private UpdateInfoDao updateInfoDao;

    private WelPageInfoDao welPageInfoDao;

    private ReadStatisticsDao readStatisticsDao;

    /**
     * Creates the instance on the first call, returns the same object afterwards, and types it as
     * the ReaderDao interface.
     */
    public static ReaderDao getInstance() {
        if (instance == null) {
            synchronized (ReadDataStore.class) {
                instance = new ReadDataStore();
            }
        }
        return instance;
    }

    /**
     * Captures every table accessor from the session; the other methods dereference these fields,
     * so calling them before this runs throws NullPointerException.
     */
    @Override
    public void onSessionReady(DaoSession daoSession) {
        cacheDao = daoSession.getCacheDao();
        detailsDao = daoSession.getDetailsDao();
        chaptersDao = daoSession.getChaptersDao();
        bookStackDao = daoSession.getBookStackDao();
        historyDao = daoSession.getHistoryDao();
        downloadDao = daoSession.getDownloadDao();
        securityKeyDao = daoSession.getSecurityKeyDao();
        updateInfoDao = daoSession.getUpdateInfoDao();
        welPageInfoDao = daoSession.getWelPageInfoDao();
        readStatisticsDao = daoSession.getReadStatisticsDao();
    }

    /**
     * Writes only when StorageUtils reports enough free space; otherwise the value is dropped
     * silently. insertOrReplace overwrites a row with the same key, and errors are printed, not
     * thrown.
     */
    @Override
    public void saveCache(String value, String tag, long timeStamp) {
        if (StorageUtils.hasEnoughSpace()) {
            try {
                cacheDao.insertOrReplace(new Cache(value, tag, timeStamp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cache row whose Where column equals tag, or null when none matches; unique()
     * throws if several rows match.
     */
    @Override
    public Cache loadCache(String tag) {
        return cacheDao.queryBuilder().where(CacheDao.Properties.Where.eq(tag)).unique();
    }

    /**
     * Upserts by primary key; errors are printed, not thrown.
     */
    @Override
    public void saveBookStack(BookStack bookStack) {
        try {
            bookStackDao.insertOrReplace(bookStack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts the whole list inside one transaction.
     */
    @Override
    public void saveBookStacks(List<BookStack> bookStacks) {
        try {
            bookStackDao.insertOrReplaceInTx(bookStacks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads by primary key; greenDAO returns null when the key is absent.
     */
    @Override
    public BookStack loadBookStack(long collectionId) {
        return bookStackDao.load(collectionId);
    }

    /**
     * Finds the book's shelf entry while skipping rows whose CollectStatus is 2; unique() throws
     * if more than one row qualifies.
     */
    @Override
    public BookStack loadBookStackById(long bookId) {
        QueryBuilder<BookStack> builder = bookStackDao.queryBuilder();
        return builder
                .where(builder.and(BookStackDao.Properties.BookId.eq(bookId),
                        BookStackDao.Properties.CollectStatus.notEq(2), new WhereCondition[0]))
                .build().unique();
    }

    /**
     * Writes the entity's current field values back with update; the row is not removed from the
     * table.
     */
    @Override
    public void deleteBookStack(BookStack bookStack) {
        bookStackDao.update(bookStack);
    }

    /**
     * Updates every given entity in one transaction; no rows are removed.
     */
    @Override
    public void deleteBookStacks(List<BookStack> bookStacks) {
        bookStackDao.updateInTx(bookStacks);
    }

    /**
     * Stores the new section count on the entry with this key; does nothing when no such entry
     * exists.
     */
    @Override
    public void updateReadStatus(long collectionId, int sectionCount) {
        BookStack user = loadBookStack(collectionId);
        if (user != null) {
            user.setSectionCount(sectionCount);
            try {
                bookStackDao.update(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every shelf entry, most recently read first, whatever its CollectStatus.
     */
    @Override
    public List<BookStack> loadAllBookStacks() {
        return bookStackDao.queryBuilder().orderDesc(BookStackDao.Properties.ReadTime).build().list();
    }

    /**
     * Counts matching rows through a cursor instead of loading entities, using the same filter as
     * loadBookStackById, so rows with status 2 never count.
     */
    @Override
    public boolean existsBookStack(long bookId) {
        QueryBuilder<BookStack> builder = bookStackDao.queryBuilder();
        WhereCondition condition = builder.and(BookStackDao.Properties.BookId.eq(bookId),
                BookStackDao.Properties.CollectStatus.notEq(2), new WhereCondition[0]);
        Cursor cursor = builder.where(condition).buildCursor().query();
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count > 0;
    }

    /**
     * Deletes by primary key, whereas deleteBookStackByCollectionId matches the CollectionId
     * column.
     */
    @Override
    public void deleteBookStackById(long collectionId) {
        bookStackDao.deleteByKey(collectionId);
    }

    /**
     * Deletes all given primary keys in one transaction.
     */
    @Override
    public void deleteByIds(List<Long> ids) {
        bookStackDao.deleteByKeyInTx(ids);
    }

    /**
     * Empties the BookStack table; the Cache table is untouched.
     */
    @Override
    public void clearCaches() {
        bookStackDao.deleteAll();
    }

    /**
     * Returns entries whose CollectStatus differs from the argument, newest ReadTime first;
     * passing 2 gives the same rows that existsBookStack searches, minus the book filter.
     */
    @Override
    public List<BookStack> loadBookStacks(int updateStatus) {
        return bookStackDao.queryBuilder()
                .where(BookStackDao.Properties.CollectStatus.notEq(updateStatus))
                .orderDesc(BookStackDao.Properties.ReadTime).build().list();
    }

    /**
     * Collects collection ids of entries that are not status 2 and have a nonzero collection id,
     * in ReadTime-descending order; returns an empty list, never null, when nothing qualifies.
     */
    @Override
    public List<Long> loadAllIds() {
        QueryBuilder<BookStack> builder = bookStackDao.queryBuilder();
        List<BookStack> bookStacks = builder
                .where(builder.and(BookStackDao.Properties.CollectStatus.notEq(2),
                        BookStackDao.Properties.CollectionId.notEq(0), new WhereCondition[0])
                )
                .orderDesc(BookStackDao.Properties.ReadTime)
                .list();

        List<Long> bookIds = new ArrayList<>();
        for (BookStack currentBookStack : bookStacks) {
            bookIds.add(currentBookStack.getCollectionId());
        }
        return bookIds;
    }

    /**
     * Deletes the entry whose CollectionId column equals id, if one exists; unique() throws when
     * several rows share that value.
     */
    @Override
    public void deleteBookStackByCollectionId(long id) {
        BookStack bookStack = bookStackDao.queryBuilder().where(BookStackDao.Properties.CollectionId.eq(id)).unique();
        if (bookStack != null) {
            bookStackDao.delete(bookStack);
        }
    }

    /**
     * Matches rows whose CollectionId equals the argument and returns their collection ids, so
     * every element equals the argument and only the list size (0 or more) varies.
     */
    @Override
    public List<Long> loadChapterIds(long bookId) {
        List<BookStack> bookStackLists = bookStackDao.queryBuilder().where(BookStackDao.Properties.CollectionId.eq(bookId)).list();
        List<Long> chapterIds = new ArrayList<>();
        for (BookStack bookStack : bookStackLists) {
            chapterIds.add(bookStack.getCollectionId());
        }
        return chapterIds;
    }

    /**
     * Caps history at 20 rows. When 20 or more exist, the oldest by CreateTime is deleted along
     * with that book's folder under the reader download directory, then the new row is stored.
     * Example: 20 rows plus a new book gives 19 after eviction and 20 after insert; if the new
     * history's key already exists, insertOrReplace replaces it and the table ends at 19.
     */
    @Override
    public void saveHistory(History history) {
        if (historyDao.queryBuilder().count() >= 20) {
            // The count check above guarantees this list has an element, so get(0) cannot fail
            // here.
            List<History> list = historyDao.queryBuilder().orderAsc(HistoryDao.Properties.CreateTime).limit(1).list();
            History history1 = list.get(0);
            historyDao.delete(history1);

            // The path is the download root joined directly to the book id; the folder is removed
            // before, and regardless of, the insert below.
            String dir = StoragePaths.getReaderDownloadDir() + history1.getBookId();
            FileUtils.deleteRecursively(dir);
        }

        try {
            historyDao.insertOrReplace(history);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public History loadHistory(long bookId) {
        return historyDao.load(bookId);
    }

    /**
     * Returns null, not an empty list, when the set is null or empty or the query throws;
     * otherwise the histories whose book id is in the set.
     */
    @Override
    public List<History> loadHistories(Set<Long> updateBookList) {
        List<History> ret = null;
        try {
            if (updateBookList != null && updateBookList.size() > 0) {
                ret = historyDao.queryBuilder().where(HistoryDao.Properties.BookId.in(updateBookList)).build().list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns at most the 4 newest histories by CreateTime.
     */
    @Override
    public List<History> loadAllHistories() {
        QueryBuilder<History> queryBuilder = historyDao.queryBuilder();
        queryBuilder.orderDesc(HistoryDao.Properties.CreateTime);
        queryBuilder.limit(4);
        return queryBuilder.list();
    }

    /**
     * Returns every history row; no ordering is applied here.
     */
    @Override
    public List<History> loadRecentHistories() {
        return historyDao.loadAll();
    }

    /**
     * Returns histories whose UpdateType is anything but 1.
     */
    @Override
    public List<History> loadHistoryList() {
        return historyDao.queryBuilder().where(HistoryDao.Properties.UpdateType.notEq(1)).list();
    }

    /**
     * Writes the entity back with update; the row is kept, and deleteHistoryById is the call that
     * removes one.
     */
    @Override
    public void deleteHistory(History history) {
        try {
            historyDao.update(history);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteHistoryById(long bookId) {
        historyDao.deleteByKey(bookId);
    }

    @Override
    public void clearHistories() {
        historyDao.deleteAll();
    }

    /**
     * Stamps the version and serializes resList into the resSection JSON column before storing,
     * since only that column persists; loadDetails parses it back.
     */
    @Override
    public void saveDetailsWithId(Details details, long version) {
        details.setVersion(version);
        details.setResSection(details.resListToJson());
        try {
            detailsDao.insertOrReplace(details);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds resList from the stored JSON and swallows any exception. Bad JSON leaves resList as
     * loaded. A missing row makes load return null, the dereference throws inside the try, and
     * null is returned.
     */
    @Override
    public Details loadDetails(long bookId) {
        Details detail = detailsDao.load(bookId);
        try {
            JsonConverter<List<Section>> converter = new JsonConverter<List<Section>>(new TypeToken<List<Section>>() {
            });
            detail.setResList(converter.parse(detail.getResSection()));
        } catch (Exception p) {

        }
        return detail;
    }

    /**
     * Plain update of an existing row; unlike saveDetailsWithId it does not refresh resSection, so
     * changes made only to resList are not stored.
     */
    @Override
    public void saveDetails(Details details) {
        detailsDao.update(details);
    }

    /**
     * Stores the status in the sort field; no-op when the book has no details row.
     */
    @Override
    public void updateBookStatus(long bookId, int status) {
        Details details = detailsDao.load(bookId);
        if (details != null) {
            details.setSort(status);
            detailsDao.update(details);
        }
    }

    @Override
    public void clearDetails() {
        detailsDao.deleteAll();
    }

    /**
     * Returns the version field of one chapter row of the book, picked without ordering, or 0 when
     * the book has no chapters; it does not count rows.
     */
    @Override
    public long countChaptersOf(long bookId) {
        List<Chapters> chaptersItems = chaptersDao.queryBuilder()
                .where(ChaptersDao.Properties.BookId.eq(bookId)).limit(1).build().list();
        if (chaptersItems != null && chaptersItems.size() > 0) {
            return chaptersItems.get(0).getVersion();
        } else {
            return 0;
        }
    }

    /**
     * Returns all of the book's chapters in ascending Index order.
     */
    @Override
    public List<Chapters> loadChaptersOf(long bookId) {
        return chaptersDao.queryBuilder()
                .where(ChaptersDao.Properties.BookId.eq(bookId))
                .orderAsc(ChaptersDao.Properties.Index).list();
    }

    /**
     * Upserts the chapter list in one transaction; errors are printed, not thrown.
     */
    @Override
    public void saveChapters(List<Chapters> chapterlnfo) {
        try {
            chaptersDao.insertOrReplaceInTx(chapterlnfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of the book's chapter rows whose IsBuy is 1; the finally block closes the
     * cursor even if counting throws.
     */
    @Override
    public long getTimestampOf(long bookId) {
        Cursor cursor = null;
        try {
            QueryBuilder<Chapters> builder = chaptersDao.queryBuilder();
            WhereCondition cond1 = builder.and(ChaptersDao.Properties.BookId.eq(bookId),
                    ChaptersDao.Properties.IsBuy.eq(1), new WhereCondition[0]);
            cursor = chaptersDao.queryBuilder().where(cond1).buildCursor().query();
            int time = cursor.getCount();
            return time;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Never returns null. It tries three steps in order: the row with this book id and ResId equal
     * to chapterIndex, then any one chapter row of the book, then a new unsaved Chapters(bookId,
     * chapterIndex). limit(1) keeps unique() from throwing when several rows match.
     */
    @Override
    public Chapters loadChapter(long bookId, long chapterIndex) {
        QueryBuilder<Chapters> builder = chaptersDao.queryBuilder();
        WhereCondition condition = builder.and(ChaptersDao.Properties.BookId.eq(bookId),
                ChaptersDao.Properties.ResId.eq(chapterIndex), new WhereCondition[0]);

        Chapters chapters = builder.where(condition).limit(1).unique();
        if (chapters == null) {
            chapters = chaptersDao.queryBuilder()
                    .where(ChaptersDao.Properties.BookId.eq(bookId))
                    .limit(1)
                    .unique();
        }

        if (chapters == null) {
            chapters = new Chapters(bookId, chapterIndex);
        }
        return chapters;
    }

    /**
     * Returns the previous chapter, the highest Index strictly below chapterIndex. With indices 1,
     * 2 and 5, chapterIndex 5 gives the chapter at 2, and chapterIndex 1 gives null.
     */
    @Override
    public Chapters loadChapterRange(long bookId, long chapterIndex) {
        QueryBuilder<Chapters> builder = chaptersDao.queryBuilder();
        WhereCondition con = builder.and(ChaptersDao.Properties.BookId.eq(bookId),
                ChaptersDao.Properties.Index.lt(chapterIndex), new WhereCondition[0]);
        return builder.where(con)
                .orderDesc(ChaptersDao.Properties.Index).limit(1).unique();
    }

    /**
     * Returns the next chapter, the lowest Index strictly above index. With indices 1, 2 and 5,
     * index 2 gives 5, and index 5 gives null.
     */
    @Override
    public Chapters loadChapterByIndex(long bookId, long index) {
        QueryBuilder<Chapters> queryBuilder = chaptersDao.queryBuilder();
        WhereCondition con = queryBuilder.and(ChaptersDao.Properties.BookId.eq(bookId),
                ChaptersDao.Properties.Index.gt(index), new WhereCondition[0]);
        return queryBuilder.where(con).orderAsc(ChaptersDao.Properties.Index).limit(1).unique();
    }

    /**
     * Returns the ResId of the book's lowest-Index chapter, or 0 when it has no chapters.
     */
    @Override
    public long getLastUpdateOf(long bookId) {
        Chapters chapterlnfos = chaptersDao.queryBuilder()
                .where(ChaptersDao.Properties.BookId.eq(bookId))
                .orderAsc(ChaptersDao.Properties.Index).limit(1).unique();
        if (chapterlnfos != null) {
            return chapterlnfos.getResId();
        }
        return 0;
    }

    /**
     * Returns the total number of stored chapter rows for the book, counted through a cursor that
     * is always closed.
     */
    @Override
    public long getReadCount(long bookId) {
        Cursor cursor = null;
        try {
            cursor = chaptersDao.queryBuilder()
                    .where(ChaptersDao.Properties.BookId.eq(bookId))
                    .buildCursor().query();
            int count = cursor.getCount();
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True when at least one chapter row exists for the book; the details table is not consulted.
     */
    @Override
    public boolean hasDetails(long bookId) {
        Cursor cursor = null;
        try {
            cursor = chaptersDao.queryBuilder()
                    .where(ChaptersDao.Properties.BookId.eq(bookId))
                    .buildCursor().query();
            int count = cursor.getCount();
            return count > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void clearChapters() {
        chaptersDao.deleteAll();
    }

    @Override
    public void deleteChaptersByBook(long bookId) {
        // Runs one SQL delete without loading the matching entities first.
        chaptersDao.queryBuilder()
                .where(ChaptersDao.Properties.BookId.eq(bookId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The identity scope may still hold deleted chapters, so it is cleared too.
        chaptersDao.detachAll();
    }

    @Override
    public void saveDownload(Download download) {
        try {
            downloadDao.insertOrReplace(download);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns downedCount of the download whose FileId equals bookId, or 0 when none exists.
     */
    @Override
    public long getDownloadCount(long bookId) {
        Download dw = downloadDao.queryBuilder().where(DownloadDao.Properties.FileId.eq(bookId)).unique();
        if (dw == null) {
            return 0;
        } else {
            return dw.getDownedCount();
        }
    }

    /**
     * Returns downloads whose Status is exactly 2.
     */
    @Override
    public List<Download> loadDownloads() {
        return downloadDao.queryBuilder().where(DownloadDao.Properties.Status.eq(2))
                .build()
                .list();
    }

    /**
     * Returns the stored download status; 0 means no download row has this file id.
     */
    @Override
    public int getStatus(long bookId) {
        Download dw = downloadDao.queryBuilder().where(DownloadDao.Properties.FileId.eq(bookId)).unique();
        if (dw == null) {
            return 0;
        } else {
            return dw.getStatus();
        }
    }

    /**
     * Deletes the download row by primary key rather than by FileId.
     */
    @Override
    public void resetProgress(long id) {
        downloadDao.deleteByKey(id);
    }

    /**
     * Takes the security key row with the largest Quantity and returns its version string; falls
     * back to a fixed literal when the table is empty or that version is null or empty.
     */
    @Override
    public String getUserId() {
        List<SecurityKey> items = securityKeyDao.queryBuilder()
                .orderDesc(SecurityKeyDao.Properties.Quantity).list();
        if (items != null && items.size() > 0) {
            String userIds = items.get(0).getVersion();
            if (StringUtils.isNotNullOrEmpty(userIds)) return userIds;
        }

        return "v001";
    }

    /**
     * Returns incDecvalue of the key row whose Version equals tag, or a fixed literal when no row
     * matches.
     */
    @Override
    public String loadCacheValue(String tag) {
        SecurityKey sk = securityKeyDao.queryBuilder().where(SecurityKeyDao.Properties.Version.eq(tag)).unique();
        if (sk != null) {
            return sk.getIncDecvalue();
        } else
            return "YOUR_DEFAULT_SECURITY_KEY";
    }

    @Override
    public void saveSecurityKey(SecurityKey securityKey) {
        try {
            securityKeyDao.insertOrReplace(securityKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveUpdateInfo(UpdateInfo updateInfo) {
        try {
            updateInfoDao.insertOrReplace(updateInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the UpdateInfo table; bookshelf rows are untouched.
     */
    @Override
    public void clearBookStacks() {
        try {
            updateInfoDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the entity back with update; the row is kept.
     */
    @Override
    public void deleteUpdateInfo(UpdateInfo updateInfo) {
        try {
            updateInfoDao.update(updateInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects at most one UpdateInfo row: unique() throws when several exist, and that error, like
     * any other, yields null.
     */
    @Override
    public UpdateInfo loadUpdateInfo() {
        try {
            return updateInfoDao.queryBuilder().build().unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Upserts all welcome pages in one transaction.
     */
    @Override
    public void saveWelPages(List<WelPageInfo> lists) {
        try {
            welPageInfoDao.insertOrReplaceInTx(lists);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on query failure rather than an empty list.
     */
    @Override
    public List<WelPageInfo> loadWelPages() {
        try {
            return welPageInfoDao.queryBuilder().build().list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the welcome-page row with this primary key.
     */
    @Override
    public void markAsRead(long id) {
        try {
            welPageInfoDao.deleteByKey(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the welcome-page table; the download table is untouched.
     */
    @Override
    public void clearDownloads() {
        try {
            welPageInfoDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts by user id and book id. With no matching row it inserts the argument. Otherwise it
     * copies only alreadySections onto the stored row and updates that row, leaving its other
     * fields as stored. A null argument is ignored.
     */
    @Override
    public void saveReadStatistics(ReadStatistics readStatistics) {
        if (readStatistics != null) {
            try {
                ReadStatistics temp = loadReadStatistics(readStatistics.getUserId(), readStatistics.getBookId());
                if (temp == null) {
                    readStatisticsDao.insert(readStatistics);
                } else {
                    temp.setAlreadySections(readStatistics.getAlreadySections());
                    readStatisticsDao.update(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares both ids as strings built with String.valueOf. Returns null when nothing matches or
     * the query fails, including when unique() finds several rows.
     */
    @Override
    public ReadStatistics loadReadStatistics(long userId, long bookId) {
        ReadStatistics statistics = null;
        try {
            QueryBuilder<ReadStatistics> queryBuilder = readStatisticsDao.queryBuilder();
            statistics = queryBuilder.where(queryBuilder.and(ReadStatisticsDao.Properties.UserId.eq(String.valueOf(userId)),
                    ReadStatisticsDao.Properties.BookId.eq(String.valueOf(bookId)), new WhereCondition[0])).build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statistics;
    }

    /**
     * Returns all rows for the user, or null if the query throws.
     */
    @Override
    public List<ReadStatistics> loadReadStatisticsList(long userId) {
        List<ReadStatistics> list = null;
        try {
            list = readStatisticsDao.queryBuilder()
                    .where(ReadStatisticsDao.Properties.UserId.eq(String.valueOf(userId))).build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
