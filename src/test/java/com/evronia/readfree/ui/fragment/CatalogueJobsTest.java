/*
 * Checks a book's catalogue, reached from its detail screen as a user does: the server's chapters,
 * the sort switch and its survival across a reload, opening a chapter, and downloading. The
 * download tests tap the download button, confirm the prompt dialog, then wait on the status that
 * ReadDataStore keeps for the book before checking the chapter files on disk against the server's
 * data file, read by serverChapterText. activity is set by openCatalogue and used for strings and
 * started intents, and the After method puts back the preference that the wifi-only test changes.
 */
package com.evronia.readfree.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.download.DownloadListenerRegistry;
import com.evronia.readfree.download.DownloadServiceConnector;
import com.evronia.readfree.helper.ContentDecoder;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.ui.activity.BookDetailTabActivity;
import com.evronia.readfree.ui.activity.ReaderActivity;
import com.evronia.readfree.ui.adapter.ChapterAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every test starts from openCatalogue, which fills the activity field that the tests then read.
 */
public class CatalogueJobsTest extends AppTestBase {

    /**
     * Set only by openCatalogue, so each test must call it before reading strings or started
     * intents.
     */
    private BookDetailTabActivity activity;

    @After
    public void downloadOnAnyNetworkAgain() {
        // SharedPrefsManager keeps its preferences object from test to test.
        SharedPrefsManager.getInstance().putBoolean(SharedPrefsManager.PrefKeys.DOWNLOAD_WIFI_KEY, false);
    }

