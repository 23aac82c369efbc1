package dalsanex.ixrovik.commonlib.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.helper.AdvertPageUtils;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.ui.activity.BookDetailTabActivity;
import com.evronia.readfree.ui.activity.HomeActivity;
import com.evronia.readfree.ui.activity.ReaderActivity;
import com.evronia.readfree.ui.fragment.BookShelfFragment2;
import com.evronia.readfree.ui.fragment.BookStoreHomeFragment;
import com.evronia.readfree.ui.holder.AdvertViewHolder;
import com.evronia.readfree.widget.ReaderPageView;
import com.evronia.readfree.widget.ReaderView;
import com.facebook.drawee.view.SimpleDraweeView;

import dalsanex.ixrovik.commonlib.AnalyticsConfig;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEvent;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Adverts: the store's banner, the shelf's text line, the
 * detail page's little banner and the reader's advert page with its text link, from the server
 * stand-in's advert list; the shows and clicks recorded in advert.db and uploaded, and the VIP rule.
 * The store's bottom advert is in StoreJobsTest, the splash adverts in StartJobsTest.
 */
public class AdvertJobsTest extends AppTestBase {

    private Application app;
    /** The clock of the app's timers (the cached-event upload waits up to a minute after home opens). */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void emptyShelf() {
        app = RuntimeEnvironment.getApplication();
        ReadDataStore.getInstance().clearBookStacks();
        AdvertDatabase.getInstance().clearAdvertEvents();
        ReadDataStore.getInstance().clearChapters();
        ReadDataStore.getInstance().clearCaches();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void realClock() {
        RxJavaPlugins.reset();
    }

    /** Home on an empty shelf opens on the store; its list once the server's rows are in. */
    private RecyclerView openStore() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        BookStoreHomeFragment store = (BookStoreHomeFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookStoreHomeFragment).findFirst().get();
        RecyclerView list = store.getView().findViewById(R.id.recycler_view);
        idleUntil(() -> {
            // the screen is drawn frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 1 && list.getChildCount() > 0;
        });
        return list;
    }

    private static List<AdvertEvent> storedEvents() {
        return AdvertDatabase.getInstance().queryEventsSince(0);
    }

    private static boolean stored(long advertId, int op) {
        return storedEvents().stream().anyMatch(e -> e.getId() == advertId && e.getOp() == op);
    }

