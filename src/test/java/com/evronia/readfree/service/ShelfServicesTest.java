/*
 * Runs the app's shelf services under Robolectric the way the app triggers them, then checks the
 * local store, preferences and server state. Tourist registration starts the seeding service, and
 * the test feeds the recorded intent straight into onHandleIntent. The local shelf then holds
 * either the server's recommendations or the tourist's own server-side collections. A foreground
 * switch starts the reading-helper service, which sends local history and read statistics to the
 * server. A direct record sync shows which server records overwrite local shelf progress. Each
 * test first gets a fresh device id and an emptied local shelf and history.
 */
package com.evronia.readfree.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.dao.entity.ReadStatistics;
import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.data.ReadRecordSync;
import com.evronia.readfree.helper.ReaderPrefs;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Collection;
import com.evronia.readfree.model.History;
import com.evronia.readfree.prefs.ShelfPrefKeys;
import com.evronia.readfree.ui.activity.BookSearchActivity;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.TouristAccount;
import dalsanex.ixrovik.commonlib.utils.AppStateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * First-launch seeding (BookStackInitService) and reading-record sync (ReadHelperService with
 * ReadRecordSync), started the way the app starts them.
 */
public class ShelfServicesTest extends AppTestBase {

    /**
     * Set before each test and used with shadowOf to read the services and activities the app
     * started.
     */
    private Application app;

    /**
     * Runs before every test so no test sees another test's device or local records.
     */
    @Before
    public void newPhone() {
        app = RuntimeEnvironment.getApplication();
        // a phone the server has not seen: its first request registers a new tourist
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("device_sid", UUID.randomUUID().toString()).commit();
        // Both stores are emptied because the tests assert exact shelf lists and history lookups,
        // which leftover rows would break.
        ReadDataStore.getInstance().clearCaches();
        ReadDataStore.getInstance().clearHistories();
    }

