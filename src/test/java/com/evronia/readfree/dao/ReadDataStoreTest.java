/*
 * Exercises the app's local reading store through its ReaderDao interface: the bookshelf stacks,
 * the reading history with its twenty-book cap, and each book's chapter list. Every test works on
 * the one process-wide store, so the @Before method empties all three tables first. The small
 * builders stack, history and chapter make rows whose ids and times are chosen so the expected
 * order is easy to trace.
 */
package com.evronia.readfree.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.dao.base.ReaderDao;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.History;

import dalsanex.ixrovik.commonlib.utils.StoragePaths;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ReadDataStoreTest extends AppTestBase {

    private final ReaderDao store = ReadDataStore.getInstance();

    /** The store is one per process and keeps its database from the earlier tests. */
    @Before
    public void emptyTables() {
        store.clearStacks();
        store.clearHistories();
        store.clearChapters();
    }

    private static BookStack stack(long bookId, long readTime, int collectStatus) {
        BookStack stack = new BookStack(bookId, "book " + bookId, "");
        stack.setReadTime(readTime);
        stack.setCollectStatus(collectStatus);
        return stack;
    }

    private static History history(long bookId, long createTime) {
        History history = new History();
        history.setBookId(bookId);
        history.setBookName("book " + bookId);
        history.setCreateTime(createTime);
        return history;
    }

    private static Chapters chapter(long bookId, long index) {
        // The first value, bookId * 1000 + 10 - index, falls as the index rises (book 1: index 1
        // gives 1009, index 3 gives 1007), so neither that value nor the insertion order matches
        // index order.
        return new Chapters(bookId * 1000 + 10 - index, "chapter " + index, 0, 0, (int) index, 0, 1, index, bookId);
    }

    @Test
    public void theShelfListsBooksNotDeletedLastReadFirst() {
        store.insertStacks(Arrays.asList(stack(1, 100, 0), stack(2, 300, 1), stack(3, 200, 2)));

        // Books 1 (status 0) and 2 (status 1) come back, but book 3 (status 2) does not; book 2,
        // read at 300, comes before book 1, read at 100.
        List<BookStack> shelf = store.getStacksByState(2);
        assertEquals(2, shelf.size());
        assertEquals(2, shelf.get(0).getBookId());
        assertEquals(1, shelf.get(1).getBookId());
        assertTrue(store.hasStack(1));
        assertFalse(store.hasStack(3));

        // After deleting book 1, getAllStacks still counts two rows, so it returns the status-2
        // book that the shelf query hides.
        store.deleteBookStackById(1);
        assertNull(store.getStack(1));
        assertEquals(2, store.getAllStacks().size());
    }

    @Test
    public void historyKeepsOneRecordPerBookNewestFirst() {
        store.saveHistory(history(1, 100));
        store.saveHistory(history(2, 200));
        // Saving book 1 a second time replaces its record instead of adding one: two records
        // remain, and book 1 moves to the front with its new create time of 300.
        store.saveHistory(history(1, 300));

        assertEquals(2, store.loadRecentHistories().size());
        List<History> newest = store.getHistories();
        assertEquals(1, newest.get(0).getBookId());
        assertEquals(300, newest.get(0).getCreateTime());
        assertEquals(2, newest.get(1).getBookId());
    }

    @Test
    public void historyHoldsTwentyBooksDroppingTheOldestWithItsDownloads() throws Exception {
        // Book 5's download folder is the download dir with the book id appended; a file is put in
        // it so the test can see the whole folder removed along with book 5's history.
        File oldest = new File(StoragePaths.getReaderDownloadDir() + 5);
        assertTrue(oldest.mkdirs());
        assertTrue(new File(oldest, "1.txt").createNewFile());
        for (int i = 0; i < 20; i++) {
            // Book 5 (i == 4) gets create time 1, older than the other books' 100 to 119, so it is
            // the record dropped once book 21 makes twenty-one.
            store.saveHistory(history(i + 1, i == 4 ? 1 : 100 + i));
        }

        store.saveHistory(history(21, 500));

        assertEquals(20, store.loadRecentHistories().size());
        assertNull(store.getHistory(5));
        assertFalse(oldest.exists());
    }

    @Test
    public void chaptersAreReadByBookInIndexOrder() {
        // Chapters are saved out of order and mixed with a chapter of book 2, so loadChaptersOf
        // must both filter by book and sort by index.
        store.saveChapters(Arrays.asList(chapter(1, 3), chapter(1, 1), chapter(2, 1), chapter(1, 2)));

        List<Chapters> chapters = store.loadChaptersOf(1);
        assertEquals(3, chapters.size());
        assertEquals(1, chapters.get(0).getIndex());
        assertEquals(3, chapters.get(2).getIndex());
        // The neighbours of index 2 are 1 and 3; past the last chapter, loadNextChapter gives
        // null.
        assertEquals(1, store.loadPrevChapter(1, 2).getIndex());
        assertEquals(3, store.loadNextChapter(1, 2).getIndex());
        assertNull(store.loadNextChapter(1, 3));

        store.deleteChaptersByBook(1);
        assertTrue(store.loadChaptersOf(1).isEmpty());
        assertEquals(1, store.loadChaptersOf(2).size());
    }
}
