/*
 * Opens the reader database and maps the presenter-facing names of ReaderDao onto the store-level
 * operations a subclass implements. The constructor opens a writable database on "reader.db"
 * through ReadFreeOpenHelper and the application context. It wraps that database in a greenDAO
 * DaoMaster, opens one DaoSession and passes it to onSessionReady. Every other method is a
 * one-line forward, so each presenter name behaves exactly like the operation it calls.
 */
package com.evronia.readfree.dao.base;

import dalsanex.ixrovik.commonlib.utils.AppContext;

import com.evronia.readfree.dao.ReadFreeOpenHelper;
import com.evronia.readfree.dao.entity.ReadStatistics;
import com.evronia.readfree.greendao.DaoMaster;
import com.evronia.readfree.greendao.DaoSession;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.History;

import java.util.List;
import java.util.Set;

/**
 * Stays abstract. Subclasses supply onSessionReady, the store-level operations and
 * deleteBookStackByCollectionId.
 */
public abstract class ReaderDaoBase implements ReaderDao {

    public ReaderDaoBase() {
        // Each construction opens a new helper and session on the same file. The cursor factory is
        // null.
        DaoSession daoSession = new DaoMaster(
                new ReadFreeOpenHelper(AppContext.getApplication(), "reader.db", null)
                        .getWritableDatabase()).newSession();
        // The call is made from the superclass constructor, so a subclass's own field initializers
        // and constructor body have not run yet when onSessionReady executes. Anything assigned
        // there can be overwritten by a field initializer afterwards.
        this.onSessionReady(daoSession);
    }

    /**
     * Receives the session once, during construction. This is the only place the session is passed
     * on.
     */
    public abstract void onSessionReady(final DaoSession session);

    // The names the presenters call, on the operations of the implementation.

    @Override
    public List<BookStack> getBookStacks(int collectStatus) {
        return loadBookStacks(collectStatus);
    }

    /**
     * The stacks whose collect status is not the given one: 1 (synced) gives the stacks still to
     * push, 2 (deleted) the stacks on the shelf.
     */
    @Override
    public List<BookStack> getStacksByState(int collectStatus) {
        // Same forward as getBookStacks, so both return the same result for the same status.
        return loadBookStacks(collectStatus);
    }

    @Override
    public List<BookStack> getAllStacks() {
        return loadAllBookStacks();
    }

    @Override
    public BookStack getStack(long bookId) {
        return loadBookStack(bookId);
    }

    @Override
    public boolean hasStack(long bookId) {
        return existsBookStack(bookId);
    }

    @Override
    public void insertStacks(List<BookStack> stacks) {
        saveBookStacks(stacks);
    }

    @Override
    public void updateStack(BookStack stack) {
        deleteBookStack(stack);
    }

    @Override
    public void updateStacks(List<BookStack> stacks) {
        deleteBookStacks(stacks);
    }

    @Override
    public void updateBookStack(BookStack stack) {
        deleteBookStack(stack);
    }

    @Override
    public void deleteStacks(List<Long> bookIds) {
        deleteByIds(bookIds);
    }

    @Override
    public void clearStacks() {
        clearCaches();
    }

    @Override
    public List<Long> getSyncedCollections() {
        // Returns whatever loadAllIds returns.
        return loadAllIds();
    }

    @Override
    public List<Long> getCollectionEntries(long collectionId) {
        // The collection id is passed through unchanged as the file id.
        return loadChapterIds(collectionId);
    }

    @Override
    public void deleteCollectionEntries(long collectionId) {
        deleteBookStackByCollectionId(collectionId);
    }

    @Override
    public History getHistory(long bookId) {
        return loadHistory(bookId);
    }

    @Override
    public List<History> getHistories() {
        return loadAllHistories();
    }

    @Override
    public List<History> getHistoriesByIds(Set<Long> bookIds) {
        return loadHistories(bookIds);
    }

    @Override
    public void updateHistory(History history) {
        deleteHistory(history);
    }

    @Override
    public void deleteHistory(long bookId) {
        // Removes by id through deleteHistoryById. The deleteHistory(History) overload is left to
        // the subclass.
        deleteHistoryById(bookId);
    }

    @Override
    public Details getDetails(long bookId) {
        return loadDetails(bookId);
    }

    @Override
    public ReadStatistics getReadStatistics(long userId, long bookId) {
        return loadReadStatistics(userId, bookId);
    }

    @Override
    public Chapters loadPrevChapter(long bookId, long index) {
        return loadChapterRange(bookId, index);
    }

    @Override
    public Chapters loadNextChapter(long bookId, long index) {
        return loadChapterByIndex(bookId, index);
    }

}
