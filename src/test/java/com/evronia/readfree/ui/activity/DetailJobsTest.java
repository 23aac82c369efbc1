/*
 * Tests the book detail screen with books served by the test server, each opened through the same
 * ARouter route the app uses. open builds BookDetailTabActivity from the intent the route started.
 * Every test then waits until the server's book name is shown, because the screen fills in
 * asynchronously, and checks labels, dialogs or the reader intent. The read button depends on the
 * server data and on any BookStack saved in ReadDataStore before the screen opens: start,
 * continue, free start or share to read, and a saved stack changes both the button and the
 * resource the reader opens at.
 */
package com.evronia.readfree.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.payment.custom.ChapterPayPanel;
import com.evronia.readfree.payment.custom.WholeBuyPaymentDialog;
import com.evronia.readfree.ui.fragment.BookDetailFragment;
import com.evronia.readfree.widget.FullDiscountDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test uses its own book id, and that book's server data decides which offer and read button
 * the screen shows; 999 is an id the server has no book for.
 */
public class DetailJobsTest extends AppTestBase {

    /** Opens the detail screen through its route, as the store, search and links do. */
    private BookDetailTabActivity open(long bookId) {
        // ARouter keeps the first test's Application; this test's is handed over.
        ARouter.getInstance().build("/readfree/book/detail").withLong("id", bookId).navigation(RuntimeEnvironment.getApplication());
        // The route only records a start on the application. The recorded intent, which carries
        // the "id" extra, is used to build the activity.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        // setup() returns before the server answers, so callers wait for the book name before
        // asserting.
        return Robolectric.buildActivity(BookDetailTabActivity.class, detail).setup().get();
    }

