/*
 * Opens ReaderActivity the way other screens do, with a book id, a chapter resId built as bookId ×
 * 1000 + section and a start position. It checks what the reader shows, stores and starts. The
 * helpers find the current page view, tap fractions of its width with a synthetic press and
 * release, and read the current Page's title and lines. The tests then wait on the main looper
 * until the expected page appears. Each test first empties the data store's chapters, caches and
 * histories, so file and history checks see only what that test produced. Screens that the reader
 * starts are read from Robolectric's started-activity queues of either the activity or the
 * application.
 */
package com.evronia.readfree.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.login.AccountTestSupport;
import com.evronia.readfree.core.Line;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.helper.AutoBuyPrefs;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.helper.ReaderSettings;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.History;
import com.evronia.readfree.social.share.model.ClientContent;
import com.evronia.readfree.social.share.ui.ClientShareActivity;
import com.evronia.readfree.widget.ReaderPageView;
import com.evronia.readfree.widget.ReaderView;



import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader and its payment gates, opened the way the detail, shelf and
 * catalogue open it: ReaderActivity with the book id, the chapter's resId and a position.
 */
public class ReaderJobsTest extends AppTestBase {

    @Before
    public void freshReader() throws Exception {
        // forget what an earlier test read or stored
        ReadDataStore.getInstance().clearChapters();
        // Without these clears, a history or stored chapter left by an earlier test could satisfy
        // an idleUntil before this test's reader has done anything.
        ReadDataStore.getInstance().clearCaches();
        ReadDataStore.getInstance().clearHistories();
    }

    // ---- the user's steps ----

    private static Intent reading(long bookId, int section) {
        // The resId packs book and section: book 1001 and section 1 give 1001 × 1000 + 1 =
        // 1001001, the value the history checks expect.
        return new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("id", bookId)
                .putExtra("resId", bookId * 1000 + section)
                .putExtra("playpos", 0);
    }

    private static ReaderActivity open(long bookId, int section) {
        return start(ReaderActivity.class, reading(bookId, section)).get();
    }

    private static ReaderView readerView(ReaderActivity activity) {
        return activity.findViewById(R.id.reader_view);
    }

    private static ReaderPageView page(ReaderActivity activity) {
        ReaderView view = readerView(activity);
        // Null while the reader view is not laid out, so the wait conditions that call this can
        // run before the view exists.
        return view == null ? null : view.getCurrPage();
    }

