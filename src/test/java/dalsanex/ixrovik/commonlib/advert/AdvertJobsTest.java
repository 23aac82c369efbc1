package dalsanex.ixrovik.commonlib.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.ui.activity.BookDetailTabActivity;
import com.evronia.readfree.ui.activity.HomeActivity;
import com.evronia.readfree.ui.fragment.BookStoreHomeFragment;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEvent;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Adverts (jobs.md S2, H3, D2; issue 21): the store's banner and bottom adverts from the server
 * stand-in's advert list, the shows and clicks recorded in advert.db and uploaded, and the VIP rule.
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
