/*
 * Opens the store's list screens and checks what they show against the test server's data. Most
 * screens are reached by building an ARouter route, taking the intent it starts and creating that
 * activity from the intent, so the route's extras arrive as the app sends them. open, shownList
 * and authorPage do the routing and the waiting, and the row and text helpers come from
 * StoreJobsTest. The limited-free list and the read package are built straight from an Intent
 * instead of a route.
 */
package com.evronia.readfree.ui.activity;

import static com.evronia.readfree.ui.fragment.StoreJobsTest.allTexts;
import static com.evronia.readfree.ui.fragment.StoreJobsTest.nextStarted;
import static com.evronia.readfree.ui.fragment.StoreJobsTest.row;
import static com.evronia.readfree.ui.fragment.StoreJobsTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.payment.custom.PackagePaymentDialog;
import com.evronia.readfree.ui.fragment.BookListFragment;
import com.evronia.readfree.ui.fragment.StoreJobsTest;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The store's list screens, opened as the store's modules open them. */
public class StoreListJobsTest extends AppTestBase {

    /** The screen that the app's route starts, with the route's extras. */
    private static <A extends Activity> A open(Postcard route, Class<A> expected) {
        // The route starts its activity through ARouter, so the test reads the started intent back
        // instead of holding the activity.
        route.navigation();
        Intent started = nextStarted();
        // Fails early if the path is mapped to another screen than the one the test expects.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // Building from the captured intent keeps the extras set on the route, such as the "type"
        // int, and setup() takes the screen through create, start and resume.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private static RecyclerView shownList(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.rv_base_recycler);
        // The condition is ">=" because some lists hold more rows than the books asked for, for
        // example three books plus the end row in a short folder.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        return list;
    }

