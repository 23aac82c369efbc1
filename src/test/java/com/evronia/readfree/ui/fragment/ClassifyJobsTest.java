/*
 * Checks the classify tab of HomeActivity and the category book screen on a phone-sized screen,
 * where only rows on screen count as seen. The seen helpers walk the view tree and accept a view
 * only when it is visible and has a visible rectangle, while books and row read the adapter so
 * rows off screen can be checked too. Each screen is opened through open, which records its
 * controller so closeScreens can destroy it after the test, and books added to the server for one
 * test are removed there too.
 */
package com.evronia.readfree.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.ui.activity.BookChannelActivity;
import com.evronia.readfree.ui.activity.HomeActivity;
import com.evronia.readfree.ui.adapter.BookListAdapter2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The classify tab (HomeActivity's tab 2) and the category books, on a phone's screen. */
@Config(qualifiers = "w360dp-h640dp")
public class ClassifyJobsTest extends AppTestBase {

    @Test
    public void classifyTabShowsTheServersCategoriesInTwoTabsAndACategoryOpensItsBooks() {
        // Opened through open, so the home screen is destroyed after the test.
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        tap(seen(home, "分类"));
        // 科幻 has a single book, so it is left out
        waitToSee(() -> seenTexts(home, R.id.tv_classify_name).size() == 2);
        assertEquals(Arrays.asList("玄幻", "都市"), seenTexts(home, R.id.tv_classify_name));
        assertNotNull(seen(home, "男生"));

        tap(seen(home, "玄幻"));
        Intent started = nextStarted();
        assertEquals(BookChannelActivity.class.getName(), started.getComponent().getClassName());
        // A top-level category is opened with the same id as both parent and category.
        assertEquals(10, started.getLongExtra("parentId", 0));
        assertEquals(10, started.getLongExtra("classifyId", 0));
        BookChannelActivity books = open(BookChannelActivity.class, started);
        assertNotNull(seen(books, "玄幻"));
        waitToSee(() -> !seenTexts(books, R.id.tv_book_name).isEmpty());
        List<String> shown = seenTexts(books, R.id.tv_book_name);
        // Only rows on screen are seen, so the expected order is cut to the number shown.
        assertEquals(Arrays.asList("万象归墟", "青云剑歌", "荒原之火").subList(0, shown.size()), shown);

        // The home screen is still alive, so its classify tab can be switched to the girls' list
        // afterwards.
        tap(seen(home, "女生"));
        waitToSee(() -> seenTexts(home, R.id.tv_classify_name).equals(Arrays.asList("言情")));
    }

    @Test
    public void categoryBooksAreFilteredBySubCategoryStateAndSort() {
        BookChannelActivity activity = openChannel(new Intent().putExtra("title", "玄幻").putExtra("parentId", 10L).putExtra("classifyId", 10L));
        RecyclerView list = activity.findViewById(R.id.rv_base_recycler);
        // books reads the adapter's data, so the wait ends as soon as the three books load even if
        // not all are laid out.
        idleUntil(() -> books(list).size() == 3);
        assertEquals(Arrays.asList("万象归墟", "青云剑歌", "荒原之火"), books(list));

        // Position 0 is the filter header, not a book.
        View filter = row(list, 0);
        assertEquals(Arrays.asList("全部", "东方玄幻", "异世大陆"), texts(filter.findViewById(R.id.tagsViewGroup)));
        tap(seen(activity, "东方玄幻"));
        idleUntil(() -> books(list).size() == 2);
        assertEquals(Arrays.asList("青云剑歌", "荒原之火"), books(list));

        // The finished-state button narrows the two sub-category books to one.
        tap(filter.findViewById(R.id.finishRadioButton));
        idleUntil(() -> books(list).size() == 1);
        assertEquals(Arrays.asList("青云剑歌"), books(list));

        // Goes back to all states, then sorts by newest, which reverses the two books' order.
        tap(filter.findViewById(R.id.totalRadioButton));
        tap(filter.findViewById(R.id.newRadioButton));
        idleUntil(() -> books(list).equals(Arrays.asList("荒原之火", "青云剑歌")));
        // The option bar's label begins with the chosen sub-category.
        assertTrue(((TextView) activity.findViewById(R.id.tv_option)).getText().toString().startsWith("东方玄幻·"));
    }

    @Test
    public void categoryBooksComeInPagesAsTheListIsScrolledDown() {
        // Adds 20 copies of book 1001 and keeps their ids, so closeScreens can remove them.
        copies = server.addCopies(1001, 20);
        BookChannelActivity activity = openChannel(new Intent().putExtra("title", "玄幻").putExtra("parentId", 10L).putExtra("classifyId", 10L));
        RecyclerView list = activity.findViewById(R.id.rv_base_recycler);
        idleUntil(() -> books(list).size() == 20);
        // The first page holds 20 of the 23 books, and its last one is the copy numbered 18.
        assertEquals("青云剑歌 18", books(list).get(19));

        // Scrolling far down reaches the end of the list, which loads the next page.
        list.scrollBy(0, 100_000);
        idleUntil(() -> books(list).size() == 23);
        // The second page holds the last two copies and 荒原之火, giving 20 plus 3, or 23 books.
        assertEquals(Arrays.asList("青云剑歌 19", "青云剑歌 20", "荒原之火"), books(list).subList(20, 23));
    }

    @Test
    public void theOptionBarsFilterPicksTooAndAllBringsBackTheWholeCategory() {
        BookChannelActivity activity = openChannel(new Intent().putExtra("title", "玄幻").putExtra("parentId", 10L).putExtra("classifyId", 10L));
        RecyclerView list = activity.findViewById(R.id.rv_base_recycler);
        idleUntil(() -> books(list).size() == 3);
        // the same filter drops down from the option bar, shown once the list scrolls past its header
        list.scrollBy(0, row(list, 0).getHeight());
        waitToSee(() -> seen(activity, "全部·最热") != null);
        tap(seen(activity, "全部·最热"));
        // The filter opens as a PopupWindow, found through the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(seen(popup.getContentView(), "异世大陆"));
        // Choosing a sub-category closes the popup at once.
        assertFalse(popup.isShowing());
        idleUntil(() -> books(list).equals(Arrays.asList("万象归墟")));

        tap(seen(activity, "全部"));
        idleUntil(() -> books(list).size() == 3);
        // Picking 全部 also resets the bar's label to all categories with the hottest sort.
        assertEquals("全部·最热", ((TextView) activity.findViewById(R.id.tv_option)).getText().toString());
    }

    @Test
    public void theStoresBoysChannelFiltersByItsCategories() {
        // the store's "男生" button: a virtual type, its categories as the filter tags
        BookChannelActivity activity = openChannel(new Intent().putExtra("type", 7).putExtra("title", "男生"));
        RecyclerView list = activity.findViewById(R.id.rv_base_recycler);
        // The boys' channel lists six books, and its tags are the store's categories after 全部.
        idleUntil(() -> books(list).size() == 6);
        assertEquals(Arrays.asList("全部", "玄幻", "都市", "科幻"), texts(row(list, 0).findViewById(R.id.tagsViewGroup)));

        tap(seen(activity, "都市"));
        idleUntil(() -> books(list).equals(Arrays.asList("长街灯火", "逆风而行")));
    }

    @Test
    public void aCategoryTheServerDoesNotKnowShowsTheEmptyState() {
        BookChannelActivity activity = openChannel(new Intent().putExtra("title", "?").putExtra("parentId", 999L).putExtra("classifyId", 999L));
        // the fragment's state layout shows its empty state (with its retry icon) instead of the list
        waitToSee(() -> seenById(activity, R.id.iv_tip));
        // The list stays hidden while the empty state is shown.
        assertFalse(activity.findViewById(R.id.rv_base_recycler).isShown());
    }

    /**
     * Controllers of every screen opened in this test, in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Ids of books added to the server by this test, or null when none were added.
     */
    private List<Long> copies;

    /** The screens subscribe to the one EventBus: they go away with their test (and the books it added to the server). */
    @After
    public void closeScreens() {
        // Takes each screen through pause, stop and destroy, in the order Android would.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        if (copies != null) server.removeBooks(copies);
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    private BookChannelActivity openChannel(Intent intent) {
        return open(BookChannelActivity.class, intent);
    }

    private static List<String> books(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Returns an empty list while the adapter is not attached, so waits on its size keep
        // waiting instead of throwing.
        if (list.getAdapter() != null) {
            for (Book b : ((BookListAdapter2) list.getAdapter()).getData()) names.add(b.getName());
        }
        return names;
    }

    private static View row(RecyclerView list, int position) {
        // A row that is laid out is returned as it is.
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) return shown.itemView;
        RecyclerView.Adapter adapter = list.getAdapter();
        // A row off screen is built and bound on a fresh holder, so the header's filters can be
        // read after scrolling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static List<String> texts(View v) {
        // Collects the texts depth-first, in child order.
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view skips its whole subtree, and empty TextViews are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Waits until the condition holds, the screen's frames (its layout passes) running as the clock moves on. */
    public static void waitToSee(BooleanSupplier condition) {
        idleUntil(() -> {
            // Each check first advances the main looper by 20 ms, so layout passes and delayed
            // posts run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The TextView showing this text that a user sees: shown, with a height, and on the screen. */
    public static TextView seen(Activity screen, String text) {
        return seen(screen.getWindow().getDecorView(), text);
    }

    public static TextView seen(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // A matching TextView counts only if part of it is on screen; otherwise the search goes on
        // among its siblings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.getGlobalVisibleRect(new Rect()) ? (TextView) v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = seen(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts that a user sees under one id, top to bottom. */
    public static List<String> seenTexts(Activity screen, int id) {
        List<String> out = new ArrayList<>();
        seenById(screen.getWindow().getDecorView(), id, out);
        return out;
    }

    /** Whether a user sees a view with this id. */
    public static boolean seenById(Activity screen, int id) {
        return !seenTexts(screen, id).isEmpty();
    }

    private static void seenById(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Views that are not TextViews add an empty string, so seenById can still count them.
        if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) out.add(v instanceof TextView ? ((TextView) v).getText().toString() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) seenById(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The next Activity started (ARouter starts it after its interceptors, on another thread). */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        // Polls the application's shadow until an intent comes out; getNextStartedActivity takes
        // it off the queue, so it is kept in the array and returned.
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
