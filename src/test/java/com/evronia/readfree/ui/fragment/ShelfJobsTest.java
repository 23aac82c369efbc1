/*
 * Drives the bookshelf fragment end to end under Robolectric. Each test seeds the shared
 * ReadDataStore with book stacks or histories, opens the shelf in a bare FragmentActivity and
 * waits for the nested grid's adapter to fill. It then clicks tiles, edit-bar buttons or history
 * records and checks started intents, store rows, files on disk and view visibility. newPhone runs
 * before every openShelf and gives each test a fresh device id and empty caches and histories;
 * closeShelf tears down the controller that openShelf stored. Some tests also change the server
 * through ReadFreeApi and LoginApi, or post EventBus events that the shelf reacts to.
 */
package com.evronia.readfree.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.helper.LocalDataCleaner;
import com.evronia.readfree.helper.ReaderPrefs;
import com.evronia.readfree.login.net.LoginApi;
import com.evronia.readfree.model.Collection;
import com.evronia.readfree.prefs.ShelfPrefKeys;
import com.evronia.readfree.holder.SwitchToStoreTabEvent;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.History;
import com.evronia.readfree.ui.activity.ReaderActivity;
import com.evronia.readfree.ui.adapter.StackBookChildAdapter;
import com.evronia.readfree.ui.holder.StackAddViewHolder;
import com.evronia.readfree.ui.holder.StackBookViewHolder;
import com.evronia.readfree.widget.RecordLayout;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.account.EmptyAccountStub;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shelf tab: BookShelfFragment hosted the way HomeActivity hosts
 * tab 0, in a plain FragmentActivity, with its BookShelfFragment2 grid inside.
 */
public class ShelfJobsTest extends AppTestBase {

    /**
     * Kept so closeShelf can drive the activity through pause, stop and destroy; it stays null if
     * a test never reached openShelf.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;
    private BookShelfFragment shelf;

    /**
     * commit rather than apply writes the preference synchronously, so it is in place before the
     * first request of the test reads it.
     */
    @Before
    public void newPhone() {
        // a phone the server has not seen: its first request registers a new tourist
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("device_sid", UUID.randomUUID().toString()).commit();
        // the store is one database for the whole run: start every test from an empty shelf
        ReadDataStore.getInstance().clearCaches();
        ReadDataStore.getInstance().clearHistories();
    }

