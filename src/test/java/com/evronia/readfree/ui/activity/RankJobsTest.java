/*
 * Drives the rankings screen and two screens that no other screen starts, then checks what a
 * phone-sized screen shows. Most tests reach the rankings the way a user does: they open the home
 * screen, tap its rankings entry and start RankingActivity with the intent that tap produced. They
 * read rows by view id through helpers shared with the classify tests, and they wait with
 * waitToSee because the lists fill in after server replies arrive. One test instead starts the
 * screen directly with a rank extra, and the author test scrolls the whole list to collect every
 * row.
 */
package com.evronia.readfree.ui.activity;

import static com.evronia.readfree.ui.fragment.ClassifyJobsTest.nextStarted;
import static com.evronia.readfree.ui.fragment.ClassifyJobsTest.seen;
import static com.evronia.readfree.ui.fragment.ClassifyJobsTest.seenById;
import static com.evronia.readfree.ui.fragment.ClassifyJobsTest.seenTexts;
import static com.evronia.readfree.ui.fragment.ClassifyJobsTest.waitToSee;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rankings (RankingActivity, /readfree/rank) and the two screens that nothing starts, on a phone's screen. */
@Config(qualifiers = "w360dp-h800dp")
public class RankJobsTest extends AppTestBase {

    @Test
    public void rankingsShowTheRankTypesABookRankingAndAnAuthorRankingForThePickedTimeRange() {
        Activity activity = openRankings();
        // The tabs appear only after the rank types load, so the test waits for all four before it
        // compares them in order.
        waitToSee(() -> seenTexts(activity, R.id.tv_type).size() == 4);
        assertEquals(Arrays.asList("人气榜", "新书榜", "完结榜", "作家人气榜"), seenTexts(activity, R.id.tv_type));

        // the first time range: the books updated within the week (the rows that fit on the screen)
        waitToSee(() -> seenTexts(activity, R.id.tv_book_name).size() >= 3);
        List<String> week = Arrays.asList("万象归墟", "锦绣长安", "雾都来信", "荒原之火");
        // Only the rows that fit on the screen are laid out. The expected list is cut to the
        // number of rows shown: if three rows show, the first three names of the week list must
        // match them.
        assertEquals(week.subList(0, seenTexts(activity, R.id.tv_book_name).size()), seenTexts(activity, R.id.tv_book_name));

        tap(seen(activity, "周榜"));
        // The range picker opens as a PopupWindow, so Robolectric's latest popup of the
        // application is where the choices are found.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(seen(popup.getContentView(), "月榜"));
        assertNotNull(seen(activity, "月榜"));
        // The first two books are the same in both ranges, so the test waits for the third row to
        // become the monthly one rather than for any three rows.
        waitToSee(() -> seenTexts(activity, R.id.tv_book_name).size() >= 3
                && seenTexts(activity, R.id.tv_book_name).get(2).equals("星海纪元"));
        assertEquals(Arrays.asList("万象归墟", "锦绣长安", "星海纪元"), seenTexts(activity, R.id.tv_book_name).subList(0, 3));

        // the author ranking has no time ranges
        tap(seen(activity, "作家人气榜"));
        waitToSee(() -> seen(activity, "青山客") != null);
        assertEquals("青山客", seenTexts(activity, R.id.tv_anchor_name).get(0));
        // The range label is gone once the author ranking shows.
        assertNull(seen(activity, "月榜"));
    }