    /** The chapter title of the text page on screen, or null while none is shown. */
    private static String shownTitle(ReaderActivity activity) {
        ReaderPageView page = page(activity);
        // A page whose text layout is hidden, such as the locked, error or share page, has no
        // title here.
        if (page == null || page.findViewById(R.id.layout_page_content).getVisibility() != View.VISIBLE) {
            return null;
        }
        Page shown = page.getCurPage();
        // A Page with index 1 also yields null, so the advert page that can end a chapter is not
        // taken for text.
        return shown == null || shown.getPageIndex() == 1 ? null : shown.getTitle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A tap on the page: the left third goes back, the right third forward, the middle opens the menu. */
    private static void tap(ReaderActivity activity, float fraction) {
        // a moment after the last tap, so that two taps on one spot are not a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Events go to the current page view itself, so taps reach the reader's own touch
        // handling.
        ReaderPageView page = page(activity);
        float x = readerView(activity).getWidth() * fraction;
        // near the top edge, clear of the advert that a reading-page advert page shows in its middle
        float y = readerView(activity).getHeight() / 20f;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        // The press and release share one down time and are 50 ms apart, which makes a short tap
        // rather than a long press or a drag.
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        page.dispatchTouchEvent(press);
        page.dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
    }

    /** Turns pages one way (the last page of a chapter may be the reading-page advert) until the chapter shows. */
    private static void turnTo(ReaderActivity activity, float fraction, String chapter) {
        // A turn can land on the advert page first, so up to three taps are allowed before the
        // final assertion decides.
        for (int i = 0; i < 3 && !chapter.equals(shownTitle(activity)); i++) {
            Page before = page(activity).getCurPage();
            tap(activity, fraction);
            // Each turn waits until a different Page object is current and it shows either a title
            // or the advert page, so a half-finished turn is not read.
            idleUntil(() -> page(activity).getCurPage() != before && shownTitleOrAdvert(activity));
        }
        assertEquals(chapter, shownTitle(activity));
    }

    private static boolean shownTitleOrAdvert(ReaderActivity activity) {
        Page shown = page(activity).getCurPage();
        // Index 1 counts as a finished turn even though shownTitle returns null for it.
        return shown != null && (shown.getPageIndex() == 1 || shownTitle(activity) != null);
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /** Reads the book's last chapter and turns on past its last page; returns the screen that starts. */
    private static Intent readToTheEnd(long bookId, int lastSection) {
        ReaderActivity activity = open(bookId, lastSection);
        idleUntil(() -> shownTitle(activity) != null);
        // The end screen can start from the last text page or only after the advert page, so there
        // are at most two taps. The queue is polled after each tap and the wait runs only when
        // nothing has started.
        Intent end = null;
        for (int i = 0; i < 2 && end == null; i++) {
            Page before = page(activity).getCurPage();
            tap(activity, 0.9f);
            // getNextStartedActivity removes the intent from the activity's queue, so the caller
            // receives the only copy.
            end = shadowOf(activity).getNextStartedActivity();
            if (end == null) {
                idleUntil(() -> page(activity).getCurPage() != before);
            }
        }
        assertNotNull(end);
        return end;
    }

    /** Signs in through the app's own request and stores the account, as the login screen does. */
    private static String lineTexts(Page page) {
        // Joins each line's text with the ideographic space (U+3000) removed and the ends trimmed,
        // each followed by '|'. Two lines "A" and "B" give "A|B|", which makes startsWith and
        // contains checks independent of indentation.
        StringBuilder all = new StringBuilder();
        for (Line line : page.getLines()) {
            all.append(line.getText().replace("\u3000", "").trim()).append('|');
        }
        return all.toString();
    }

    // ---- the jobs ----

    @Test
    public void aFreeChapterOfAServerBookShowsItsTextAndRecordsTheReading() {
        ReaderActivity activity = open(1001, 1);
        idleUntil(() -> "第一章 初见".equals(shownTitle(activity)));

        ReaderPageView page = page(activity);
        String lines = lineTexts(page.getCurPage());
        assertTrue(lines, lines.startsWith("第一章 初见|林远第一次来到青云山，天色刚刚亮。|"));
        assertTrue(lines, lines.contains("远处有人喊了一声，林远回过头，故事从这里开始。"));
        // The whole first chapter fits on one page.
        assertEquals("1/1", text(page, R.id.tv_page_num));
        // the menu's title is the book's name from the server
        assertEquals("青云剑歌", text(activity, R.id.tv_title));
        // the chapter is kept on the device and the reading is recorded for the shelf's history
        assertTrue(new File(FileUtils.buildTextPath("1001", "1")).exists());
        // The history is written in the background, so the test waits for it before reading its
        // fields.
        idleUntil(() -> ReadDataStore.getInstance().loadHistory(1001) != null);
        History history = ReadDataStore.getInstance().loadHistory(1001);
        assertEquals(1001001L, history.getLastResId());
        assertEquals("青云剑歌", history.getBookName());
    }

    @Test
    public void tappingTheSidesTurnsIntoTheNextAndPreviousChapter() {
        ReaderActivity activity = open(1001, 1);
        idleUntil(() -> "第一章 初见".equals(shownTitle(activity)));

        turnTo(activity, 0.9f, "第二章 风起");
        assertTrue(lineTexts(page(activity).getCurPage()).contains("三天以后，青云山起了大风。"));
        // The history moves to the second chapter's resId, 1001 × 1000 + 2, once that chapter
        // shows.
        idleUntil(() -> ReadDataStore.getInstance().loadHistory(1001).getLastResId() == 1001002L);

        turnTo(activity, 0.1f, "第一章 初见");
        assertEquals(1001001L, ReadDataStore.getInstance().loadHistory(1001).getLastResId());
    }

    @Test
    public void aChapterChosenInTheCatalogueOpensInTheSameReader() {
        // The controller is kept so that the catalogue's intent can be delivered to this same
        // activity through newIntent.
        ActivityController<ReaderActivity> controller = start(ReaderActivity.class, reading(1001, 1));
        ReaderActivity activity = controller.get();
        idleUntil(() -> "第一章 初见".equals(shownTitle(activity)));

        // A middle tap opens the menu, which holds the catalogue button.
        tap(activity, 0.5f);
        activity.findViewById(R.id.layout_catalogue).performClick();
        // the drawer holds the book's catalogue
        View catalogue = activity.findViewById(R.id.fragment_catalogue);
        RecyclerView chapters = catalogue.findViewById(R.id.rv_base_recycler);
        // The catalogue fills after a load, so the test waits for the adapter and all three
        // chapter rows.
        idleUntil(() -> chapters.getAdapter() != null && chapters.getChildCount() == 3);

        // the catalogue's chapter row starts the reader again with that chapter
        chapters.getChildAt(2).performClick();
        // The row starts the reader again; handing that intent to newIntent reopens the third
        // chapter in the running activity instead of building a second one.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        idleUntil(() -> "第三章 远行".equals(shownTitle(activity)));
        assertEquals(1001003L, ReadDataStore.getInstance().loadHistory(1001).getLastResId());
    }

    @Test
    public void theFirstPageOfTheBookDoesNotTurnBack() {
        ReaderActivity activity = open(1001, 1);
        idleUntil(() -> "第一章 初见".equals(shownTitle(activity)));
        Page first = page(activity).getCurPage();

        tap(activity, 0.1f);

        // Turning back from the first page shows a toast instead of a page.
        assertEquals(activity.getString(R.string.reader_reading_chapter_first), lastToast());
        // Gives a turn 500 ms to happen, so the same-object check that follows proves no turn took
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(first == page(activity).getCurPage());
    }

    @Test
    public void aLockedChapterShowsTheLockedPageAndStaysLocked() {
        // 星海纪元 is paid by chapter after its first one; this phone has bought nothing
        ReaderActivity activity = open(1002, 2);
        idleUntil(() -> page(activity) != null
                && page(activity).findViewById(R.id.layout_page_error).getVisibility() == View.VISIBLE);

        ReaderPageView page = page(activity);
        // Only the first four characters, the chapter number and its trailing space, are compared.
        assertEquals("第二章 ", text(page, R.id.tv_chapter_name).substring(0, 4));
        assertEquals(activity.getString(R.string.reader_reading_page_error_desc), text(page, R.id.tv_error_msg));
        assertEquals(View.GONE, page.findViewById(R.id.layout_page_content).getVisibility());

        // trying again asks the server again, and the chapter stays locked
        page.findViewById(R.id.btn_error).performClick();
        idleUntil(() -> page(activity).findViewById(R.id.layout_page_error).getVisibility() == View.VISIBLE);
        // A locked chapter's text is never written to the device, even after the retry.
        assertFalse(new File(FileUtils.buildTextPath("1002", "2")).exists());
        assertEquals(null, shownTitle(activity));
    }

    @Test
    public void theMenuSwitchesToNightAndAddsTheBookToTheShelf() {
        ReaderActivity activity = open(1003, 1);
        idleUntil(() -> shownTitle(activity) != null);
        // The book is removed from the shelf after opening, so the menu's join button applies to a
        // book that is not on the shelf.
        ReadDataStore.getInstance().deleteBookStackById(1003);

        tap(activity, 0.5f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_head).getVisibility());

        activity.findViewById(R.id.layout_theme).performClick();
        // The theme switch stores theme 1, the label then offers the day option, and the page
        // background takes the dark colour.
        assertEquals(1, ThemePrefs.getTheme());
        assertEquals(activity.getString(R.string.reader_reading_menu_day), text(activity, R.id.tv_theme));
        int night = RuntimeEnvironment.getApplication().getResources().getColor(R.color.page_background_color_dark);
        assertEquals(night, ((ColorDrawable) page(activity).getBackground()).getColor());

        activity.findViewById(R.id.tv_join_collect).performClick();
        assertTrue(ReadDataStore.getInstance().existsBookStack(1003));
        assertEquals(activity.getString(R.string.reader_book_detail_join_succeed), lastToast());
        // Once joined, the join button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_join_collect).getVisibility());
    }

    @Test
    public void aBiggerFontLaysTheChapterOutAgain() {
        ReaderActivity activity = open(1001, 1);
        idleUntil(() -> "第一章 初见".equals(shownTitle(activity)));
        Page before = page(activity).getCurPage();
        int size = ReaderSettings.getInstance().getFontSize();

        tap(activity, 0.5f);
        activity.findViewById(R.id.layout_setting).performClick();
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(settings.isShowing());
        settings.getContentView().findViewById(R.id.layout_font_add).performClick();

        // A new Page object appears once the chapter is laid out again with the larger font.
        idleUntil(() -> page(activity).getCurPage() != before && shownTitle(activity) != null);
        Page after = page(activity).getCurPage();
        // The lines keep the same text, but the page is taller, which shows that only the size
        // changed. The size is saved as one more than before under "font_size" in the
        // "page_config" preferences.
        assertEquals(lineTexts(before), lineTexts(after));
        assertTrue(after.getTotalHeight() > before.getTotalHeight());
        assertEquals(size + 1, RuntimeEnvironment.getApplication()
                .getSharedPreferences("page_config", 0).getInt("font_size", 0));
    }

    @Test
    public void aShareToReadChapterShowsTheSharePageAndSharingNeedsSignIn() {
        // 荒原之火 is read on after its first chapter once the book is shared
        ReaderActivity activity = open(1010, 2);
        idleUntil(() -> page(activity) != null
                && page(activity).findViewById(R.id.layout_page_share).getVisibility() == View.VISIBLE);
        // The share page replaces the text, and the chapter is not stored.
        assertEquals(View.GONE, page(activity).findViewById(R.id.layout_page_content).getVisibility());
        assertFalse(new File(FileUtils.buildTextPath("1010", "2")).exists());

        page(activity).findViewById(R.id.tv_share_btn).performClick();

        // With no account signed in, the share button starts the login screen. That intent is
        // queued on the application, not on the activity.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.evronia.readfree.login.ui.activity.LoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void aSkinChosenInTheSettingsRepaintsThePage() {
        ReaderActivity activity = open(1001, 1);
        idleUntil(() -> shownTitle(activity) != null);

        tap(activity, 0.5f);
        activity.findViewById(R.id.layout_setting).performClick();
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup skins = settings.getContentView().findViewById(R.id.layout_content);
        // The third skin swatch (child index 2) is tapped. Its colour becomes the page background,
        // and the index 2 is saved as "color_index".
        skins.getChildAt(2).findViewById(R.id.imageView).performClick();

        int blue = RuntimeEnvironment.getApplication().getResources().getColor(R.color.page_background_color_blue);
        assertEquals(blue, ((ColorDrawable) page(activity).getBackground()).getColor());
        assertEquals(2, RuntimeEnvironment.getApplication()
                .getSharedPreferences("page_config", 0).getInt("color_index", 0));
    }

    @Test
    public void theSettingsKeepTheAutoBuyChoice() {
        // Auto-buy is turned on for the book before the reader opens, so the checkbox must show
        // the stored value.
        AutoBuyPrefs.setAutoBuy("1001", true);
        ReaderActivity activity = open(1001, 1);
        idleUntil(() -> shownTitle(activity) != null);

        tap(activity, 0.5f);
        activity.findViewById(R.id.layout_setting).performClick();
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CheckBox autoBuy = settings.getContentView().findViewById(R.id.cb_auto_buy);
        assertTrue(autoBuy.isChecked());
        autoBuy.performClick();
        settings.dismiss();

        // One click on the checked box clears the stored choice for the book.
        assertFalse(AutoBuyPrefs.isAutoBuy("1001"));
    }

    @Test
    public void theMoreMenuOpensTheBooksDetail() {
        ReaderActivity activity = open(1001, 1);
        idleUntil(() -> shownTitle(activity) != null);

        tap(activity, 0.5f);
        activity.findViewById(R.id.layout_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_jump).performClick();

        // Choosing the detail entry also closes the menu.
        assertFalse(more.isShowing());
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.evronia.readfree.ui.activity.BookDetailTabActivity", detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("id", 0));
    }

    @Test
    public void theMoreMenuSharesTheBook() {
        ReaderActivity activity = open(1001, 2);
        idleUntil(() -> shownTitle(activity) != null);

        tap(activity, 0.5f);
        activity.findViewById(R.id.layout_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_share).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClientShareActivity.class.getName(), share.getComponent().getClassName());
        ClientContent content = (ClientContent) share.getSerializableExtra("data");
        // The share link's sonId is the open chapter's section, 2 here, and entityId is the book
        // id.
        assertTrue(content.getTargetUrl(), content.getTargetUrl().endsWith("?shareType=20&entityId=1001&sonId=2"));
    }

