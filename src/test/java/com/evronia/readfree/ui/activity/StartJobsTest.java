/*
 * Runs the app's start-up journeys from the manifest's launcher: splash, terms dialog, guide, home
 * tabs, splash adverts, update prompt, lazyreadfree links and account errors. Before each test,
 * freshPhone empties the shared database, resets the SDK state and grants the permissions the
 * splash asks for. Tests chain screens by reading the next started intent from the shadow
 * application and building that activity with open(), which also checks its class. nextScreen
 * advances the main looper in 200 ms steps until the splash or a finished request starts a screen.
 * Preferences written before launch (terms accepted, guide version 105) decide which path the
 * splash takes, and teardown withdraws any update or splash advert a test asked the server to
 * offer.
 */
package com.evronia.readfree.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.download.wrapper.DownloadService;
import com.evronia.readfree.helper.AdvertPageUtils;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.WelPageInfo;
import com.evronia.readfree.ui.fragment.BookClassifyFragment;
import com.evronia.readfree.ui.fragment.BookStoreHomeFragment;
import com.evronia.readfree.webview.WebViewActivity;
import com.evronia.readfree.widget.Eula;
import com.evronia.readfree.widget.HomeTabLayout;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import dalsanex.ixrovik.commonlib.account.AccountErrorReceiver;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.qiyu.QiyuOptionsHolder;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start: splash, terms, guide, home and its tabs, the update
 * prompt and links, each run from the manifest's launcher against the server stand-in.
 */
public class StartJobsTest extends AppTestBase {

    /**
     * The Robolectric application, reused for preferences, the package manager, and the shadow
     * that records started activities and services.
     */
    private Application app;
    /** The screens opened, held as Android holds them (the splash's handler holds it only weakly). */
    private final List<Activity> screens = new java.util.ArrayList<>();