    @Test
    public void theAuthorRankingEndsAfterItsLastAuthorAndDoesNotStartOver() {
        Activity activity = openRankings();
        waitToSee(() -> seen(activity, "作家人气榜") != null);
        tap(seen(activity, "作家人气榜"));
        waitToSee(() -> seen(activity, "青山客") != null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // the user drags on at the end (the server has no more authors), then once more
        dragToEnd(list);
        waitToSee(() -> seen(list, "正在加载...") == null);
        dragToEnd(list);
        waitToSee(() -> seen(list, "正在加载...") == null);

        // reading the list from its top down to its end, row by row: every author once
        Map<Integer, String> rows = new TreeMap<>();
        list.scrollToPosition(0);
        // Always true, so this only lets the main looper run the layout after the jump to the top.
        waitToSee(() -> true);
        int offset;
        do {
            offset = list.computeVerticalScrollOffset();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_anchor_name);
                // Only names with some part on screen are read, so rows that are laid out but
                // scrolled off are skipped.
                if (name != null && name.getGlobalVisibleRect(new Rect())) {
                    rows.put(list.getChildAdapterPosition(list.getChildAt(i)), name.getText().toString());
                }
            }
            // Each pass scrolls half a screen, so consecutive passes overlap and no row is
            // skipped. The loop stops when a scroll no longer moves the offset, that is, at the
            // list's end.
            list.scrollBy(0, list.getHeight() / 2);
        } while (list.computeVerticalScrollOffset() != offset);
        assertEquals(Arrays.asList("青山客", "苏若", "白鹿", "墨川", "林小满", "顾南笙", "叶知秋"), new ArrayList<>(rows.values()));
    }

    @Test
    public void theRankItOpensWithIsTheOneShown() {
        // Started directly with a rankSonId extra rather than through the home screen, so the tab
        // that shows first comes from the intent alone.
        RankingActivity activity = open(RankingActivity.class, new Intent().putExtra("rankSonId", 2L));
        // 新书榜: the newest updates first
        waitToSee(() -> seenTexts(activity, R.id.tv_book_name).size() >= 3);
        assertEquals(Arrays.asList("万象归墟", "荒原之火", "雾都来信"), seenTexts(activity, R.id.tv_book_name).subList(0, 3));
    }

    @Test
    public void aRankWithNoBooksInTheRangeShowsItsEmptyState() {
        Activity activity = openRankings();
        waitToSee(() -> seen(activity, "完结榜") != null);
        // 完结榜: no finished book was updated within the week
        tap(seen(activity, "完结榜"));
        // The tip image shows instead of any book row.
        waitToSee(() -> seenById(activity, R.id.iv_tip));
        assertEquals(0, seenTexts(activity, R.id.tv_book_name).size());
    }

    @Test
    public void theClassifyAndRankScreensThatNothingStartsAreRegisteredAndOpen() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // getActivityInfo throws PackageManager.NameNotFoundException for a screen that the
        // manifest does not declare, so this loop fails the test for an unregistered screen.
        for (Class<?> screen : new Class<?>[]{BookClassifyActivity.class, BookRankActivity.class}) {
            pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
        }
        BookClassifyActivity classify = open(BookClassifyActivity.class, new Intent());
        assertTrue(classify.findViewById(R.id.layout_base_title).isShown());
        assertEquals("经典分类", ((TextView) classify.findViewById(R.id.title_tv)).getText().toString());
        // The classify list loads after the screen opens, and it must show exactly two category
        // names.
        waitToSee(() -> seenTexts(classify, R.id.tv_classify_name).size() == 2);

        BookRankActivity rank = open(BookRankActivity.class, new Intent());
        assertTrue(rank.getWindow().getDecorView().isShown());
    }

    /** The screens subscribe to the one EventBus: they go away with their test. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** The rankings as a user reaches them: the store's "Rankings" on the home screen. */
    private Activity openRankings() {
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The entry's label is read from the string resource, so the test finds the same text the
        // home screen shows.
        String rankings = RuntimeEnvironment.getApplication().getString(R.string.reader_book_store_type_rank);
        waitToSee(() -> seen(home, rankings) != null);
        tap(seen(home, rankings));
        // nextStarted yields the intent that the tap started, and opening RankingActivity with it
        // reproduces the user's path, extras included.
        return open(RankingActivity.class, nextStarted());
    }
}
