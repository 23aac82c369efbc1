/*
 * Pins down the store queries that the shelf and reading-record syncs use: which collection ids
 * are sent, how a collection removed on the server is found and deleted, which history records are
 * sent, and which stacks still have to be pushed. Each stack is built from a collection id (0 when
 * the server has not numbered it), a collect status and a read time. Each history record is built
 * from an update type, with the book id reused as its create time.
 */
package com.evronia.readfree.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.dao.base.ReaderDao;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.History;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The store rules the shelf sync and the record sync rest on (HistorySyncPresenter,
 * ReadRecordSync).
 */
public class ShelfStoreRulesTest extends AppTestBase {

    private final ReaderDao store = ReadDataStore.getInstance();

    @Before
    public void emptyStore() {
        store.clearCaches();
        store.clearHistories();
    }

    private static BookStack stack(long bookId, long collectionId, int collectStatus, long readTime) {
        BookStack stack = new BookStack(bookId, "book " + bookId, "");
        stack.setCollectionId(collectionId);
        stack.setCollectStatus(collectStatus);
        stack.setReadTime(readTime);
        return stack;
    }

    private static History history(long bookId, int updateType) {
        History history = new History();
        history.setBookId(bookId);
        history.setCreateTime(bookId);
        history.setUpdateType(updateType);
        return history;
    }

    @Test
    public void theSyncSendsTheCollectionIdsOfBooksStillOnTheShelf() {
        // synced, newest first; a book deleted here and a book the server never numbered stay out
        store.insertStacks(Arrays.asList(stack(1, 501, 1, 100), stack(2, 502, 1, 300), stack(3, 503, 2, 200), stack(4, 0, 0, 400)));

        // Only books 2 and 1 qualify; they come back by read time, 300 then 100, which gives the
        // ids 502 and 501.
        assertEquals(Arrays.asList(502L, 501L), store.getSyncedCollections());
    }

    @Test
    public void aCollectionDeletedOnTheServerIsFoundAndRemovedByItsCollectionId() {
        store.insertStacks(Arrays.asList(stack(1, 501, 1, 100), stack(2, 502, 1, 200)));

        // The lookup goes by collection id, not book id: 502 finds book 2's row, and deleting it
        // leaves book 1 (collection 501).
        assertEquals(Arrays.asList(502L), store.getCollectionEntries(502));
        store.deleteCollectionEntries(502);

        assertNull(store.getStack(2));
        assertNotNull(store.getStack(1));
    }

    @Test
    public void onlyRecordsNotYetFromTheServerAreSent() {
        store.saveHistory(history(1, 0));
        store.saveHistory(history(2, 1));
        store.saveHistory(history(3, 2));

        List<Long> toSend = new ArrayList<>();
        // Update types 0 and 2 are returned and type 1 is not; the ids are sorted first, so the
        // order of the list is not part of what is checked.
        for (History h : store.loadHistoryList()) {
            toSend.add(h.getBookId());
        }
        Collections.sort(toSend);
        assertEquals(Arrays.asList(1L, 3L), toSend);
    }

    @Test
    public void stacksStillToPushAreTheUnsyncedAndTheDeleted() {
        store.insertStacks(Arrays.asList(stack(1, 0, 0, 100), stack(2, 502, 1, 200), stack(3, 503, 2, 300)));

        // State 1 returns book 1, which has no collection id, and book 3, which has status 2, but
        // not synced book 2; they are ordered by read time, 300 then 100.
        List<BookStack> toPush = store.getStacksByState(1);
        assertEquals(2, toPush.size());
        assertEquals(3, toPush.get(0).getBookId());
        assertEquals(1, toPush.get(1).getBookId());
    }
}