    /** The author list of the column page for one author group. */
    private static RecyclerView authorPage(Activity column, long group, int rows) {
        // Each page of the column pager is a BookListFragment whose "id" argument is its author
        // group, so the loop picks the page by that argument and not by its place in the pager.
        for (Fragment page : ((FragmentActivity) column).getSupportFragmentManager().getFragments()) {
            // In this test's data, group 0 is the page that lists the authors of every group, and
            // group 1 lists only the newcomers.
            if (page instanceof BookListFragment && page.getArguments().getLong("id") == group) {
                RecyclerView list = page.getView().findViewById(R.id.rv_base_recycler);
                idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
                return list;
            }
        }
        // Reports the group that had no page, so a missing page fails the test with the group
        // number instead of a null view.
        throw new AssertionError("no page for group " + group);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void hotListShowsTheHotBooks() {
        // Type 17 is the extra the hot list's route carries.
        Activity hot = open(ARouter.getInstance().build("/readfree/recomm/hot").withInt("type", 17), BookHotActivity.class);
        RecyclerView list = shownList(hot, 4);
        assertEquals(hot.getString(R.string.reader_title_book_hot), title(hot));
        // Exactly four rows, so after the wait the hot list has no end row or extra entry.
        assertEquals(4, list.getAdapter().getItemCount());
        List<String> texts = allTexts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("万象归墟", "青云剑歌", "长街灯火", "锦绣长安")));
    }

    @Test
    public void friendsPicksListTheirBooksAndABookOpensItsDetail() {
        Activity picks = open(ARouter.getInstance().build("/readfree/recomm/friend").withInt("type", 19), BookRecommActivity.class);
        RecyclerView list = shownList(picks, 2);
        assertEquals(picks.getString(R.string.reader_title_book_recomm), title(picks));
        // The first text of each row is the book's name, and the rows keep the server's order.
        assertEquals(List.of("月下书生", "星海纪元"), List.of(rowTexts(list, 0).get(0), rowTexts(list, 1).get(0)));

        // The second pick is the book with id 1002, which the detail intent must carry.
        row(list, 1).performClick();

        Intent detail = nextStarted();
        assertEquals(BookDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002L, detail.getLongExtra("id", 0));
    }

    @Test
    public void shareToReadListShowsTheBooksSharingUnlocks() {
        Activity share = open(ARouter.getInstance().build("/readfree/share/read").withInt("type", 14), BookShareReadActivity.class);
        RecyclerView list = shownList(share, 6);
        assertEquals(share.getString(R.string.reader_title_book_share_free), title(share));
        List<String> texts = allTexts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("青云剑歌", "长街灯火", "雾都来信", "逆风而行", "月下书生", "晴川旧事")));
    }

    @Test
    public void limitedFreeListOpensWhenStartedAndShowsItsBooks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeLimitActivity.class).putExtra("type", 18);
        Activity free = Robolectric.buildActivity(FreeLimitActivity.class, intent).setup().get();
        RecyclerView list = shownList(free, 4);
        assertEquals(free.getString(R.string.reader_title_read_free), title(free));
        assertTrue(allTexts(list).containsAll(List.of("青云剑歌", "长街灯火", "逆风而行", "月下书生")));
    }

    @Test
    public void bookListsOpenAListWithItsBooks() {
        Activity folders = open(ARouter.getInstance().build("/readfree/folder"), BookFolderActivity.class);
        RecyclerView list = shownList(folders, 3);
        assertTrue(allTexts(list).containsAll(List.of("熬夜也要看完的小说", "温柔治愈系", "职场与人生")));

        // The click goes to the row's layout_container, the view that holds the click handler, and
        // not to the row itself.
        row(list, 1).findViewById(R.id.layout_container).performClick();
        Intent opened = nextStarted();
        assertEquals(FolderForBookActivity.class.getName(), opened.getComponent().getClassName());
        // The folder screen is created from the intent the click started, so its id and title
        // extras come from the tapped row.
        Activity folder = Robolectric.buildActivity(FolderForBookActivity.class, opened).setup().get();
        RecyclerView books = shownList(folder, 3);
        // The folder screen's title is the folder name passed in the intent, not a fixed string.
        assertEquals("温柔治愈系", title(folder));
        assertTrue(allTexts(books).containsAll(List.of("雾都来信", "晴川旧事", "月下书生")));
    }

    @Test
    public void authorColumnsListAuthorsByCategoryAndAnAuthorOpensTheirBooks() {
        Activity column = open(ARouter.getInstance().build("/readfree/author/colum"), AuthorColumnTabActivity.class);
        ViewPager pager = column.findViewById(R.id.viewPager);
        // The pager's adapter is set only after the author groups load, so the page count is read
        // after this wait.
        idleUntil(() -> pager.getAdapter() != null);
        // the server's author groups, after "all"
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("大神作家", pager.getAdapter().getPageTitle(2));
        // the category picker: the second category turns the pager to its page and the picker
        // slides away
        View toggle = column.findViewById(R.id.layout_selected);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        // The category picker is a PopupWindow, so it is found through the application's shadow
        // rather than the activity's views.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        GridView grid = picker.getContentView().findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        // getView builds a fresh view for the second category, outside the grid's own children.
        View newcomers = grid.getAdapter().getView(1, null, grid);
        long t = SystemClock.uptimeMillis();
        // The picker reacts to touch events, so a DOWN and then an UP 50 ms later at the same
        // point inside the view stand for a tap.
        newcomers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        newcomers.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The pager moves to page 1 at once, while the picker is still showing.
        assertEquals(1, pager.getCurrentItem());
        // The picker is checked only after 300 ms of main-looper time have run, so its delayed
        // dismissal has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(!picker.isShowing());
        List<String> newAuthors = allTexts(authorPage(column, 1, 3));
        // The newcomers page must hold the three newcomers and leave out 青山客, who is in another
        // group.
        assertTrue(newAuthors.toString(), newAuthors.containsAll(List.of("林小满", "苏若", "墨川")) && !newAuthors.contains("青山客"));

        RecyclerView authors = authorPage(column, 0, 5);
        assertTrue(allTexts(authors).containsAll(List.of("青山客", "白鹿", "林小满", "苏若", "墨川")));

        // The first author on the group-0 page is 青山客, whose books the next screen lists.
        row(authors, 0).findViewById(R.id.layout_container).performClick();
        Intent opened = nextStarted();
        assertEquals(AuthorForBookActivity.class.getName(), opened.getComponent().getClassName());
        Activity author = Robolectric.buildActivity(AuthorForBookActivity.class, opened).setup().get();
        RecyclerView books = shownList(author, 2);
        assertEquals("青山客", title(author));
        assertTrue(allTexts(books).containsAll(List.of("青云剑歌", "万象归墟")));
    }

    @Test
    public void aListShorterThanAPageOffersNoMore() {
        Activity folder = open(ARouter.getInstance().build("/readfree/folder/detail").withLong("id", 802L).withString("title", "温柔治愈系"),
                FolderForBookActivity.class);
        // three books and the list's end row, which stays blank: no "load more"
        RecyclerView books = shownList(folder, 4);
        // Three books plus the list's end row make four.
        assertEquals(4, books.getAdapter().getItemCount());
        assertTrue(rowTexts(books, 3).isEmpty());
        // Scrolling far past the end is where a longer list would ask for its next page.
        books.scrollBy(0, 10_000);
        // Lets any load started by the scroll run before the count is read again, so an added page
        // would show up as more than four rows.
        idleUntil(() -> true);
        assertEquals(4, books.getAdapter().getItemCount());
    }

    @Test
    public void aListWithNoBooksShowsTheEmptyState() {
        // Folder 999 has no books on the test server.
        Activity folder = open(ARouter.getInstance().build("/readfree/folder/detail").withLong("id", 999L).withString("title", "none"),
                FolderForBookActivity.class);
        View list = folder.findViewById(R.id.fragment_container);
        // the list's loading state gives way to its empty state (the reload icon of the empty view)
        idleUntil(() -> list.findViewById(R.id.tv_tip_remark) != null);
        // The content layout is hidden while the empty state is shown.
        assertEquals(View.GONE, list.findViewById(R.id.layout_base_content).getVisibility());
        assertTrue(list.findViewById(R.id.iv_tip).isShown());
    }

    @Test
    public void aReadPackageShowsItsPricesAndBooksAndBuyingOpensThePaymentDialog() {
        // The package screen is started directly, with the package id 901 as its only extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPackageActivity.class).putExtra("id", 901L);
        Activity pack = Robolectric.buildActivity(BookPackageActivity.class, intent).setup().get();
        RecyclerView list = pack.findViewById(R.id.recycler_view);
        // the package's head and its two books
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create and bind
        // its rows, which the head's text views and rowTexts need.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("玄幻科幻合集", title(pack));
        assertEquals("两部长篇一次读完", text(pack, R.id.tv_desc));
        // Price texts are read from the bound head row, so this runs only after the layout above.
        assertEquals("4.8", text(pack, R.id.tv_current_price));
        // The old price and the book count are compared through the same format strings the screen
        // uses, filled with "6" and "2".
        assertEquals(pack.getString(R.string.reader_old_price, "6"), text(pack, R.id.tv_origin_price));
        assertEquals(pack.getString(R.string.reader_collection_count, "2"), text(pack, R.id.tv_count));
        // Row 0 is the package head, so the books start at row 1.
        assertEquals("万象归墟", rowTexts(list, 1).get(0));
        assertEquals("星海纪元", rowTexts(list, 2).get(0));

        pack.findViewById(R.id.tv_buy).performClick();

        // Buying opens the payment dialog at once, without starting another screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PackagePaymentDialog);
    }

    /**
     * Reads a TextView of the activity by id as a plain string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
