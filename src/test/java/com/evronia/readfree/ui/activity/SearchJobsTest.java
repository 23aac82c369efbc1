/*
 * Drives the book search screen end to end under Robolectric, checking both what the screen shows
 * and what the search-history database stores. Each test opens the screen by its router path,
 * types or taps a keyword, and waits with idleUntil until fragments and lists settle. Helpers read
 * state from views and from the result adapter rather than from activity fields. search() sets the
 * text, waits until the result fragment exists, and only then taps the search button. Teardown
 * destroys the activity and removes any books a test added to the server.
 */
package com.evronia.readfree.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.ui.adapter.BookContentAdapter;
import com.evronia.readfree.ui.fragment.SearchHistoryFragment;
import com.evronia.readfree.ui.fragment.SearchResultFragment;

import dalsanex.ixrovik.commonlib.advert.data.db.SearchHistoryDatabase;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SearchJobsTest extends AppTestBase {

    /**
     * Kept so teardown can take the activity through destroy; it stays null when a test never
     * opened the screen.
     */
    private ActivityController<BookSearchActivity> controller;
    private BookSearchActivity activity;
    /**
     * Ids returned by server.addCopies, set only by the paging test; teardown removes them so
     * later tests see the server's usual matches.
     */
    private List<Long> copies;

    @After
    public void closeScreen() {
        // The result fragment leaves EventBus only when it is destroyed.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (copies != null) {
            server.removeBooks(copies);
        }
    }

    /** Opens the search screen the way the title bars and the account tab do: by its route. */
    private void openSearch() {
        // The screen is started through the router and its intent read back from the shadow
        // application, so the route-to-class mapping is itself checked at the next step.
        ARouter.getInstance().build("/readfree/search").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookSearchActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle through resume, so the views exist once it returns.
        controller = Robolectric.buildActivity(BookSearchActivity.class, intent).setup();
        activity = controller.get();
        // The history fragment is added after setup returns, so its presence is polled for.
        idleUntil(() -> historyFragment() != null);
    }

    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.et_keyword)).setText(keyword);
        // Entering text is what adds the result fragment; clicking before it exists would tap the
        // button with nothing to show results in.
        idleUntil(() -> resultFragment() != null);
        activity.findViewById(R.id.tv_cancel_or_search).performClick();
    }

    private Fragment historyFragment() {
        return activity.getSupportFragmentManager().findFragmentByTag(SearchHistoryFragment.class.getName());
    }

    private Fragment resultFragment() {
        return activity.getSupportFragmentManager().findFragmentByTag(SearchResultFragment.class.getName());
    }

    private RecyclerView results() {
        return resultFragment().getView().findViewById(R.id.recycler_view);
    }

    /** The books the result list holds (the rows are bound from these as they scroll in). */
    private List<String> listedBooks() {
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than child views, because RecyclerView binds only rows
        // on screen; this lets the count reach 20 or 24 in the paging test.
        for (Book book : ((BookContentAdapter) results().getAdapter()).getItems()) {
            names.add(book.getName());
        }
        return names;
    }

    private String firstRowName() {
        // Child 0 is the top bound row, so at least one row must have been laid out.
        return ((TextView) results().getChildAt(0).findViewById(R.id.tv_book_name)).getText().toString();
    }

    private ViewGroup tags() {
        return historyFragment().getView().findViewById(R.id.tvg_keywords);
    }

    private List<String> shownHistory() {
        List<String> names = new ArrayList<>();
        // Tag order on screen is the history order, newest first, as the history test expects.
        for (int i = 0; i < tags().getChildCount(); i++) {
            names.add(((TextView) tags().getChildAt(i).findViewById(R.id.history_item_tv)).getText().toString());
        }
        return names;
    }

    private static List<String> storedHistory() {
        List<String> names = new ArrayList<>();
        for (HistoryInfo info : SearchHistoryDatabase.getInstance().queryHistory(HistoryInfo.READ_TYPE)) {
            names.add(info.getHistoryName());
        }
        return names;
    }

    private void backToHistory() {
        // Clearing the keyword returns to the history fragment; the wait also needs at least one
        // tag, so callers must have stored a keyword first.
        activity.findViewById(R.id.iv_clear).performClick();
        idleUntil(() -> historyFragment().isVisible() && tags().getChildCount() > 0);
    }

    @Test
    public void searchingAKeywordShowsTheServersMatchesAndKeepsTheKeyword() {
        openSearch();
        search("言情");

        // The four books of the 言情 categories, first page, most read first.
        idleUntil(() -> listedBooks().size() == 4);
        assertEquals(Arrays.asList("锦绣长安", "月下书生", "晴川旧事", "雾都来信"), listedBooks());
        assertEquals("锦绣长安", firstRowName());
        assertEquals(activity.getString(R.string.reader_search_search), ((TextView) activity.findViewById(R.id.tv_cancel_or_search)).getText().toString());
        // The keyword is written to the history once the search runs.
        assertEquals(Arrays.asList("言情"), storedHistory());
    }

    @Test
    public void withAnEmptyKeywordTheButtonClosesTheScreen() {
        openSearch();
        TextView button = activity.findViewById(R.id.tv_cancel_or_search);
        assertEquals(activity.getString(R.string.reader_search_cancel), button.getText().toString());

        // With no keyword the button is labelled cancel, and tapping it closes the screen without
        // storing anything.
        button.performClick();

        assertTrue(activity.isFinishing());
        assertTrue(storedHistory().isEmpty());
    }

    @Test
    public void historyListsPastKeywordsNewestFirstAndATapSearchesAgain() {
        openSearch();
        search("言情");
        search("青山客");
        backToHistory();
        assertEquals(Arrays.asList("青山客", "言情"), shownHistory());

        // Index 1 is the older keyword, 言情, since tags show newest first.
        tags().getChildAt(1).findViewById(R.id.history_item_tv).performClick();

        assertEquals("言情", ((EditText) activity.findViewById(R.id.et_keyword)).getText().toString());
        idleUntil(() -> results().isShown() && listedBooks().size() == 4);
        assertEquals("锦绣长安", firstRowName());
        // Searching 言情 again turns the stored order from [青山客, 言情] into [言情, 青山客]: a repeated
        // keyword moves to the front instead of appearing twice.
        assertEquals(Arrays.asList("言情", "青山客"), storedHistory());
    }

    @Test
    public void deletingKeywordsOneByOneEmptiesTheHistory() {
        openSearch();
        search("言情");
        search("青山客");
        backToHistory();

        // fl_clear switches the tags into delete mode.
        historyFragment().getView().findViewById(R.id.fl_clear).performClick();
        // In delete mode a tap on a keyword does not search.
        tags().getChildAt(0).findViewById(R.id.history_item_tv).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_keyword)).getText().toString());
        View firstDelete = tags().getChildAt(0).findViewById(R.id.search_hiltory_ll_delete);
        assertEquals(View.VISIBLE, firstDelete.getVisibility());
        // Deleting the first tag, 青山客, leaves only 言情 both on screen and in the database.
        firstDelete.performClick();

        assertEquals(Arrays.asList("言情"), shownHistory());
        assertEquals(Arrays.asList("言情"), storedHistory());

        tags().getChildAt(0).findViewById(R.id.search_hiltory_ll_delete).performClick();

        assertTrue(storedHistory().isEmpty());
        // Once the last keyword is deleted, the tag group and its title are both hidden.
        assertEquals(View.GONE, tags().getVisibility());
        assertEquals(View.GONE, historyFragment().getView().findViewById(R.id.history_title_tv).getVisibility());
    }

    @Test
    public void keywordsBeyondTwoLinesOfTagsAreDroppedFromTheHistory() {
        for (int i = 1; i <= 20; i++) {
            // Saved oldest first, #01 to #20; %02d keeps every name the same width, e.g. "keyword
            // #05".
            SearchHistoryDatabase.getInstance().saveHistory(new HistoryInfo(String.format("keyword #%02d", i), HistoryInfo.READ_TYPE));
        }
        openSearch();
        // Waits until pruning has brought the stored count down to the shown count.
        idleUntil(() -> tags().getChildCount() > 0 && storedHistory().size() == tags().getChildCount());

        List<String> kept = storedHistory();
        assertTrue(kept.size() < 20);
        assertEquals(kept, shownHistory());
        assertEquals("keyword #20", kept.get(0));
        // The kept entries are the newest run: if 12 are kept, the first is #20 and the last is
        // #09, since 21 - 12 = 9.
        assertEquals(String.format("keyword #%02d", 21 - kept.size()), kept.get(kept.size() - 1));
    }

    @Test
    public void moreResultsLoadWhenTheListIsDraggedToItsEnd() {
        copies = server.addCopies(1004, 20);
        openSearch();
        search("言情");
        // The first page holds 20 entries, so the four original matches only arrive with the
        // second page, loaded by the drag below.
        idleUntil(() -> listedBooks().size() == 20);

        dragToEnd(results());

        idleUntil(() -> listedBooks().size() == 24);
        assertEquals(Arrays.asList("锦绣长安 20", "月下书生", "晴川旧事", "雾都来信"), listedBooks().subList(20, 24));
    }

    @Test
    public void aKeywordWithoutMatchesShowsTheEmptyState() {
        openSearch();
        search("没有这本书");

        // The empty-state text view exists only once that state is inflated, hence the wait.
        idleUntil(() -> activity.findViewById(R.id.tv_tip_remark) != null);
        assertEquals(activity.getString(R.string.search_no_result_info), ((TextView) activity.findViewById(R.id.tv_tip_remark)).getText().toString());
        // The list's refresh layout is hidden, so only the empty-state message shows.
        assertEquals(View.GONE, resultFragment().getView().findViewById(R.id.refresh_layout).getVisibility());
    }

    @Test
    public void aBookInTheResultsOpensItsDetail() {
        openSearch();
        search("青山客");
        idleUntil(() -> listedBooks().size() == 2);
        assertEquals("万象归墟", firstRowName());

        // Tapping the row starts the detail screen, checked below by class name and by the book id
        // passed as the "id" extra.
        results().getChildAt(0).performClick();

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("com.evronia.readfree.ui.activity.BookDetailTabActivity", detail.getComponent().getClassName());
        assertEquals(1006L, detail.getLongExtra("id", 0));
    }
}