    @Before
    public void freshPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // empty the one database the run shares
        ReadDataStore.getInstance().clearCaches();
        ReadDataStore.getInstance().clearDownloads();
        ReadDataStore.getInstance().clearBookStacks();
        ReadDataStore.getInstance().clearChapters();
        // Null means the SDKs have not started; the terms tests and the later-start test read it
        // to tell whether acceptance started them.
        QiyuOptionsHolder.options = null;
        // a new process: the statistics library not yet started
        AlyFacade.shutdown();
        AlyFacade.config = null;
        // A phone on Wi-Fi where the user has granted the permissions the splash asks for.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Wi-Fi matters: the video advert and the update package are fetched on it, as the tests
        // below expect.
        onWifi();
    }

    @After
    public void shippedServer() {
        // Both offers are withdrawn so a test that made one does not change what the next test's
        // server returns.
        server.withdrawAppUpdate();
        server.withdrawSplashAdvert();
    }

    // ---- the user's steps ----

    /** Taps the launcher icon, or opens a link, the way Android starts the manifest's launcher. */
    private LogoActivity launch(Uri link) {
        // A null link gives the package's launcher intent; otherwise a browsable VIEW intent is
        // built for the link.
        Intent intent = link == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        if (link != null) {
            // the manifest's VIEW filter for lazyreadfree: links takes it to the splash
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        return open(LogoActivity.class, intent);
    }

    /** Waits (the splash counts down and the app's requests land) until a screen is started. */
    private Intent nextScreen() {
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            // Each poll moves the main looper's clock 200 ms forward so the splash countdown's
            // delayed posts can fire; without this the countdown would never finish.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            next[0] = shadowOf(app).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the intent names a different screen than the one the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Holding the activity here keeps it reachable for the whole test.
        screens.add(activity);
        return activity;
    }

    private static Dialog shownDialog() {
        // getLatestDialog returns the most recently created dialog; checking that it is showing
        // rules out one that was already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void agreeToTermsEarlier() {
        // With this flag set the splash skips the terms dialog and goes straight to its countdown,
        // unlike the terms tests, which launch without it.
        app.getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted", true).commit();
    }

    /** Walks the guide to its last page and taps "enter". */
    private static void enterFromGuide(GuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Four pages, so index 3 is the last; passing false makes the page change immediate
        // instead of animated.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        // Idling lets the pager attach the last page's fragment and its view.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is found by its visible enter button rather than by index, because the pager
        // also keeps neighbouring pages' fragments.
        Fragment last = guide.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(R.id.ll_enter).getVisibility() == View.VISIBLE)
                .findFirst().orElse(null);
        assertNotNull("the last guide page shows the enter button", last);
        last.getView().findViewById(R.id.ll_enter).performClick();
    }

    private HomeActivity openHome() {
        return open(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    /**
     * Takes the first added, non-hidden fragment, which relies on the home screen hiding the tabs
     * that are not current.
     */
    private static Fragment shownTab(HomeActivity home) {
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isAdded() && !f.isHidden()).findFirst().orElse(null);
    }

    // ---- one test per job ----

    @Test
    public void launchShowsTheServersWelcomePageAndGoesOnToTheGuide() {
        agreeToTermsEarlier();
        launch(null);
        // first run: the splash counts down and opens the guide
        assertEquals(GuideActivity.class.getName(), nextScreen().getComponent().getClassName());
        idleUntil(() -> new File(StoragePaths.getWelcomeDir()).list() != null
                && new File(StoragePaths.getWelcomeDir()).list().length > 0);
        // The welcome pages the server sent are stored and read back in order.
        List<WelPageInfo> pages = ReadDataStore.getInstance().loadWelPages();
        assertEquals("读书，遇见更好的自己", pages.get(0).title);

        // the next launch shows the downloaded welcome page as the wallpaper
        LogoActivity splash = launch(null);
        View wallpaper = splash.findViewById(R.id.iv_default_logo);
        // Relies on the drawee controller's string form naming the image it loads; once it names
        // the welcome directory, the wallpaper comes from the downloaded file.
        idleUntil(() -> String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) wallpaper).getController())
                .contains(StoragePaths.getWelcomeDir()));
        assertEquals(View.VISIBLE, wallpaper.getVisibility());
    }

    @Test
    public void aLaterLaunchShowsTheServersSplashAdvertWhichTheUserCanSkip() {
        agreeToTermsEarlier();
        // Storing guide version 105, the value the guide itself stores, makes the splash open home
        // instead of the guide.
        SharedPrefsManager.getInstance().putLong2("pref_key_guide", 105L);
        launch(null);
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        // the first launch stored the server's splash advert and fetched its picture
        idleUntil(() -> new File(StoragePaths.getAdDir()).list() != null && new File(StoragePaths.getAdDir()).list().length > 0);

        LogoActivity splash = launch(null);
        View skip = splash.findViewById(R.id.logo_jump_btn);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return skip.getVisibility() == View.VISIBLE;
        });
        assertEquals("跳过", ((TextView) skip.findViewById(R.id.tv_jump)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fl_ad_layout).getVisibility());
        // While the advert shows, the default logo is hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.iv_default_logo).getVisibility());

        skip.performClick();

        // Skip starts home at once and finishes the splash, without waiting out the countdown.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Launches once, terms agreed and guide seen, so that the server's splash advert is fetched. */
    private void launchOnce() {
        // Primes a later launch: this run stores the server's splash advert, which the next launch
        // shows.
        agreeToTermsEarlier();
        SharedPrefsManager.getInstance().putLong2("pref_key_guide", 105L);
        launch(null);
        nextScreen();
    }

    /** Launches once so that the server's splash advert and its picture are stored. */
    private void storeTheSplashAdvert() {
        launchOnce();
        idleUntil(() -> new File(StoragePaths.getAdDir()).list() != null && new File(StoragePaths.getAdDir()).list().length > 0);
    }

    /** Waits until the splash shows its advert with the skip button. */
    private static LogoActivity withAdvert(LogoActivity splash) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return splash.findViewById(R.id.logo_jump_btn).getVisibility() == View.VISIBLE;
        });
        return splash;
    }

    @Test
    public void aTapOnTheSplashAdvertOpensItsBookAndIsUploaded() {
        storeTheSplashAdvert();
        LogoActivity splash = withAdvert(launch(null));

        splash.findViewById(R.id.logo_ad_img).performClick();

        // the advert's target (publish type 17, book 1001) goes through home to the book's detail
        Intent toHome = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // Home is started with the advert's publish type; home, not the splash, then opens the
        // book.
        assertEquals(17, toHome.getIntExtra("publish_type", 0));
        assertTrue(splash.isFinishing());
        open(HomeActivity.class, toHome);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("id", 0));
        // Polled, because the advert event reaches the server only after the screens have
        // switched.
        idleUntil(() -> server.uploadedAdvertEvents().contains("7001:1:3"));
    }

    @Test
    public void aThirdPartySplashAdvertShowsThePlatformsAdvertWhoseTapOpensItsPage() {
        // Asks the server to offer advert 7010 instead of its default splash advert.
        server.offerSplashAdvert(7010L);
        launchOnce();
        // a third-party advert has no picture of its own to fetch: the platform serves it on each show
        idleUntil(() -> !AdvertDatabase.getInstance().queryAdverts(Collections.singletonList(3)).isEmpty());

        LogoActivity splash = withAdvert(launch(null));
        // The platform is told of the show when the splash displays the advert.
        idleUntil(() -> server.thirdAdvertReports().contains("show"));

        splash.findViewById(R.id.logo_ad_img).performClick();

        // home takes the platform's advert and opens its landing page
        Intent toHome = shadowOf(app).getNextStartedActivity();
        // The flag tells home to open the platform advert's own page instead of a book.
        assertTrue(toHome.getBooleanExtra("is_third_ad", false));
        open(HomeActivity.class, toHome);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/h5/help/business", page.getStringExtra("url"));
        idleUntil(() -> server.thirdAdvertReports().contains("click"));
    }

    @Test
    public void afterFifteenMinutesInTheBackgroundTheSplashAdvertShowsAgainAndSkipOnlyCloses() {
        storeTheSplashAdvert();
        // Clears the starts left by the priming launch, so the final null check sees only this
        // test's starts.
        shadowOf(app).clearNextStartedActivities();
        // the app went to the background 16 minutes ago and comes back over its open screens
        SharedPrefsManager.getInstance().putLong2("app_into_background_time", System.currentTimeMillis() - 16 * 60 * 1000L);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        org.robolectric.android.controller.ActivityController<LogoActivity> back = Robolectric.buildActivity(LogoActivity.class, intent);
        // Not being task root marks the splash as opened over existing screens; it is set before
        // setup so the splash sees it when created.
        shadowOf(back.get()).setIsTaskRoot(false);
        LogoActivity splash = withAdvert(back.setup().get());

        splash.findViewById(R.id.logo_jump_btn).performClick();

        assertTrue(splash.isFinishing());
        // No new screen starts: skip only closes the splash and returns to the screens beneath it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aVideoSplashAdvertPlaysForItsLengthWithTheCountdownThenGoesHome() {
        server.offerSplashAdvert(7008L);
        storeTheSplashAdvert();
        // on Wi-Fi the first launch fetched the 2-second video, which the phone's player reads as such
        File video = new File(AdvertPageUtils.getCachedAdvertPath(server.baseUrl() + "/images/ad_splash.mp4"));
        idleUntil(() -> video.length() > 0);
        // Registers a 2000 ms length and no preparation delay for the cached file, so the shadow
        // media player reports a 2-second video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(2000, 0));

        LogoActivity splash = withAdvert(launch(null));

        SimpleExoPlayerView playerView = splash.findViewById(R.id.exo_player_view);
        assertEquals(View.VISIBLE, playerView.getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.logo_ad_img).getVisibility());
        assertTrue(playerView.getPlayer().getPlayWhenReady());
        assertEquals(Player.STATE_READY, playerView.getPlayer().getPlaybackState());
        // the countdown runs for the video's 2 s, not the advert's 5 s show time
        assertEquals("2", ((TextView) splash.findViewById(R.id.tv_totaltime)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1800));
        // After 1800 ms the countdown has not ended, so nothing has started yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // Another 300 ms brings the total to 2100 ms, past the 2 s video, so home starts.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Leaving the splash stops the player, which returns to idle.
        assertEquals(Player.STATE_IDLE, playerView.getPlayer().getPlaybackState());
    }

    @Test
    public void acceptingTheTermsStoresItStartsTheSdksAndGoesOn() {
        LogoActivity splash = launch(null);
        // Without the stored flag, the splash shows the terms dialog first.
        Dialog terms = shownDialog();
        assertEquals("用户协议和隐私政策", text(terms, R.id.tv_title));
        assertNull(QiyuOptionsHolder.options);

        // Confirming stores the acceptance, starts the SDKs and lets the countdown lead on to the
        // guide.
        terms.findViewById(R.id.btn_dialog_confirm).performClick();

        assertFalse(terms.isShowing());
        assertTrue(Eula.isAgreeEula(splash));
        assertNotNull(QiyuOptionsHolder.options);
        assertEquals(GuideActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void decliningTheTermsTwiceEndsTheApp() {
        LogoActivity splash = launch(null);
        Dialog terms = shownDialog();
        TextView decline = terms.findViewById(R.id.btn_dialog_cancel);
        assertEquals("不同意", decline.getText().toString());

        // The first decline changes the same dialog in place: new message, relabelled button and
        // hidden confirm.
        decline.performClick();
        // the first decline explains and keeps the app open
        assertTrue(text(terms, R.id.tv_msg).contains("才可以使用本软件"));
        assertEquals("我知道了", decline.getText().toString());
        assertEquals(View.GONE, terms.findViewById(R.id.btn_dialog_confirm).getVisibility());
        assertFalse(splash.isFinishing());

        // The second tap closes the dialog and opens a second one that offers only exit.
        decline.performClick();
        Dialog again = shownDialog();
        assertFalse(terms.isShowing());
        TextView exit = again.findViewById(R.id.btn_dialog_cancel);
        assertEquals("退出应用", exit.getText().toString());

        // Exiting finishes the splash, and the terms stay unaccepted.
        exit.performClick();
        assertTrue(splash.isFinishing());
        assertFalse(Eula.isAgreeEula(splash));
    }

    @Test
    public void theGuideStoresItsVersionAndOpensHome() {
        agreeToTermsEarlier();
        launch(null);
        // No guide version is stored yet, so the splash opens the guide.
        GuideActivity guide = open(GuideActivity.class, nextScreen());

        enterFromGuide(guide);

        // The guide stores 105, the same value other tests seed to skip it.
        assertEquals(105L, SharedPrefsManager.getInstance().getLong("pref_key_guide", -1L));
        assertTrue(guide.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondLaunchSkipsTheGuide() {
        agreeToTermsEarlier();
        launch(null);
        enterFromGuide(open(GuideActivity.class, nextScreen()));
        // Clears the guide's start of home, so the next nextScreen reads what the second launch
        // starts.
        shadowOf(app).clearNextStartedActivities();

        launch(null);

        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void homeOpensOnTheStoreWhenTheShelfIsEmptyAndTheTabsSwitch() {
        HomeActivity home = openHome();
        HomeTabLayout tabs = home.findViewById(R.id.home_tabs);
        // freshPhone emptied the shelf, so home opens on tab 1, the store.
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(shownTab(home) instanceof BookStoreHomeFragment);
        assertEquals("分类", ((TextView) home.findViewById(R.id.home_tab3).findViewById(R.id.home_tab_text)).getText());

        // The third tab view is index 2, the classify tab.
        home.findViewById(R.id.home_tab3).performClick();

        assertEquals(2, tabs.getCurrentTab());
        assertTrue(shownTab(home) instanceof BookClassifyFragment);
        assertTrue(home.findViewById(R.id.home_tab3).isSelected());
        assertFalse(home.findViewById(R.id.home_tab2).isSelected());
    }

    @Test
    public void homeOpensOnTheShelfWithBooksAndBackThereAsksBeforeExit() {
        // One book on the shelf makes home open on tab 0 instead.
        ReadDataStore.getInstance().saveBookStack(new BookStack(1001L, "万象归墟", ""));
        HomeActivity home = openHome();
        assertEquals(0, ((HomeTabLayout) home.findViewById(R.id.home_tabs)).getCurrentTab());

        // Back is sent straight to onKeyDown, which asks for confirmation instead of finishing.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Dialog confirm = shownDialog();
        assertFalse(home.isFinishing());
        assertTrue(dialogTexts(confirm.getWindow().getDecorView()).contains("确定要退出吗？"));
        withText(confirm.getWindow().getDecorView(), "退出").performClick();

        assertTrue(home.isFinishing());
        // running downloads are told to stop by the download service
        Intent stop = shadowOf(app).getNextStartedService();
        // Services started without an action are passed over until the one carrying the stop
        // request is reached.
        while (stop.getAction() == null) {
            stop = shadowOf(app).getNextStartedService();
        }
        assertEquals(DownloadService.class.getName(), stop.getComponent().getClassName());
        assertEquals("readfree.download.task.stop", stop.getAction());
    }

    @Test
    public void aNewerVersionOnTheServerIsPromptedWithItsNotes() throws Exception {
        // The server offers version 1.0.6, code 106, with these notes.
        server.offerAppUpdate("1.0.6", 106, "新增书架分组");
        agreeToTermsEarlier();
        SharedPrefsManager.getInstance().putLong2("pref_key_guide", 105L);
        // the first run starts the statistics library, which fetches the online config
        launch(null);
        open(HomeActivity.class, nextScreen());
        // Waits until the online config lands in its preferences file; this test expects "0" here,
        // where the no-update test expects "1".
        idleUntil(() -> "0".equals(app.getSharedPreferences("preference_config_param_name", Context.MODE_PRIVATE)
                .getString("event_app_need_update", "")));
        // the next launch fetches the new version and downloads its package on Wi-Fi
        launch(null);
        Intent home = nextScreen();
        // Both the downloaded package and the stored update info must be present before home can
        // prompt.
        idleUntil(() -> new File(StoragePaths.getAppDownloadDir(), "readfree.apk").length() > 0
                && ReadDataStore.getInstance().loadUpdateInfo() != null);

        open(HomeActivity.class, home);

        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.evronia.readfree.ui.fragment.UpdateDialog);
        Dialog update = shownDialog();
        assertEquals("检测到新版本", text(update, R.id.tv_title));
        assertTrue(text(update, R.id.tv_msg).contains("1.0.6"));
        assertTrue(text(update, R.id.tv_msg).contains("新增书架分组"));
        // the size of the package the server serves (this build's APK), in MB
        Properties build = new Properties();
        // Robolectric's test config names the resource APK of this build, the file the server
        // serves as the package.
        build.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        long size = new File(build.getProperty("android_resource_apk")).length();
        // Bytes become MB with two decimals: 5,242,880 bytes / 1024 / 1024 gives "5.00MB".
        assertTrue(text(update, R.id.tv_msg).contains(String.format("%.2fMB", size / 1024d / 1024d)));
        assertEquals("立即更新", text(update, R.id.tv_update));
    }

    @Test
    public void aLazyreadfreeLinkOpensTheTabItNames() {
        agreeToTermsEarlier();
        SharedPrefsManager.getInstance().putLong2("pref_key_guide", 105L);
        launch(Uri.parse("lazyreadfree://page/3"));
        // the splash routes the link to home, which follows it to the classify tab
        Intent toHome = nextScreen();
        // The splash hands the link to home unchanged in the "data" extra.
        assertEquals(Uri.parse("lazyreadfree://page/3"), toHome.getParcelableExtra("data"));
        open(HomeActivity.class, toHome);
        Intent toTab = shadowOf(app).getNextStartedActivity();
        // Home starts another home intent whose publish_type, 3, matches the number in the link's
        // path.
        assertEquals(3, toTab.getIntExtra("publish_type", -1));

        HomeActivity home = open(HomeActivity.class, toTab);

        // Publish type 3 selects tab index 2, the classify tab.
        assertEquals(2, ((HomeTabLayout) home.findViewById(R.id.home_tabs)).getCurrentTab());
        assertTrue(shownTab(home) instanceof BookClassifyFragment);
    }

    @Test
    public void aLazyreadfreeLinkToABookOpensItsDetail() {
        agreeToTermsEarlier();
        SharedPrefsManager.getInstance().putLong2("pref_key_guide", 105L);
        // The link's id query, 1006, becomes the id extra of the detail screen.
        launch(Uri.parse("lazyreadfree://page/17?id=1006"));

        open(HomeActivity.class, nextScreen());

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1006L, detail.getLongExtra("id", 0));
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void theServersCurrentVersionPromptsNothingAndKeepsTheStoredChapters() {
        Chapters chapter = new Chapters();
        chapter.setResId(5001L);
        chapter.setBookId(1001L);
        // One stored chapter of book 1001 lets the test check that start-up leaves stored chapters
        // in place.
        ReadDataStore.getInstance().saveChapters(Collections.singletonList(chapter));
        agreeToTermsEarlier();
        SharedPrefsManager.getInstance().putLong2("pref_key_guide", 105L);
        launch(null);
        open(HomeActivity.class, nextScreen());
        idleUntil(() -> "1".equals(app.getSharedPreferences("preference_config_param_name", Context.MODE_PRIVATE)
                .getString("event_app_need_update", "")));
        launch(null);
        HomeActivity home = open(HomeActivity.class, nextScreen());
        // Three seconds of looper time gives a prompt the chance to appear before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        assertFalse(ShadowDialog.getLatestDialog() instanceof com.evronia.readfree.ui.fragment.UpdateDialog);
        assertFalse(new File(StoragePaths.getAppDownloadDir(), "readfree.apk").exists());
        assertEquals(1, ReadDataStore.getInstance().loadChaptersOf(1001L).size());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aLaterStartOfTheAppStartsTheSdksOnceTheTermsWereAccepted() {
        agreeToTermsEarlier();
        // Calling onCreate again stands in for a new process starting with the terms already
        // accepted.
        app.onCreate();
        assertNotNull(QiyuOptionsHolder.options);
    }

    @Test
    public void anAccountErrorWhileHomeIsOpenSignsTheUserOut() {
        AccountManager.saveUser(new com.google.gson.Gson().fromJson("{\"user\":{\"userId\":42,\"token\":\"t42\"}}",
                dalsanex.ixrovik.commonlib.account.User.class), false);
        assertTrue(AccountManager.isLogin());
        openHome();

        // The account error broadcast reaches the open home screen, which signs the user out.
        app.sendBroadcast(new Intent(AccountErrorReceiver.ACTION_ACCOUNT_ERROR).putExtra("errorcode", 481));
        // Idling the main looper delivers the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AccountManager.isLogin());
    }

    /**
     * Collects the text of every TextView under the view, depth first and one per line, so a
     * dialog's message can be found with contains().
     */
    private static String dialogTexts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(dialogTexts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