    private static String text(BookDetailTabActivity activity, int id) {
        // Looks up the id in the activity's whole view hierarchy, which includes its fragments'
        // views.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheServersBook() {
        BookDetailTabActivity activity = open(1002);
        // The book name is the last sign of loading, and the assertions below rely on the same
        // response.
        idleUntil(() -> text(activity, R.id.tv_book_name).equals("星海纪元"));

        assertEquals("墨川", text(activity, R.id.tv_book_author));
        assertEquals("未来世界", text(activity, R.id.tv_book_type));
        assertEquals(activity.getString(R.string.reader_book_state_serial), text(activity, R.id.tv_book_state));
        assertEquals("方舟号穿越星海，寻找人类新的家园。", text(activity, R.id.expandable_text));
        assertEquals("第一章 初见", text(activity, R.id.tv_first_chapter_name));
        assertEquals("第三章 远行", text(activity, R.id.tv_update_chapter_name));
        // The cover URL is read from the view's tag instead of a loaded image; only the path
        // suffix is fixed, the host is not.
        assertTrue(((String) activity.findViewById(R.id.iv_book_cover).getTag(R.id.tag_image_url)).endsWith("/images/b1002.png"));
        assertEquals(activity.getString(R.string.reader_book_detail_start), text(activity, R.id.tv_book_reader));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_share).getVisibility());
        // 1002 has no full-discount offer, so its entry icon is gone while sharing stays
        // available.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_full_discount_into).getVisibility());
    }

    @Test
    public void theFullDiscountOfferShowsItsRulesAndLeadsToBuying() {
        BookDetailTabActivity activity = open(1006);
        idleUntil(() -> text(activity, R.id.tv_book_name).equals("万象归墟"));

        // ShadowDialog.getLatestDialog returns the most recently shown dialog, first the offer and
        // then whatever its button opens.
        activity.findViewById(R.id.iv_full_discount_into).performClick();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof FullDiscountDialog);
        assertEquals("满100减20，满200减50", ((TextView) offer.findViewById(R.id.tv_activity_desc)).getText().toString());
        assertEquals("购买本书", ((TextView) offer.findViewById(R.id.tv_next)).getText().toString());

        // For 1006 the offer's buy button leads to the whole-book purchase dialog.
        offer.findViewById(R.id.tv_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WholeBuyPaymentDialog);
    }

    @Test
    public void theFullDiscountOfferOfABookSoldByChapterLoadsItsChaptersAndLeadsToTheChapterPanel() {
        // 锦绣长安 is sold by chapter (chapter 1 free) and has a full-discount offer
        BookDetailTabActivity activity = open(1004);
        idleUntil(() -> text(activity, R.id.tv_book_name).equals("锦绣长安"));
        activity.findViewById(R.id.iv_full_discount_into).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // the offer loads the book's chapters behind its loading view
        assertTrue(offer.findViewById(R.id.progress_view).isShown());
        // The loading view is removed from the dialog, not just hidden, so the test waits until it
        // can no longer be found.
        idleUntil(() -> offer.findViewById(R.id.progress_view) == null);

        offer.findViewById(R.id.tv_next).performClick();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof ChapterPayPanel);
        // The chapter panel opens at 第二章 风起, the chapter after the free one, and the label keeps
        // its padding spaces.
        assertEquals(" 第二章 风起 ", ((TextView) panel.findViewById(R.id.tv_words_title)).getText().toString());
    }

    @Test
    public void readOpensTheReaderAtTheFirstChapter() {
        BookDetailTabActivity activity = open(1003);
        idleUntil(() -> text(activity, R.id.tv_book_name).equals("长街灯火"));

        activity.findViewById(R.id.tv_book_reader).performClick();

        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // With nothing saved locally, the reader opens at the book's first resource, 1003001.
        assertEquals(1003L, reader.getLongExtra("id", 0));
        assertEquals(1003001L, reader.getLongExtra("resId", 0));
    }

    @Test
    public void readContinuesWhereTheUserLeftOff() {
        // The saved stack for 1006 supplies chapter 1006002, its section name and position 120,
        // and the detail screen reads them from the store.
        BookStack stack = new BookStack(1006, "万象归墟", null);
        stack.setLastResId(1006002);
        stack.setLastSectionName("第二章 风起");
        stack.setReadPosition(120);
        ReadDataStore.getInstance().saveBookStack(stack);
        BookDetailTabActivity activity = open(1006);
        idleUntil(() -> text(activity, R.id.tv_book_name).equals("万象归墟"));

        assertEquals(activity.getString(R.string.reader_book_detail_continue), text(activity, R.id.tv_book_reader));
        // With a saved stack, the chapter row shows the last section read instead of the first
        // chapter.
        assertEquals("第二章 风起", text(activity, R.id.tv_first_chapter_name));
        activity.findViewById(R.id.tv_book_reader).performClick();

        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(1006002L, reader.getLongExtra("resId", 0));
        // The stored read position is passed to the reader as the "playpos" extra.
        assertEquals(120, reader.getIntExtra("playpos", 0));
    }

    @Test
    public void aLimitedFreeBookOffersFreeReading() {
        // 晴川旧事 is free to read until the end of its offer (freeEndTime from the server)
        BookDetailTabActivity activity = open(1009);
        idleUntil(() -> text(activity, R.id.tv_book_name).equals("晴川旧事"));

        // The limited-free book gets the free-start label instead of the plain start label.
        assertEquals(activity.getString(R.string.reader_book_detail_free_start), text(activity, R.id.tv_book_reader));
    }

    @Test
    public void aShareToReadBookOffersSharingToReadAndOpensTheReader() {
        // 荒原之火 is a share-to-read book (activityType 1)
        BookDetailTabActivity activity = open(1010);
        idleUntil(() -> text(activity, R.id.tv_book_name).equals("荒原之火"));
        // This label is a literal string, not a resource, so it is compared as text.
        assertEquals("分享阅读", text(activity, R.id.tv_book_reader));

        activity.findViewById(R.id.tv_book_reader).performClick();

        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // Tapping the button opens the reader at the book's first resource, 1010001.
        assertEquals(1010001L, reader.getLongExtra("resId", 0));
    }

    @Test
    public void addToShelfStoresTheBookAndTheButtonSaysSo() {
        BookDetailTabActivity activity = open(1005);
        idleUntil(() -> text(activity, R.id.tv_book_name).equals("雾都来信"));
        assertEquals(activity.getString(R.string.reader_book_detail_join_bookshelf), text(activity, R.id.tv_book_join));
        // The book must start off the shelf so the stored row below comes only from the tap.
        assertFalse(ReadDataStore.getInstance().existsBookStack(1005));

        activity.findViewById(R.id.tv_book_join).performClick();

        // The tap stores the book's name and its total count of 3 from the loaded detail.
        BookStack stored = ReadDataStore.getInstance().loadBookStackById(1005);
        assertEquals("雾都来信", stored.getBookName());
        assertEquals(3, stored.getTotalCount());
        assertEquals(activity.getString(R.string.reader_book_detail_joined_bookshelf), text(activity, R.id.tv_book_join));
        // After joining, the button shows the joined label and is disabled, so the book cannot be
        // added a second time.
        assertFalse(activity.findViewById(R.id.tv_book_join).isEnabled());
    }

    @Test
    public void anUnknownBookShowsTheEmptyStateAndReadDoesNothing() {
        BookDetailTabActivity activity = open(999);
        View detailPage = null;
        // The empty state belongs to BookDetailFragment's own view. If no such fragment were
        // attached, detailPage would stay null.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof BookDetailFragment) {
                detailPage = page.getView();
            }
        }
        // Copied into an effectively final local so the lambda below can use it.
        View detail = detailPage;
        idleUntil(() -> detail.findViewById(R.id.layout_base_loading_empty).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, detail.findViewById(R.id.layout_base_content).getVisibility());
        activity.findViewById(R.id.tv_book_reader).performClick();
        // With no book loaded, the read button starts nothing and the share icon stays hidden.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_share).getVisibility());
    }
}
