package com.evronia.readfree.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.commonlib.config.ApiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * Starts the app in its host, the way a phone would: Robolectric creates the Application named in
 * the manifest and launches the manifest's launcher Activity, following the screens it opens as a
 * first-time user does (accepts the terms, walks the guide) to home. Prints the visible texts of the
 * screen reached and saves a PNG of it where native graphics can draw.
 * Not a test: run it with the README's start command.
 */
public class AppStart {

    public static void main(String[] args) {
        String arch = System.getProperty("os.arch");
        // Native graphics decode files through a FileDescriptor that Robolectric reaches into: that
        // needs java.io opened to it (--add-opens=java.base/java.io=ALL-UNNAMED), else the splash
        // stops at its first picture.
        boolean nativeGraphics = ("amd64".equals(arch) || "x86_64".equals(arch))
                && Object.class.getModule().isOpen("java.io", AppStart.class.getModule());
        if (!nativeGraphics) {
            System.out.println("(no picture: native graphics need x86-64 and --add-opens=java.base/java.io=ALL-UNNAMED)");
        }
        if (nativeGraphics) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println("start failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        /** Before the Application: the server stand-in, and the app's base URL pointed at it. */
        @BeforeClass
        public static void startServer() throws Exception {
            StubServer server = StubServer.start(0);
            ApiConfig.baseUrl = server.baseUrl();
            ApiConfig.webUrl = ApiConfig.docsUrl = server.baseUrl();
            System.out.println("Server stand-in: " + server.baseUrl());
        }

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                System.out.println("The launcher (ui/activity/LogoActivity) is not built yet.");
                return;
            }
            // The phone: on Wi-Fi, and its user grants the permissions the splash asks for.
            shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            Activity activity = launch(launch);
            for (int step = 0; step < 6; step++) {
                actAsFirstTimeUser(activity);
                Intent next = waitForNextScreen(app);
                if (next == null || next.getComponent() == null) {
                    break;
                }
                activity = launch(next);
            }
            // the screen's own requests (a home tab's contents) land
            waitForNextScreen(app);
            System.out.println("Screen reached: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File out = new File("target/screenshots/start.png");
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                System.out.println("Picture: " + out.getPath());
            }
        }

        /**
         * What a user does on a first launch: accepts the terms dialog, and walks the guide to its
         * last page and taps its enter button.
         */
        private static void actAsFirstTimeUser(Activity activity) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View agree = dialog != null && dialog.isShowing() ? dialog.findViewById(id(activity, "btn_dialog_confirm")) : null;
            if (agree != null && agree.getVisibility() == View.VISIBLE) {
                System.out.println("  terms: " + ((TextView) agree).getText());
                agree.performClick();
            }
            View pager = activity.findViewById(id(activity, "viewPager"));
            if (pager instanceof ViewPager && ((ViewPager) pager).getAdapter() != null) {
                ViewPager guide = (ViewPager) pager;
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                for (View enter : findAll(activity.getWindow().getDecorView(), id(activity, "ll_enter"))) {
                    if (enter.isShown()) {
                        System.out.println("  guide: page " + guide.getAdapter().getCount() + ", enter");
                        enter.performClick();
                    }
                }
            }
        }

        private static int id(Activity activity, String name) {
            return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        }

        private static List<View> findAll(View view, int id) {
            List<View> found = new ArrayList<>();
            if (view.getId() == id) {
                found.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    found.addAll(findAll(((ViewGroup) view).getChildAt(i), id));
                }
            }
            return found;
        }

        /**
         * Runs the main looper, in step with the clock, while the app's requests run on other
         * threads: until a screen is started or 15 seconds have passed.
         */
        private static Intent waitForNextScreen(Application app) throws InterruptedException {
            long end = System.currentTimeMillis() + 15_000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                Thread.sleep(20);
            }
            return null;
        }

        private static Activity launch(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Opening " + type.getName());
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  text: " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