    /** The tourist registration and the service it starts by class name. */
    private Intent registerTourist() {
        // The registration result must be non-empty, and the one service it starts must be the
        // seeding service. The intent is returned so callers can run that service again.
        assertFalse(TouristAccount.getInstance().autoRegister().isEmpty());
        // getNextStartedService removes and returns the oldest recorded start, so each expected
        // service is read exactly once.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BookStackInitService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The service's worker thread hands the intent on. */
    private static void seed(Intent start) {
        // create() runs the service's onCreate, then onHandleIntent runs on the test thread, so
        // the seeding work is done before the next assertion.
        Robolectric.buildService(BookStackInitService.class, start).create().get().onHandleIntent(start);
    }

    private static List<Long> shelf() {
        List<Long> ids = new ArrayList<>();
        // Keeps the store's order, which the first test expects to be most recently read first.
        for (BookStack stack : ReadDataStore.getInstance().loadBookStacks(2)) {
            ids.add(stack.getBookId());
        }
        return ids;
    }

    /**
     * Builds a history row with an empty name and the current time; the section argument becomes
     * the read position, and resId is the last chapter read.
     */
    private static History record(long bookId, long resId, int section, int playpos) {
        History h = new History();
        h.setBookId(bookId);
        h.setBookName("");
        h.setLastResId(resId);
        h.setReadPosition(section);
        h.setPlaypos(playpos);
        h.setCreateTime(System.currentTimeMillis());
        return h;
    }

    /**
     * Scans the server's sync history and returns the first row for the book, or null when the
     * server has none.
     */
    private static History remote(long bookId) {
        for (History h : ReadFreeApi.getSyncHistory()) {
            if (h.getBookId() == bookId) {
                return h;
            }
        }
        return null;
    }

    @Test
    public void firstLaunchFillsAnEmptyShelfWithRecommendations() {
        Intent start = registerTourist();
        seed(start);

        // The flag records that the shelf was filled from recommendations, and the re-run below
        // depends on it.
        assertTrue(ReaderPrefs.getBoolean(ShelfPrefKeys.TOURIST_RECOMMEND_KEY, false));
        // the server's recommendation list 21, last one read most recently
        assertEquals(Arrays.asList(1008L, 1004L, 1006L, 1003L, 1001L), shelf());
        // The preference keeps the server's order, with commas at both ends. The shelf above is
        // that order reversed: 1001 was stored first and is listed last.
        assertEquals(",1001,1003,1006,1004,1008,", ReaderPrefs.getString("pref_tourist_book_shelf_recommend_list", ""));

        // seeding happens once: an emptied shelf stays empty on the next start
        ReadDataStore.getInstance().clearCaches();
        // The same intent is run again, but because the flag is already set nothing is added back
        // to the shelf.
        seed(start);
        assertTrue(shelf().isEmpty());
    }

    @Test
    public void aTouristWithBooksOnTheServerGetsThoseInsteadOfRecommendations() {
        Intent start = registerTourist();
        // this phone's tourist put a book on its shelf before the app was reinstalled
        assertTrue(ReadFreeApi.addCollections(Arrays.asList(new Collection.CollectionList(1005, 0))));

        // Seeding now finds the server collection for 1005 and stores only that book.
        seed(start);

        assertEquals(Arrays.asList(1005L), shelf());
        BookStack stack = ReadDataStore.getInstance().loadBookStack(1005);
        // A collected stack carries status 1 and the collection id the server assigned, and the
        // recommendation flag stays false.
        assertEquals(1, stack.getCollectStatus());
        assertTrue(stack.getCollectionId() > 0);
        assertFalse(ReaderPrefs.getBoolean(ShelfPrefKeys.TOURIST_RECOMMEND_KEY, false));
    }

    @Test
    public void comingToTheForegroundSendsTheReadingHistoryWithItsStatistics() {
        registerTourist();
        ReadDataStore.getInstance().saveHistory(record(1001, 1001002, 2, 15));
        // The statistics' section list "1,2" reaches the server as the history's alreadySections.
        ReadDataStore.getInstance().saveReadStatistics(new ReadStatistics(null, AccountManager.getUserId(), 1001, "1,2"));

        // the app was in the background; any of its screens comes to the front
        AppStateUtils.getInstance().setAppState(false);
        // setup() runs the activity through create, start and resume, and that is enough to start
        // ReadHelperService while the app state is background.
        Robolectric.buildActivity(BookSearchActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReadHelperService.class.getName(), started.getComponent().getClassName());
        // the service's worker thread hands the intent on
        Robolectric.buildService(ReadHelperService.class, started).create().get().onHandleIntent(started);

        // Finds the history row the service sent for book 1001.
        History sent = remote(1001);
        assertEquals(1001002, sent.getLastResId());
        assertEquals(2, sent.getReadPosition());
        assertEquals(15, sent.getPlaypos());
        assertEquals("1,2", sent.getAlreadySections());
    }

    @Test
    public void mergingMovesTheShelfOnlyWhereTheServerReadFurther() {
        registerTourist();
        BookStack behind = new BookStack(1001, "", "");
        behind.setLastResId(1001001);
        behind.setReadPosition(30);
        BookStack ahead = new BookStack(1003, "", "");
        ahead.setLastResId(1003003);
        ahead.setReadPosition(5);
        ReadDataStore.getInstance().saveBookStacks(Arrays.asList(behind, ahead));
        // another phone of this account read 1001 further and 1003 less far, and deleted 1006
        History deleted = record(1006, 1006001, 1, 0);
        deleted.setIsDelete(1);
        assertTrue(ReadFreeApi.addRecentListen(Arrays.asList(record(1001, 1001002, 2, 3), record(1003, 1003001, 1, 9), deleted)));

        // Local 1001 is at chapter 1001001 and the server row is at 1001002, so the server row
        // wins. The position drops from 30 to 3, which shows the position is not the deciding
        // value. Local 1003 at 1003003 is ahead of the server's 1003001, so it keeps position 5.
        ReadRecordSync.getInstance().syncRecords(false, true, false);

        assertEquals(1001002, ReadDataStore.getInstance().loadBookStack(1001).getLastResId());
        assertEquals(3, ReadDataStore.getInstance().loadBookStack(1001).getReadPosition());
        assertEquals(1003003, ReadDataStore.getInstance().loadBookStack(1003).getLastResId());
        assertEquals(5, ReadDataStore.getInstance().loadBookStack(1003).getReadPosition());
        // The merged row for 1001 is kept as local history, while the server row marked deleted
        // for 1006 is not.
        assertNotNull(ReadDataStore.getInstance().loadHistory(1001));
        assertEquals(null, ReadDataStore.getInstance().loadHistory(1006));
    }
}
