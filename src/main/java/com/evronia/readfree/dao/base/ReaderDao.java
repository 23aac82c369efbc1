/*
 * Declares the persistence operations for the reader's local data: book details, bookshelf stacks,
 * chapters, cache entries stored with a time to live, downloads, reading history, update info,
 * security keys, welcome pages and per-section read statistics. Most operations are keyed by a
 * long file id. The groups before the presenter names are the store-level load, save, delete and
 * clear operations an implementation supplies. ReaderDaoBase implements every method of the
 * presenter group except deleteBookStackByCollectionId by forwarding it to one of the store-level
 * operations.
 */
package com.evronia.readfree.dao.base;

import com.evronia.readfree.dao.entity.ReadStatistics;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Cache;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.History;
import com.evronia.readfree.model.SecurityKey;
import com.evronia.readfree.model.UpdateInfo;
import com.evronia.readfree.model.WelPageInfo;

import java.util.List;
import java.util.Set;

/**
 * Reader database persist operation interface.
 *
 * @see com.evronia.readfree.dao.base.ReaderDaoBase
 */
public interface ReaderDao {

    String getUserId();

    // details operation

    boolean hasDetails(long fileId);

    void saveDetails(Details details);

    void saveDetailsWithId(Details details, long fileId);

    Details loadDetails(long fileId);

    List<Long> loadAllIds();

    void deleteByIds(List<Long> ids);

    void clearDetails();

    // bookstack operation

    List<BookStack> loadAllBookStacks();

    List<BookStack> loadBookStacks(int order);

    void saveBookStack(final BookStack stack);

    void saveBookStacks(List<BookStack> stacks);

    void deleteBookStack(BookStack stack);

    boolean existsBookStack(long fileId);

    void deleteBookStacks(List<BookStack> stacks);

    void deleteBookStackById(long fileId);

    BookStack loadBookStack(long fileId);

    BookStack loadBookStackById(long fileId);

    void clearBookStacks();

    // chapters operation

    void saveChapters(final List<Chapters> chapters);

    void clearChapters();

    Chapters loadChapter(long fileId, long id);

    Chapters loadChapterRange(long fileId, long offset);

    Chapters loadChapterByIndex(long fileId, long index);

    void deleteChaptersByBook(long fileId);

    List<Chapters> loadChaptersOf(long fileId);

    long countChaptersOf(long fileId);

    List<Long> loadChapterIds(long fileId);

    // cache operation

    void saveCache(String key, String value, long ttl);

    Cache loadCache(String key);

    String loadCacheValue(String key);

    void clearCaches();

    // download operation

    void saveDownload(Download download);

    List<Download> loadDownloads();

    void clearDownloads();

    // history operation
    void saveHistory(History history);

    void deleteHistory(History history);

    void deleteHistoryById(long fileId);

    History loadHistory(long fileId);

    List<History> loadAllHistories();

    List<History> loadRecentHistories();

    List<History> loadHistories(Set<Long> fileIds);

    long getTimestampOf(long fileId);

    List<History> loadHistoryList();

    void clearHistories();

    // updateinfo operation

    void saveUpdateInfo(UpdateInfo updateInfo);

    UpdateInfo loadUpdateInfo();

    void deleteUpdateInfo(UpdateInfo updateInfo);

    // security key operation
    void saveSecurityKey(SecurityKey securityKey);

    // welpage info operation
    List<WelPageInfo> loadWelPages();

    void saveWelPages(List<WelPageInfo> welPages);

    long getLastUpdateOf(long fileId);

    void resetProgress(long fileId);

    void markAsRead(long fileId);

    List<ReadStatistics> loadReadStatisticsList(long fileId);

    ReadStatistics loadReadStatistics(long fileId, long section);

    void saveReadStatistics(ReadStatistics readStatistics);

    void updateReadStatus(long fileId, int status);

    void updateBookStatus(long fileId, int value);

    int getStatus(long fileId);

    long getReadCount(long fileId);

    long getDownloadCount(long fileId);

    // names the presenters call

    List<BookStack> getBookStacks(int collectStatus);

    List<BookStack> getAllStacks();

    /**
     * ReaderDaoBase forwards this to loadBookStacks as well, so for the same argument it returns
     * what getBookStacks returns.
     */
    List<BookStack> getStacksByState(int collectStatus);

    /**
     * Forwarded to loadBookStack in ReaderDaoBase.
     */
    BookStack getStack(long fileId);

    /**
     * Forwarded to existsBookStack in ReaderDaoBase.
     */
    boolean hasStack(long fileId);

    /**
     * Forwarded to saveBookStacks in ReaderDaoBase.
     */
    void insertStacks(List<BookStack> stacks);

    void updateStack(BookStack stack);

    void updateStacks(List<BookStack> stacks);

    void updateBookStack(BookStack stack);

    void deleteStacks(List<Long> fileIds);

    void clearStacks();

    /**
     * ReaderDaoBase answers this with loadAllIds, the id list declared among the details
     * operations.
     */
    List<Long> getSyncedCollections();

    /**
     * ReaderDaoBase passes the collection id to loadChapterIds as its file id.
     */
    List<Long> getCollectionEntries(long collectionId);

    /**
     * ReaderDaoBase forwards this to deleteBookStackByCollectionId.
     */
    void deleteCollectionEntries(long collectionId);

    /**
     * ReaderDaoBase leaves this abstract, so every concrete subclass must implement it.
     */
    void deleteBookStackByCollectionId(long collectionId);

    /**
     * Forwarded to loadHistory in ReaderDaoBase.
     */
    History getHistory(long fileId);

    /**
     * Forwarded to loadAllHistories in ReaderDaoBase.
     */
    List<History> getHistories();

    /**
     * Forwarded to loadHistories in ReaderDaoBase.
     */
    List<History> getHistoriesByIds(Set<Long> fileIds);

    void updateHistory(History history);

    /**
     * Overloads deleteHistory(History) and is chosen by the argument type. ReaderDaoBase forwards
     * this long form to deleteHistoryById.
     */
    void deleteHistory(long fileId);

    /**
     * Forwarded to loadDetails in ReaderDaoBase.
     */
    Details getDetails(long fileId);

    ReadStatistics getReadStatistics(long userId, long fileId);

    Chapters loadPrevChapter(long fileId, long index);

    Chapters loadNextChapter(long fileId, long index);

}