    /** Opens the book's detail screen and goes to the catalogue the way the user does. */
    private View openCatalogue(long bookId) {
        activity = Robolectric.buildActivity(BookDetailTabActivity.class, new Intent().putExtra("id", bookId)).setup().get();
        // The book name is filled once the detail has loaded, and the catalogue button is pressed
        // only after that.
        idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_book_name)).length() > 0);
        activity.findViewById(R.id.tv_open_chapter).performClick();
        View page = null;
        // The catalogue is a DownloadChapterFragment inside the detail screen, and the loop keeps
        // the view of the last one found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadChapterFragment) {
                page = f.getView();
            }
        }
        // A final copy for the lambda below, since page is reassigned inside the loop.
        View catalogue = page;
        // Waits until the catalogue page is on screen and its adapter holds chapters, so callers
        // can read rows straight away.
        idleUntil(() -> catalogue.isShown() && chapters(catalogue).getDataCount() > 0);
        return catalogue;
    }

    private static ChapterAdapter chapters(View catalogue) {
        // The chapter list's adapter is a ChapterAdapter, whose data count is the number of
        // chapters and not the number of views.
        return (ChapterAdapter) ((RecyclerView) catalogue.findViewById(R.id.rv_base_recycler)).getAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String serverChapterText(String bookId, int index) throws Exception {
        // The server's data file maps each book id to an array of chapters, and each chapter is an
        // array whose element 1 is its text.
        JsonArray book = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/stubserver/data/chapters.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray(bookId);
        // Turns the server's "<br>" breaks into "\r\n" and adds a final "\r\n", so the result
        // matches what the decoder returns from a downloaded file.
        return book.get(index).getAsJsonArray().get(1).getAsString().replace("<br>", "\r\n") + "\r\n";
    }

    @Test
    public void catalogueListsTheServersChapters() {
        View catalogue = openCatalogue(1003);

        assertEquals(3, chapters(catalogue).getDataCount());
        // The total line is the app's format string filled with the chapter count, here "3".
        assertEquals(activity.getString(R.string.reader_book_section_total_section, "3"), text(catalogue, R.id.tv_total_chapter));
        RecyclerView list = catalogue.findViewById(R.id.rv_base_recycler);
        // Children 0 and 2 are the first and last chapters of book 1003 in the default order.
        assertEquals("第一章 初见", text(list.getChildAt(0), R.id.tv_chapter_name));
        assertEquals("第三章 远行", text(list.getChildAt(2), R.id.tv_chapter_name));
    }

    @Test
    public void sortSwitchReversesTheOrder() {
        View catalogue = openCatalogue(1003);

        catalogue.findViewById(R.id.tv_sort).performClick();
        // Runs the work queued by the sort click before the label and rows are read.
        idleUntil(() -> true);

        assertEquals(activity.getString(R.string.reader_book_section_sort_desc), text(catalogue, R.id.tv_sort));
        RecyclerView list = catalogue.findViewById(R.id.rv_base_recycler);
        assertEquals("第三章 远行", text(list.getChildAt(0), R.id.tv_chapter_name));
        assertEquals("第一章 初见", text(list.getChildAt(2), R.id.tv_chapter_name));
    }

    @Test
    public void theChosenOrderStaysWhenTheReaderReloadsTheCatalogue() {
        // 1005 is on the shelf, marked as updated by the shelf's update check
        BookStack shelved = new BookStack(1005, "雾都来信", "");
        // An update mark on a shelved book is what makes the reader load the catalogue again.
        shelved.setHasUpdate(true);
        ReadDataStore.getInstance().saveBookStack(shelved);
        View catalogue = openCatalogue(1005);
        TextView sort = catalogue.findViewById(R.id.tv_sort);
        sort.performClick();
        // The icon is captured after the click, so a later new drawable shows the catalogue was
        // redrawn.
        Drawable sortIcon = sort.getCompoundDrawables()[0];

        // the reader, opening an updated shelf book, has the catalogue loaded again (which redraws the sort icon)
        RecyclerView list = catalogue.findViewById(R.id.rv_base_recycler);
        // After the switch to descending order, the first row is the last chapter.
        list.getChildAt(0).performClick();
        start(ReaderActivity.class, shadowOf(activity).getNextStartedActivity());
        // Waits for the reload by watching the sort icon change, since the texts would read the
        // same before and after it.
        idleUntil(() -> sort.getCompoundDrawables()[0] != sortIcon);

        assertEquals(activity.getString(R.string.reader_book_section_sort_desc), text(catalogue, R.id.tv_sort));
        assertEquals("第三章 远行", text(list.getChildAt(0), R.id.tv_chapter_name));
    }

    @Test
    public void aChapterOpensTheReaderThere() {
        View catalogue = openCatalogue(1003);
        RecyclerView list = catalogue.findViewById(R.id.rv_base_recycler);

        // Taps the second chapter of book 1003.
        list.getChildAt(1).performClick();

        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1003L, reader.getLongExtra("id", 0));
        // The second chapter of book 1003 carries resource id 1003002, which the reader receives
        // alongside the book id.
        assertEquals(1003002L, reader.getLongExtra("resId", 0));
    }

    @Test
    public void downloadStoresEachChapterWhereTheReaderReadsIt() throws Exception {
        View catalogue = openCatalogue(1007);

        catalogue.findViewById(R.id.tv_down).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Confirms the download prompt by tapping its button found by text.
        withText(prompt.getWindow().getDecorView(), activity.getString(R.string.prompt_dialog_download_wifi_net_confirm)).performClick();
        // The files are checked only once the book's status reaches 3.
        idleUntil(() -> ReadDataStore.getInstance().getStatus(1007) == 3);

        // Sections are numbered from 1 on disk, while the server's chapters are indexed from 0, so
        // section 1 is compared with entry 0.
        for (int section = 1; section <= 3; section++) {
            assertEquals(serverChapterText("1007", section - 1),
                    ContentDecoder.getInstance().decode(FileUtils.buildTextPath("1007", String.valueOf(section))));
        }
        assertEquals(3, ReadDataStore.getInstance().getDownloadCount(1007));
        // The button label changes to the downloaded text once the download is over.
        idleUntil(() -> text(catalogue, R.id.tv_down).equals(activity.getString(R.string.reader_book_section_downed)));
    }

    @Test
    public void aPaidBookDownloadsOnlyTheChaptersTheUserMayRead() {
        View catalogue = openCatalogue(1004);

        catalogue.findViewById(R.id.tv_down).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        withText(prompt.getWindow().getDecorView(), activity.getString(R.string.prompt_dialog_download_wifi_net_confirm)).performClick();
        idleUntil(() -> ReadDataStore.getInstance().getStatus(1004) == 3);

        // Only the first chapter of book 1004 is readable by this user, so only its file is
        // written.
        assertTrue(new File(FileUtils.buildTextPath("1004", "1")).exists());
        assertFalse(new File(FileUtils.buildTextPath("1004", "2")).exists());
        assertEquals(1, ReadDataStore.getInstance().getDownloadCount(1004));
    }

    @Test
    public void aResumedDownloadKeepsTheChaptersAlreadyOnDisk() throws Exception {
        // A first-chapter file with known content is put into the book's download folder before
        // the catalogue opens.
        File first = FileUtils.createFile(StoragePaths.getReaderDownloadDir() + "1008", "1.txt");
        Files.write(first.toPath(), "v001kept".getBytes(StandardCharsets.UTF_8));
        View catalogue = openCatalogue(1008);

        catalogue.findViewById(R.id.tv_down).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        withText(prompt.getWindow().getDecorView(), activity.getString(R.string.prompt_dialog_download_wifi_net_confirm)).performClick();
        idleUntil(() -> ReadDataStore.getInstance().getStatus(1008) == 3);

        // The kept file still holds its own content, so the download did not fetch that chapter
        // again.
        assertEquals("v001kept", new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8));
        // The second chapter, which was not on disk, matches the server's entry 1.
        assertEquals(serverChapterText("1008", 1),
                ContentDecoder.getInstance().decode(FileUtils.buildTextPath("1008", "2")));
    }

    @Test
    public void aPausedDownloadStaysPausedAndATapResumesIt() {
        View catalogue = openCatalogue(1003);
        // the service's worker tells its listeners, on its own thread, that it has begun the download
        boolean[] running = new boolean[1];
        // The listener is called on the download worker's thread, and the flag keeps true once a
        // call for book 1003 arrives off the main looper.
        DownloadListenerRegistry.getInstance().addListener((download, entity, count) ->
                running[0] |= download.getFileId() == 1003 && Looper.myLooper() != Looper.getMainLooper());

        // Holding the server's lock for the whole block keeps the download under way until the
        // pause below.
        synchronized (server) {
            // the server answers nothing meanwhile, so the download is still under way when paused
            catalogue.findViewById(R.id.tv_down).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            withText(prompt.getWindow().getDecorView(), activity.getString(R.string.prompt_dialog_download_wifi_net_confirm)).performClick();
            // Waits for the worker to report the download, so the next tap pauses a running
            // download and does not start one.
            idleUntil(() -> running[0]);
            assertEquals(activity.getString(R.string.reader_book_section_downing), text(catalogue, R.id.tv_down));
            // The second tap on the button, while its label shows downloading, pauses the
            // download.
            catalogue.findViewById(R.id.tv_down).performClick();
        }
        // another book's download (as the shelf starts one) runs on the service's one worker after the paused one
        DownloadServiceConnector.getInstance().getService().startDownload(1001, 20);
        // Book 1001 finishing shows the single worker has passed the paused download.
        idleUntil(() -> ReadDataStore.getInstance().getStatus(1001) == 3);

        // Status 2 for 1003, with no first-chapter file, shows the paused download stayed paused.
        assertEquals(2, ReadDataStore.getInstance().getStatus(1003));
        assertEquals(activity.getString(R.string.reader_book_section_down), text(catalogue, R.id.tv_down));
        assertFalse(new File(FileUtils.buildTextPath("1003", "1")).exists());

        // A new tap and confirmation resume the paused book, which then writes all three chapters.
        catalogue.findViewById(R.id.tv_down).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        withText(prompt.getWindow().getDecorView(), activity.getString(R.string.prompt_dialog_download_wifi_net_confirm)).performClick();
        idleUntil(() -> ReadDataStore.getInstance().getStatus(1003) == 3);
        assertEquals(3, ReadDataStore.getInstance().getDownloadCount(1003));
        assertTrue(new File(FileUtils.buildTextPath("1003", "3")).exists());
    }

    @Test
    public void wifiOnlyDownloadsWaitOnMobileData() {
        // With the wifi-only flag set, a download tap asks first about the network.
        SharedPrefsManager.getInstance().putBoolean(SharedPrefsManager.PrefKeys.DOWNLOAD_WIFI_KEY, true);
        View catalogue = openCatalogue(1009);

        catalogue.findViewById(R.id.tv_down).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt shown is the wifi one, found by its title text.
        assertNotNull(withText(prompt.getWindow().getDecorView(), activity.getString(R.string.prompt_dialog_download_wifi_title)));
        withText(prompt.getWindow().getDecorView(), activity.getString(R.string.prompt_dialog_download_wifi_confirm)).performClick();
        // Waits for the prompt to close before reading the book's status.
        idleUntil(() -> !prompt.isShowing());

        // Status 0 and no chapter file show that choosing to wait did not start the download.
        assertEquals(0, ReadDataStore.getInstance().getStatus(1009));
        assertFalse(new File(FileUtils.buildTextPath("1009", "1")).exists());
    }
}