    /** The banner page on screen. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page on screen");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen a route or a tap started. */
    private Intent nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next != null);
        return next;
    }

    /** Opens the detail screen through its route, as the store, search and links do. */
    private BookDetailTabActivity openDetail(long bookId) {
        ARouter.getInstance().build("/readfree/book/detail").withLong("id", bookId).navigation(app);
        return Robolectric.buildActivity(BookDetailTabActivity.class, nextScreen()).setup().get();
    }

    private static ActivityController<ReaderActivity> openReader(long bookId, int section) {
        Intent reading = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("id", bookId)
                .putExtra("resId", bookId * 1000 + section)
                .putExtra("playpos", 0);
        return start(ReaderActivity.class, reading);
    }

    private static ReaderPageView page(ReaderActivity activity) {
        ReaderView view = activity.findViewById(R.id.reader_view);
        return view == null ? null : view.getCurrPage();
    }

    private static Page shownReaderPage(ReaderActivity activity) {
        ReaderPageView page = page(activity);
        return page == null ? null : page.getCurPage();
    }

    /** A tap near the top of the page's right side: the next page. */
    private static void tapForward(ReaderActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View reader = activity.findViewById(R.id.reader_view);
        float x = reader.getWidth() * 0.9f;
        float y = reader.getHeight() / 20f;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        page(activity).dispatchTouchEvent(press);
        page(activity).dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
    }

    private static List<AdvertInfo> storedReaderAdverts() {
        List<AdvertInfo> adverts = AdvertDatabase.getInstance().queryAdverts(Collections.singletonList(72));
        return adverts == null ? Collections.emptyList() : adverts;
    }

    /** The text lines of the shelf's advert row, once the server's advert is in. */
    private ViewFlipper openShelfAdverts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        BookShelfFragment2 grid = (BookShelfFragment2) home.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof BookShelfFragment2).findFirst().get();
        RecyclerView list = grid.getView().findViewById(R.id.rv_base_recycler);
        ViewFlipper[] lines = new ViewFlipper[1];
        idleUntil(() -> {
            // the screen is drawn frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            if (row instanceof AdvertViewHolder) {
                lines[0] = ((AdvertViewHolder) row).adView.findViewById(R.id.marquee_view);
            }
            return lines[0] != null && lines[0].getChildCount() > 0;
        });
        return lines[0];
    }

    // ---- one test per job ----

    @Test
    public void theStoreBannerShowsTheServersAdvertsAndATapOpensItsBook() {
        RecyclerView list = openStore();
        View banner = list.getChildAt(0);
        ViewPager pager = banner.findViewById(R.id.banner_layout_top).findViewById(R.id.viewPager);
        // the server's two store banners (type 60); the first one's show is recorded
        assertEquals(2, ((ViewGroup) banner.findViewById(R.id.indicator_ll)).getChildCount());
        idleUntil(() -> stored(7002, 3));

        shownPage(pager).performClick();

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002L, detail.getLongExtra("id", 0));
        idleUntil(() -> server.uploadedAdvertEvents().contains("7002:1:60"));
    }

    @Test
    public void recordedShowsAreUploadedAMinuteAfterHomeOpensAndThenCleared() {
        openStore();
        idleUntil(() -> stored(7002, 3));
        assertFalse(server.uploadedAdvertEvents().contains("7002:3:60"));

        clock.advanceTimeBy(60, TimeUnit.SECONDS);

        idleUntil(() -> storedEvents().isEmpty());
        assertTrue(server.uploadedAdvertEvents().contains("7002:3:60"));
    }

    /** A new process's statistics library, which HomeActivity starts, with its upload timer. */
    private static void freshStatistics() {
        AlyFacade.shutdown();
        AlyFacade.config = null;
    }

    /** The statistics upload timer's next round: it uploads the cached events every ten minutes. */
    private static void nextStatisticsUpload() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
    }

    /** The statistics events cached on the phone's storage for the next upload. */
    private static String cachedEvents() {
        StringBuilder all = new StringBuilder();
        File[] files = new File(Environment.getExternalStorageDirectory(), "ixrovik/onevents").listFiles();
        try {
            for (File f : files == null ? new File[0] : files) {
                all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return all.toString();
    }

    @Test
    public void aBannersPageViewIsReportedAndItsSuccessGoesOutWithTheStatistics() {
        freshStatistics();
        int uploads = server.eventUploads().size();
        openStore();
        // the first banner's own pv address
        idleUntil(() -> server.thirdAdvertReports().contains("pv"));

        idleUntil(() -> {
            nextStatisticsUpload();
            return server.eventUploads().subList(uploads, server.eventUploads().size()).stream()
                    .anyMatch(ids -> ids.contains("event_openpage_pv_updaload_success"));
        });
    }

    @Test
    public void eventsRecordedAfterARefusedStatisticsUploadGoOutWithTheNextOne() {
        freshStatistics();
        int uploads = server.eventUploads().size();
        server.refuseEventUploads(true);
        try {
            AlyFacade.init(new AnalyticsConfig());
            AlyFacade.reportEvent(app, new EventParam("before", 0, ""));
            // the timer's first round, at once: the server is down
            idleUntil(() -> server.eventUploads().size() > uploads);
            AlyFacade.reportEvent(app, new EventParam("after", 0, ""));
            // it is written to the phone's cache once the refused round has ended
            idleUntil(() -> cachedEvents().contains("\"after\""));
            server.refuseEventUploads(false);

            nextStatisticsUpload();

            idleUntil(() -> server.eventUploads().size() > uploads + 1);
            assertTrue(server.eventUploads().get(uploads + 1).containsAll(List.of("before", "after")));
        } finally {
            server.refuseEventUploads(false);
        }
    }

    @Test
    public void theShelfShowsTheServersAdvertLineAndATapOpensItsBook() {
        // a book on the shelf makes home open on the shelf tab
        BookStack stack = new BookStack(1001, "青云剑歌", "");
        stack.setTotalCount(3);
        stack.setCollectStatus(1);
        ReadDataStore.getInstance().saveBookStack(stack);
        ViewFlipper lines = openShelfAdverts();
        // the server's one shelf advert: its title, labelled by where it leads (a book)
        assertEquals(View.VISIBLE, lines.getVisibility());
        assertEquals(1, lines.getChildCount());
        View line = lines.getChildAt(0);
        assertEquals("书架推荐：长街灯火", ((TextView) line.findViewById(R.id.tv_txt)).getText().toString());
        assertEquals("书籍", ((TextView) line.findViewById(R.id.tv_type)).getText().toString());
        // its show is kept in advert.db for the cached upload
        idleUntil(() -> stored(7009, 3));

        // the user taps the line's text
        tap(line.findViewById(R.id.tv_txt));

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003L, detail.getLongExtra("id", 0));
        // a click is uploaded at once
        idleUntil(() -> server.uploadedAdvertEvents().contains("7009:1:70"));
    }

    @Test
    public void theDetailPagesLittleBannerShowsTheServersAdvertAndATapOpensItsBook() {
        BookDetailTabActivity detail = openDetail(1002);
        View banner = detail.findViewById(R.id.litterBannerView);
        ViewPager pager = banner.findViewById(R.id.viewPager);
        idleUntil(() -> {
            // the screen is drawn frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return banner.getVisibility() == View.VISIBLE && pager.getChildCount() > 0;
        });

        // the server's one detail advert (type 71): its picture at the banner's size, labelled by
        // what it opens (a book), and no page dots for a single advert
        View item = pager.getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("书籍", text(item, R.id.banner_tag_tv));
        assertTrue(String.valueOf(((SimpleDraweeView) item.findViewById(R.id.banner_icon_iv)).getController())
                .contains("/images/ad_small_690x156.png"));
        assertEquals(View.GONE, banner.findViewById(R.id.indicator_container_layout).getVisibility());
        // the show is recorded for the cached upload
        idleUntil(() -> stored(7005, 3));

        item.performClick();

        Intent book = nextScreen();
        assertEquals(BookDetailTabActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(1010L, book.getLongExtra("id", 0));
        idleUntil(() -> server.uploadedAdvertEvents().contains("7005:1:71"));
    }

    @Test
    public void theEndOfAChapterShowsTheServersReaderAdvertAndATapOpensItsBook() {
        // on Wi-Fi the reader fetches the reading-page adverts (types 72 and 73) and keeps them, with
        // their picture, on the device
        onWifi();
        ActivityController<ReaderActivity> first = openReader(1001, 1);
        idleUntil(() -> storedReaderAdverts().stream().anyMatch(a -> a.id == 7006));
        String cover = storedReaderAdverts().get(0).cover;
        idleUntil(() -> new File(AdvertPageUtils.getCachedAdvertPath(cover)).length() > 0);
        first.pause().stop().destroy();

        // the next reading of the chapter ends with the advert page
        ReaderActivity activity = openReader(1001, 1).get();
        idleUntil(() -> shownReaderPage(activity) != null && "第一章 初见".equals(shownReaderPage(activity).getTitle()));
        tapForward(activity);
        idleUntil(() -> shownReaderPage(activity).getPageIndex() == 1);

        ReaderPageView page = page(activity);
        // the advert layer in place of the text
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_page_ad).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.contentView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_reader_ad).getVisibility());
        assertEquals("阅读页推荐", text(page, R.id.tv_ad_title));
        assertEquals("书籍", text(page, R.id.tv_ad_type));
        // the picture is the one kept on the device
        SimpleDraweeView picture = page.findViewById(R.id.iv_ad_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertTrue(String.valueOf(picture.getController()).contains(AdvertPageUtils.getCachedAdvertPath(cover)));
        // and the text link (type 73) under it
        assertEquals("读完这章，去看雾都来信>", text(page, R.id.tv_txt_ad));
        // the shows are recorded for the cached upload
        idleUntil(() -> stored(7006, 3) && stored(7011, 3));

        picture.performClick();

        Intent book = nextScreen();
        assertEquals(BookDetailTabActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(1005L, book.getLongExtra("id", 0));
        idleUntil(() -> server.uploadedAdvertEvents().contains("7006:1:72"));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void aVipUserIsShownNoneOfThePolicysAdverts() {
        assertTrue(AdDisplayPolicy.isAdShown(1));
        AccountManager.saveUser(new com.google.gson.Gson().fromJson(
                "{\"user\":{\"userId\":10003,\"token\":\"t3\",\"userState\":16384}}", User.class), false);
        assertTrue(AccountManager.isVip());

        for (int type : new int[]{0, 1, 2, 3, 4, 6, 7, 8, 9, 10}) {
            assertFalse("type " + type, AdDisplayPolicy.isAdShown(type));
        }
    }
}
