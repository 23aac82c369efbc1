package com.evronia.readfree.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.config.ApiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the app in its host, the way a phone would: Robolectric creates the Application named in
 * the manifest and launches the manifest's launcher Activity, following the screens it opens. Prints
 * the visible texts of the screen reached and saves a PNG of it where native graphics can draw.
 * Not a test: run it with the README's start command.
 */
public class AppStart {

    public static void main(String[] args) {
        String arch = System.getProperty("os.arch");
        boolean nativeGraphics = "amd64".equals(arch) || "x86_64".equals(arch);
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
            Activity activity = launch(launch);
            for (int step = 0; step < 5; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                activity = launch(next);
            }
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