    @After
    public void closeShelf() {
        // Guards the teardown for a test that failed before openShelf assigned the controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void openShelf() {
        // setup() takes the activity to resumed, and commitNow attaches the fragment
        // synchronously; the idle afterwards runs posted main-looper work so the child grid
        // fragment exists before grid() looks it up.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        shelf = new BookShelfFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BookShelfFragment2 grid() {
        // The grid is a child fragment in R.id.fragment_container; if it has not been added yet
        // this returns null and the callers fail on getView().
        return (BookShelfFragment2) shelf.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private RecyclerView gridList() {
        // Nothing lays the list out on its own here, so it is measured and laid out at a fixed
        // 1080x1920; only then does it create view holders that findViewHolderForAdapterPosition
        // can return, and only for positions inside that area.
        RecyclerView rv = grid().getView().findViewById(R.id.rv_base_recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private StackBookChildAdapter adapter() {
        return (StackBookChildAdapter) gridList().getAdapter();
    }

    /**
     * Scans every adapter position and returns the first book holder whose container carries a
     * BookStack tag with this id; the advert row and the add tile fail the instanceof check, and a
     * book that is not laid out gives null.
     */
    private StackBookViewHolder bookTile(long bookId) {
        RecyclerView rv = gridList();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h instanceof StackBookViewHolder
                    && ((BookStack) ((StackBookViewHolder) h).itemContainer.getTag(R.id.data)).getBookId() == bookId) {
                return (StackBookViewHolder) h;
            }
        }
        return null;
    }

    /**
     * Builds a stack with an empty cover and collect status 1; tests that need status 0 override
     * it afterwards.
     */
    private static BookStack stack(long bookId, String name, long lastResId, int total) {
        BookStack stack = new BookStack(bookId, name, "");
        stack.setLastResId(lastResId);
        stack.setTotalCount(total);
        stack.setCollectStatus(1);
        return stack;
    }

    /**
     * The create time orders the history strip (the later time is the newest record), and the
     * section becomes the read position that shows as progress and as the reader's listpos;
     * playpos is always 7.
     */
    private static History history(long bookId, String name, long resId, int section, long time) {
        History h = new History();
        h.setBookId(bookId);
        h.setBookName(name);
        h.setBookCover("");
        h.setLastResId(resId);
        h.setReadPosition(section);
        h.setPlaypos(7);
        h.setCreateTime(time);
        return h;
    }

    /**
     * Advances the main looper's clock by ms and runs whatever is due in that window, letting the
     * work posted by a long click finish.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theShelfShowsTheStoredBooksWithTheirProgress() {
        // book 1001 has 3 chapters on the server; its history says section 2 was read
        ReadDataStore.getInstance().saveBookStack(stack(1001, "青云剑歌", 1001002, 3));
        ReadDataStore.getInstance().saveHistory(history(1001, "青云剑歌", 1001002, 2, 1000));
        ReadDataStore.getInstance().saveBookStack(stack(1003, "长街灯火", 0, 3));

        openShelf();
        idleUntil(() -> adapter().getData().size() == 2);

        StackBookViewHolder read = bookTile(1001);
        assertEquals("青云剑歌", read.nameText.getText().toString());
        // The expected text is built from section 2 of the history and the stack's total of 3,
        // giving "2/3"; book 1003 has no history and lastResId 0, so it shows the unread text.
        assertEquals(host.getString(R.string.reader_book_stack_read_progress, "2/3"), read.stateText.getText().toString());
        assertEquals(host.getString(R.string.reader_book_stack_unread), bookTile(1003).stateText.getText().toString());
        // the advert row, two books and the add tile
        assertEquals(4, adapter().getItemCount());
    }

    @Test
    public void tappingABookOpensTheReaderAtItsLastChapter() {
        BookStack stack = stack(1001, "青云剑歌", 1001002, 3);
        // The stack's read position of 40 is expected as the intent's playpos below, and its
        // lastResId 1001002 as resId.
        stack.setReadPosition(40);
        ReadDataStore.getInstance().saveBookStack(stack);
        openShelf();
        idleUntil(() -> adapter().getData().size() == 1);

        bookTile(1001).itemContainer.performClick();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1001L, started.getLongExtra("id", 0));
        assertEquals(1001002L, started.getLongExtra("resId", 0));
        assertEquals(40, started.getIntExtra("playpos", 0));
    }

    @Test
    public void editModeDeleteRemovesTheBookAndItsFiles() throws Exception {
        ReadDataStore.getInstance().saveBookStack(stack(1001, "青云剑歌", 1001002, 3));
        ReadDataStore.getInstance().saveBookStack(stack(1003, "长街灯火", 0, 3));
        File folder = new File(StoragePaths.getReaderDownloadDir() + 1001);
        // mkdirs returns false when the folder already exists, so isDirectory keeps the assertion
        // true in that case.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        assertTrue(new File(folder, "1.txt").createNewFile());
        openShelf();
        idleUntil(() -> adapter().getData().size() == 2);

        // a long press enters edit mode with that book selected
        assertTrue(bookTile(1001).itemContainer.performLongClick());
        idleFor(100);
        assertEquals(View.VISIBLE, shelf.getView().findViewById(R.id.layout_edit_container).getVisibility());
        // The delete button only asks for confirmation; the dialog's button is found by its text
        // in the decor view and clicked.
        shelf.getView().findViewById(R.id.tv_edit_deleted).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), host.getString(R.string.reader_book_stack_dialog_deleted)).performClick();

        // Waits until both the folder and the stored stack of 1001 are gone, before the adapter
        // and the store are checked.
        idleUntil(() -> !folder.exists() && !ReadDataStore.getInstance().existsBookStack(1001));
        assertEquals(1, adapter().getData().size());
        assertEquals(1003L, adapter().getData().get(0).getBookId());
        List<BookStack> onShelf = ReadDataStore.getInstance().loadBookStacks(2);
        assertEquals(1, onShelf.size());
        // leaving edit mode hides the edit bar again
        assertEquals(View.GONE, shelf.getView().findViewById(R.id.layout_edit_container).getVisibility());
    }

    @Test
    public void editModeDownloadFetchesTheSelectedBooksChapters() {
        // newPhone does not clear downloads, so it is done here; a download state left by an
        // earlier test could otherwise satisfy the wait below at once.
        ReadDataStore.getInstance().clearDownloads();
        ReadDataStore.getInstance().saveBookStack(stack(1003, "长街灯火", 0, 3));
        openShelf();
        idleUntil(() -> adapter().getData().size() == 1);

        assertTrue(bookTile(1003).itemContainer.performLongClick());
        idleFor(100);
        shelf.getView().findViewById(R.id.tv_edit_download).performClick();
        // off Wi-Fi the app asks once before downloading
        Dialog prompt = ShadowDialog.getLatestDialog();
        withText(prompt.getWindow().getDecorView(), host.getString(R.string.prompt_dialog_download_wifi_net_confirm)).performClick();

        // Once the stored status for 1003 reaches 3, three chapters must be counted, matching the
        // stack's total of 3, and the third chapter's file must exist.
        idleUntil(() -> ReadDataStore.getInstance().getStatus(1003) == 3);
        assertEquals(3, ReadDataStore.getInstance().getDownloadCount(1003));
        assertTrue(new File(StoragePaths.getReaderDownloadDir() + 1003, "3.txt").isFile());
    }

    public static class StoreTabListener {
        boolean switched;

        @Subscribe
        public void onSwitch(SwitchToStoreTabEvent event) {
            switched = true;
        }
    }

    @Test
    public void theAddTileGoesToTheStoreTab() {
        StoreTabListener home = new StoreTabListener();
        EventBus.getDefault().register(home);
        // The default bus outlives the test, so the listener is unregistered in finally even when
        // the assertion fails.
        try {
            openShelf();
            RecyclerView rv = gridList();
            // The add tile is the last adapter position, so no stored book is needed; the item
            // count here includes the advert row.
            StackAddViewHolder add = (StackAddViewHolder) rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1);
            add.container.performClick();
            assertTrue(home.switched);
        } finally {
            EventBus.getDefault().unregister(home);
        }
    }

    @Test
    public void theHistoryStripShowsRecentBooksAndLongPressDeletesOne() {
        ReadDataStore.getInstance().saveHistory(history(1001, "青云剑歌", 1001002, 2, 1000));
        ReadDataStore.getInstance().saveHistory(history(1003, "长街灯火", 1003001, 1, 2000));
        openShelf();
        RecordLayout records = shelf.getView().findViewById(R.id.layout_record);
        idleUntil(() -> records.getChildCount() == 2);
        assertEquals(View.VISIBLE, records.getVisibility());

        // the newest record is the last child, drawn on top; a tap reads on where it stopped
        View newest = records.getChildAt(1);
        newest.findViewById(R.id.record_view).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1003L, started.getLongExtra("id", 0));
        assertEquals(1003001L, started.getLongExtra("resId", 0));
        assertEquals(1, started.getIntExtra("listpos", 0));

        // a long press shows the delete marks; deleting goes to the server, then leaves the strip
        assertTrue(newest.findViewById(R.id.record_view).performLongClick());
        idleFor(100);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_deleted).getVisibility());
        newest.findViewById(R.id.iv_deleted).performClick();
        // Waiting for one child shows the deletion finished; the checks after it confirm that only
        // 1003's history left the store.
        idleUntil(() -> records.getChildCount() == 1);
        assertNull(ReadDataStore.getInstance().loadHistory(1003));
        assertNotNull(ReadDataStore.getInstance().loadHistory(1001));
    }

    /**
     * Keeps the adapter's order, so comparing with a one-element list checks both which book
     * remains and that no other does.
     */
    private List<Long> shelfIds() {
        List<Long> ids = new ArrayList<>();
        for (BookStack stack : adapter().getData()) {
            ids.add(stack.getBookId());
        }
        return ids;
    }

    /**
     * Asks the server directly and synchronously for its collection list, independent of what the
     * shelf shows.
     */
    private static List<Long> serverShelf() {
        List<Long> ids = new ArrayList<>();
        for (Collection.CollectionList entry : ReadFreeApi.getCollectionList(10, null)) {
            ids.add(entry.id);
        }
        return ids;
    }

    @Test
    public void loginAndLogoutResyncTheShelfAndHistoryWithTheServer() {
        // the guide's recommendations ran on an earlier launch
        ReaderPrefs.putBoolean(ShelfPrefKeys.TOURIST_RECOMMEND_KEY, true);
        BookStack touristBook = stack(1003, "长街灯火", 0, 3);
        // Status 0 gives a book the shelf must still send to the server; the serverShelf check
        // below expects 1003 there after the login sync.
        touristBook.setCollectStatus(0);
        ReadDataStore.getInstance().saveBookStack(touristBook);
        openShelf();
        idleUntil(() -> shelfIds().equals(Arrays.asList(1003L)));

        // the sign-in screen signs in and saves the account
        AtomicReference<DataResult<User>> login = new AtomicReference<>();
        // The login call is asynchronous; its result is captured in the reference, and the test
        // waits for it before saving the account.
        LoginApi.phoneLogin(0, "13800138001", "reader2", null, null).subscribe(login::set);
        idleUntil(() -> login.get() != null);
        AccountManager.saveUser(login.get().data, true);
        // meanwhile another device of this account put 1005 on its shelf and read it
        assertTrue(ReadFreeApi.addCollections(Arrays.asList(new Collection.CollectionList(1005, 0))));
        assertTrue(ReadFreeApi.addRecentListen(Arrays.asList(history(1005, "雾都来信", 1005002, 2, System.currentTimeMillis()))));
        // Posting this event is what makes the shelf resync; the wait after it needs both 1005 on
        // the shelf and its single history record in the strip.
        EventBus.getDefault().post(new DefaultIntHolder());

        idleUntil(() -> shelfIds().size() == 2 && ((RecordLayout) shelf.getView().findViewById(R.id.layout_record)).getChildCount() == 1);
        assertTrue(shelfIds().containsAll(Arrays.asList(1003L, 1005L)));
        assertTrue(serverShelf().containsAll(Arrays.asList(1003L, 1005L)));
        // The history saved on the server with section 2 comes back into the local store with read
        // position 2.
        assertEquals(2, ReadDataStore.getInstance().loadHistory(1005).getReadPosition());

        // signing out (as the profile screen does) leaves the account's books behind
        AccountManager.logout();
        // The order follows the profile screen: clear the account, wipe local data, then post the
        // event that reloads the shelf without 1005.
        LocalDataCleaner.clearLocalData();
        EventBus.getDefault().post(new EmptyAccountStub());
        idleUntil(() -> !shelfIds().contains(1005L));
        assertFalse(ReadDataStore.getInstance().existsBookStack(1005));
        assertNull(ReadDataStore.getInstance().loadHistory(1005));
    }

    @Test
    public void aBookRemovedOnAnotherPhoneLeavesTheShelfOnRefresh() {
        BookStack added = stack(1001, "青云剑歌", 0, 3);
        // Status 0 makes opening the shelf upload this book; the wait below for a positive
        // collection id shows the server has accepted it.
        added.setCollectStatus(0);
        ReadDataStore.getInstance().saveBookStack(added);
        ReadDataStore.getInstance().saveBookStack(stack(1003, "长街灯火", 0, 3));
        // opening the shelf sends the new book to the server, which gives it a collection id
        openShelf();
        idleUntil(() -> ReadDataStore.getInstance().loadBookStack(1001).getCollectionId() > 0);

        // Changes book 1001's entry on the server directly, then calls onRefresh instead of a pull
        // gesture; the shelf must drop 1001 both from its list and from the store.
        assertTrue(ReadFreeApi.addCollections(Arrays.asList(new Collection.CollectionList(1001, 1))));
        shelf.onRefresh();

        idleUntil(() -> shelfIds().equals(Arrays.asList(1003L)));
        assertNull(ReadDataStore.getInstance().loadBookStack(1001));
    }
}
