/*
 * Exercises the store home fragment against the server: openStore hosts it in a bare
 * FragmentActivity and waits until its adapter holds more than one row. Rows are read and clicked
 * by binding fresh view holders through the list's own adapter rather than through layout, and the
 * started intents and extras are checked. Other tests cover a refresh that recounts a ranking, the
 * bottom advert's show, click and close with a Fresco pipeline rebuilt to decode on the JVM, and
 * recovery from the error state after ApiConfig.baseUrl points at an unreachable port. Tests that
 * change the server or ApiConfig restore them in finally.
 */
package com.evronia.readfree.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.ui.activity.AuthorForBookActivity;
import com.evronia.readfree.ui.activity.BookDetailTabActivity;
import com.evronia.readfree.ui.activity.BookHotActivity;
import com.evronia.readfree.ui.activity.FolderForBookActivity;
import com.evronia.readfree.ui.activity.RankingActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The store tab (HomeActivity's tab 1). */
public class StoreJobsTest extends AppTestBase {

    /** The texts of a row, bound through the list's own adapter. */
    public static List<String> rowTexts(RecyclerView list, int position) {
        // A new holder of the row's view type is created and bound for the position, so rows work
        // whether or not the list ever laid them out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        List<String> out = new ArrayList<>();
        texts(holder.itemView, out);
        return out;
    }

    /** The texts of every row. */
    public static List<String> allTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Concatenates the texts of every row in adapter order, so a failure message shows all of
        // them.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.addAll(rowTexts(list, i));
        }
        return out;
    }

    /** A row bound through the list's own adapter, for clicking it. */
    public static View row(RecyclerView list, int position) {
        // The returned view is detached from the list; a click reaches only the listeners that
        // binding attached.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static void texts(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside
        // hidden parents never counts.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons and other TextView subclasses count too, collected
        // depth first.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static Intent nextStarted() {
        // Reads from the application's shadow, since the clicked rows start activities from
        // contexts the test does not hold; each call takes the next intent in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private BookStoreHomeFragment store;

    private RecyclerView openStore() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        store = new BookStoreHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        RecyclerView list = store.getView().findViewById(R.id.recycler_view);
        // Waits for more than one row, not merely for an adapter to be set.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list;
    }

    @Test
    public void storeTabShowsTheServersBannerModulesRanksListsAndAuthors() {
        RecyclerView list = openStore();
        // banner 1; hot 1+3; share 1+6; rank 1+3; new 1+3; book list 1+3; authors 1+4; friends 1+2
        assertEquals(32, list.getAdapter().getItemCount());
        View banner = row(list, 0);
        assertEquals(2, ((ViewGroup) banner.findViewById(R.id.indicator_ll)).getChildCount());
        List<String> texts = allTexts(list);
        for (String shown : new String[]{list.getContext().getString(R.string.reader_book_store_item_hot), "万象归墟", list.getContext().getString(R.string.reader_title_book_share_free), "逆风而行", "人气榜", "读者最多的作品",
                list.getContext().getString(R.string.reader_title_book_new), "荒原之火", "熬夜也要看完的小说", list.getContext().getString(R.string.reader_book_store_list_author), "青山客", "苏若", list.getContext().getString(R.string.reader_title_book_recomm), "星海纪元"}) {
            // The message carries all collected texts, so a missing string can be compared with
            // what the list does show.
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
    }

    @Test
    public void moduleHeadsListsAndAuthorsOpenTheirScreens() {
        RecyclerView list = openStore();
        row(list, 1).performClick(); // the hot module's head
        Intent hot = nextStarted();
        assertEquals(BookHotActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals(17, hot.getIntExtra("type", 0));

        row(list, 20).performClick(); // the book list module's head
        Intent folder = nextStarted();
        assertEquals(FolderForBookActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(801L, folder.getLongExtra("id", 0));

        row(list, 25).performClick(); // the first author
        Intent author = nextStarted();
        assertEquals(AuthorForBookActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(501L, author.getLongExtra("id", 0));
    }

    @Test
    public void aBookAndARankingOpenTheirScreens() {
        RecyclerView list = openStore();
        row(list, 2).performClick(); // the hot module's first book
        Intent detail = nextStarted();
        assertEquals(BookDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1006L, detail.getLongExtra("id", 0));

        row(list, 12).performClick(); // the popularity ranking
        Intent rank = nextStarted();
        assertEquals(RankingActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(1L, rank.getLongExtra("rankSonId", 0));
    }

    @Test
    public void pullingDownReloadsTheStoreFromTheServer() {
        RecyclerView list = openStore();
        // The count in row 12 moves from 10 to 12 once the server holds two more copies of book
        // 1001.
        assertTrue(rowTexts(list, 12).contains("10"));
        List<Long> copies = server.addCopies(1001, 2);
        try {
            // what the pull gesture hands on (the header's animation never ends on Robolectric's
            // frozen clock)
            store.onRefresh();
            // the popularity ranking now counts the server's two new books
            idleUntil(() -> rowTexts(list, 12).contains("12"));
        } finally {
            // Removed in finally so that later tests see the server's original books even when the
            // wait times out.
            server.removeBooks(copies);
        }
    }

    @Test
    public void aRefreshShowsTheBottomAdvertWhichOpensItsBookAndStaysAwayOnceClosed() {
        // a phone on Wi-Fi, where the advert's picture is fetched; Fresco decodes it in Java memory
        // with a plain BitmapFactory decode, since the JVM has no libimagepipeline
        onWifi();
        // Shut down first so the new configuration replaces the running pipeline; the decoder
        // wraps the decoded bitmap with a no-op release, the given quality and rotation 0.
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), bitmap -> { }, quality, 0))
                .build());
        openStore();
        // The advert is found by its tag and must start hidden before any refresh.
        View advert = store.getView().findViewWithTag("bottomSuspendAd");
        assertEquals(View.GONE, advert.getVisibility());

        // the first refresh stores the server's bottom advert and fetches its picture; the next shows it
        store.onRefresh();
        // File.list returns null while the folder does not exist, so this waits until the first
        // refresh has created the advert folder.
        idleUntil(() -> new File(StoragePaths.getAdDir()).list() != null);
        store.onRefresh();
        idleUntil(() -> advert.getVisibility() == View.VISIBLE);
        // its show is recorded for the next batch upload
        idleUntil(() -> AdvertDatabase.getInstance().queryEventsSince(0).stream().anyMatch(e -> e.getId() == 7004 && e.getOp() == 3));

        advert.performClick();
        Intent detail = nextStarted();
        assertEquals(BookDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003L, detail.getLongExtra("id", 0));
        idleUntil(() -> server.uploadedAdvertEvents().contains("7004:1:38"));

        // closed, it stays away on the next refresh
        advert.findViewById(R.id.closeIcon).performClick();
        assertEquals(View.GONE, advert.getVisibility());
        store.onRefresh();
        // The check is that nothing appears, so two seconds of looper time are run instead of
        // waiting for a condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, advert.getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorStateWhoseTapLoadsTheStore() {
        openStore(); // an earlier visit, which gave the phone its tourist token
        // Empties the store's caches so the second fragment starts with nothing already loaded.
        ReadDataStore.getInstance().clearCaches();
        ApiConfig.baseUrl = "http://127.0.0.1:9"; // now the server cannot be reached
        // ApiConfig.baseUrl is static and shared with later tests, so finally restores it on every
        // path.
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            store = new BookStoreHomeFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
            View content = store.getView().findViewById(R.id.refresh_layout);
            // the loading state gives way to the error state, whose whole area is a retry button
            idleUntil(() -> store.getView().findViewById(R.id.container_ll) != null);
            assertEquals(View.GONE, content.getVisibility());
            // Restored before the retry tap so that the retry reaches the server.
            ApiConfig.baseUrl = server.baseUrl();

            store.getView().findViewById(R.id.container_ll).performClick();

            RecyclerView list = store.getView().findViewById(R.id.recycler_view);
            // The full 32 rows and a visible content area show that the retry loaded the whole
            // store.
            idleUntil(() -> content.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 32);
        } finally {
            ApiConfig.baseUrl = server.baseUrl();
        }
    }
}
