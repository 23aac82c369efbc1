package com.evronia.readfree.data;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.UpdateInfo;

import java.util.List;

/**
 * The shelf (collected books) and the stored app update, read and written through ReadDataStore.
 */
public class BookCollectStore {

    private static BookCollectStore instance;

    public static BookCollectStore getInstance() {
        synchronized (BookCollectStore.class) {
            if (instance == null) {
                instance = new BookCollectStore();
            }
        }
        return instance;
    }

    /**
     * True when the book is on the shelf and not marked deleted.
     */
    public boolean isCollected(long bookId) {
        return ReadDataStore.getInstance().existsBookStack(bookId);
    }

    /**
     * The shelf entry of the book, or null when it is not on the shelf or marked deleted.
     */
    public BookStack queryBookStack(long bookId) {
        return ReadDataStore.getInstance().loadBookStackById(bookId);
    }

    /**
     * The shelf entries not marked deleted, most recently read first.
     */
    public List<BookStack> getBookStacks() {
        return ReadDataStore.getInstance().getBookStacks(2);
    }

    public UpdateInfo getUpdateInfo() {
        return ReadDataStore.getInstance().loadUpdateInfo();
    }

    public void clearUpdateInfo() {
        // clearBookStacks empties the update-info table.
        ReadDataStore.getInstance().clearBookStacks();
    }

    public void saveUpdateInfo(UpdateInfo updateInfo) {
        ReadDataStore.getInstance().saveUpdateInfo(updateInfo);
    }
}
