package com.evronia.readfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.download.DownloadDevice;
import com.evronia.readfree.download.DownloadListenerRegistry;
import com.evronia.readfree.download.DownloadQueue;
import com.evronia.readfree.download.DownloadServiceConnector;
import com.evronia.readfree.helper.ReaderLayoutConfig;
import com.evronia.readfree.helper.ReaderSettings;
import com.zhy.http.okhttp.OkHttpUtils;

import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.advert.data.db.SearchHistoryDatabase;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.lib.aly.onlineconfig.EventCacheManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * Base of the tests that run the app: the server stand-in on this machine, started before the
 * Application, with the app's base-URL setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        ApiConfig.baseUrl = server.baseUrl();
        ApiConfig.webUrl = ApiConfig.docsUrl = server.baseUrl();
    }

    /**
     * Each test has a new Application, as a new process would: ARouter (set up once per run) is
     * pointed at it, where the screens that a route opens are recorded, and the app's singletons
     * that hold the old one, or its files, are dropped. So is the EventBus: Robolectric empties the
     * main looper between tests, and a bus whose main-thread delivery message was dropped that way
     * would never deliver an event posted from another thread again. The Application binds the app's own
     * download service, as a device does.
     */
    @Before
    public void freshProcess() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        for (Class<?> type : new Class<?>[]{SharedPrefsManager.class, ReaderSettings.class, ReaderLayoutConfig.class,
                DownloadServiceConnector.class, DownloadQueue.class, DownloadListenerRegistry.class}) {
            resetStatic(type, "instance");
        }
        resetStatic(AdvertDatabase.class, "sInstance");
        resetStatic(SearchHistoryDatabase.class, "sInstance");
        resetStatic(EventBus.class, "defaultInstance");
        resetStatic(EventCacheManager.class, "instance");
        DownloadDevice.setUp();
    }

    /** Starts a screen as the system would; it is closed when the test ends. */
    protected static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c;
    }

    /**
     * The screens a test started close, and the app's requests still under way end, before the
     * next test, so that nothing of theirs (the reader's page timer, an answer) reaches the next
     * test's main looper while Robolectric resets it.
     */
    @After
    public void requestsEnded() throws InterruptedException {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 250 && requests.runningCallsCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void resetStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The phone is on Wi-Fi (where the app fetches advert pictures and videos). */
    protected static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The TextView showing this text in a view tree (a screen's or a dialog's), or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap in the middle of the part of a view that is seen: the window hands the touch to whatever takes it there. */
    public static void tap(View v) {
        Rect seen = new Rect();
        v.getGlobalVisibleRect(seen);
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The user scrolls to the list's end, drags it on and lets go without a fling. */
    protected static void dragToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleUntil(() -> true);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