    @Test
    public void theEndPageSharesTheBookAndOpensTheCommentBox() {
        // Signed in first, since on the end screen the comment button is expected to open the
        // comment box rather than the login screen.
        AccountTestSupport.signIn("13800138000", "test1234");
        // 雾都来信 is still being written
        ReaderRecommActivity end = Robolectric.buildActivity(ReaderRecommActivity.class, readToTheEnd(1005, 3)).setup().get();
        assertEquals(end.getString(R.string.reader_end_recomm_serial), text(end, R.id.tv_book_status));

        end.findViewById(R.id.bt_share).performClick();
        assertEquals(ClientShareActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());

        end.findViewById(R.id.bt_comment).performClick();
        // The share intent comes from the end screen's own queue, and the comment intent from the
        // application's, which carries the book id as entityId.
        Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("dalsanex.ixrovik.comment.ui.Activity.CommentPopActivity", comment.getComponent().getClassName());
        assertEquals(1005L, comment.getLongExtra("entityId", 0));
    }

    @Test
    public void theEndOfTheBookShowsRelatedBooksFromTheServer() {
        Intent end = readToTheEnd(1001, 3);
        assertEquals(ReaderRecommActivity.class.getName(), end.getComponent().getClassName());
        // The end intent carries the finished book's BookInfo under "data".
        assertEquals(1001L, ((BookDetail.BookInfo) end.getSerializableExtra("data")).id);

        ReaderRecommActivity recomm = Robolectric.buildActivity(ReaderRecommActivity.class, end).setup().get();
        assertEquals(recomm.getString(R.string.reader_end_recomm_finish), text(recomm, R.id.tv_book_status));
        // The bottom layout shows only after the related books arrive from the server, and three
        // books are then listed.
        idleUntil(() -> recomm.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        GridView books = recomm.findViewById(R.id.gridview);
        assertEquals(3, books.getAdapter().getCount());
    }
}
