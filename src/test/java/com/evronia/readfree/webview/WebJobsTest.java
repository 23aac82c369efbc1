/*
 * Drives the web page screen, the About screen, the customer service entry and the download paths
 * under Robolectric, using helpers from AccountTestSupport to open the next started screen and to
 * wait for queued work. The web tests route to "/readfree/webview" with a key_url. They then
 * replay what a browser would report by calling the shadow WebView's client callbacks and the
 * JavaScript interface registered as "_ReadfreeJSBridge". Bridge answers are checked by polling
 * the last URL loaded into the WebView, because each reply arrives as a "javascript:" URL naming
 * its callback id. The last test counts requests on one DownloadManager shadow across the advert
 * APK flow and the page's download listener, so that count accumulates.
 */
package com.evronia.readfree.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.ReaderApplication;
import com.evronia.readfree.helper.AdMateAdvertHelper;
import com.evronia.readfree.login.AccountTestSupport;
import com.evronia.readfree.social.share.model.ClientContent;
import com.evronia.readfree.social.share.ui.ClientShareActivity;
import com.evronia.readfree.ui.activity.AboutActivity;
import com.evronia.readfree.ui.activity.AdDownloadApkActivity;
import com.evronia.readfree.ui.activity.BookDetailTabActivity;
import com.evronia.readfree.ui.fragment.AccountFragment;

import dalsanex.ixrovik.commonlib.AnalyticsConfig;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.qiyu.QiyuOptionsHolder;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Web pages, About, customer service and app downloads. */
public class WebJobsTest extends AccountTestSupport {

    /**
     * Each test inspects this WebView through its Robolectric shadow rather than through a real
     * browser.
     */
    private static WebView webViewOf(WebViewActivity page) {
        return page.findViewById(R.id.web_view);
    }

    /**
     * The page fills this nested title view from whatever title its chrome client receives.
     */
    private static String title(WebViewActivity page) {
        return ((TextView) page.findViewById(R.id.title_bar).findViewById(R.id.title_tv)).getText().toString();
    }

    /**
     * The application's download service; its shadow counts every request the app enqueues, and
     * both halves of the last test read that same count.
     */
    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void aWebPageLoadsTakesItsTitleAndAnswersThePagesJavaScript() {
        String help = ApiConfig.baseUrl + "/h5/help/index";
        ARouter.getInstance().build("/readfree/webview").withString("key_url", help).navigation();
        WebViewActivity page = open(nextScreen());
        WebView web = webViewOf(page);
        // The screen loads key_url unchanged, so the last loaded URL is exactly the routed
        // argument.
        assertEquals(help, shadowOf(web).getLastLoadedUrl());

        // what the browser reports while the page loads
        shadowOf(web).getWebViewClient().onPageStarted(web, help, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助与反馈");
        // The title bar shows the reported title verbatim.
        assertEquals("帮助与反馈", title(page));

        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("_ReadfreeJSBridge");
        // A bridge call takes a kind, a method name and a JSON payload whose callbackId names the
        // page-side callback. The answer is loaded as a javascript: URL that calls
        // ReadfreeJSBridge.callbacks with that id, and idleUntil polls for that prefix because the
        // reply is not there at once.
        bridge.call("invoke", "getAppVersion", "{\"callbackId\":\"__yycb__1\",\"data\":{}}");
        idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:ReadfreeJSBridge.callbacks['__yycb__1']("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"appVersion\":105"));

        // openNative with "17" starts the book detail screen; the id sent as the string "1001"
        // arrives as the long extra 1001.
        bridge.call("openNative", "17", "{\"callbackId\":\"__yycb__2\",\"data\":{\"id\":\"1001\"}}");
        Intent detail = nextScreen();
        assertEquals(BookDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("id", 0));

        bridge.call("invoke", "share", "{\"callbackId\":\"__yycb__3\",\"data\":{}}");
        Intent share = nextScreenFor(page);
        assertEquals(ClientShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("fromWeb", false));
        // The share request carries fromWeb and a ClientContent whose target URL is the URL the
        // page was opened with.
        assertEquals(help, ((ClientContent) share.getSerializableExtra("data")).getTargetUrl());
    }

    @Test
    public void aLinkToASiteOffTheServersWhitelistGetsNoBridge() {
        // the online config that the app fetches at its start holds the whitelist
        AlyFacade.init(new AnalyticsConfig());
        // The whitelist comes with the online config fetched after init, so the page is opened
        // only once that preference is non-empty; before that the host check would have no list to
        // match.
        idleUntil(() -> !AlyFacade.getPreferenceConfig(RuntimeEnvironment.getApplication(), "webview_js_whitelist_domain").isEmpty());
        String help = ApiConfig.baseUrl + "/h5/help/index";
        ARouter.getInstance().build("/readfree/webview").withString("key_url", help).navigation();
        WebViewActivity page = open(nextScreen());
        WebView web = webViewOf(page);
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("_ReadfreeJSBridge");

        // the user follows a link to another site, which loads and calls the bridge
        String other = help.replace("127.0.0.1", "localhost");
        shadowOf(web).getWebViewClient().onPageStarted(web, other, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, other);
        bridge.call("invoke", "getAppVersion", "{\"callbackId\":\"__yycb__1\",\"data\":{}}");
        // An always-true condition just runs pending work once, so any reply would already have
        // been loaded before the check below.
        idleUntil(() -> true);
        // No javascript: URL means neither a bridge answer nor the injected script reached the
        // foreign page.
        assertFalse(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));

        // back on the app's own page the script is injected and the bridge answers
        shadowOf(web).getWebViewClient().onPageStarted(web, help, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, help);
        // Finishing a whitelisted page loads the bridge script as a javascript:!(function URL,
        // after which the bridge answers callback 2.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:!(function"));
        bridge.call("invoke", "getAppVersion", "{\"callbackId\":\"__yycb__2\",\"data\":{}}");
        idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:ReadfreeJSBridge.callbacks['__yycb__2']("));
    }

    @Test
    public void thePagesDialogIsShownWithItsTitleAndText() {
        ARouter.getInstance().build("/readfree/webview").withString("key_url", ApiConfig.baseUrl + "/h5/help/index").navigation();
        WebViewActivity page = open(nextScreen());
        WebView web = webViewOf(page);
        shadowOf(web).getWebViewClient().onPageStarted(web, ApiConfig.baseUrl + "/h5/help/index", null);
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("_ReadfreeJSBridge");

        // The title and content in showDialog's data go into a dialog; both texts are then
        // searched for anywhere in its decor view.
        bridge.call("invoke", "showDialog", "{\"callbackId\":\"__yycb__1\",\"data\":{\"title\":\"活动规则\",\"content\":\"每日签到得书币\"}}");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(withText(root, "活动规则"));
        assertNotNull(withText(root, "每日签到得书币"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsFourPagesFromTheServer() throws Exception {
        // setup() runs the activity through create, start and resume, so the version text is
        // already set.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：1.0.5", ((TextView) about.findViewById(R.id.tv_current_version)).getText().toString());

        // Each pair holds the view to click and the string resource that the opened page's title
        // must equal.
        int[][] links = {{R.id.view_business_cooperation_bg, R.string.about_business_cooperation},
                {R.id.tv_about_user_agreement, R.string.about_user_agreement},
                {R.id.tv_about_privacy_policy, R.string.about_privacy_policy},
                {R.id.tv_about_jurisdiction_explain, R.string.about_jurisdiction_explain}};
        for (int[] link : links) {
            about.findViewById(link[0]).performClick();
            WebViewActivity page = open(nextScreen());
            WebView web = webViewOf(page);
            String url = shadowOf(web).getLastLoadedUrl();
            // what the browser fetches from the server and reports while the page loads
            String html;
            // The page is fetched from the server, so the reported title is the one in its HTML,
            // as a browser would read it.
            try (InputStream in = new URL(url).openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            // indexOf("<title>") + 7 skips the seven characters of the opening tag; for
            // "<title>About</title>" the substring is "About".
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
            assertEquals(text(link[1]), title(page));
        }
    }

    @Test
    public void customerServiceRunsUpToTheChatService() {
        // the terms were accepted at the app's first start
        ((ReaderApplication) RuntimeEnvironment.getApplication()).initThirdPartySdks();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountFragment tab = new AccountFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Nothing is customised before the click, so the non-null value afterwards shows that the
        // click set it.
        assertNull(QiyuOptionsHolder.options.uiCustomization);

        tab.getView().findViewById(R.id.fl_service).performClick();
        // the chat SDK is a stand-in that opens nothing; the app has set up its options for it
        assertNotNull(QiyuOptionsHolder.options.uiCustomization);
        // The host activity starts no screen after the click.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void anAdvertsApkIsQueuedAfterConfirmingAndAPagesFileToo() {
        // Releasing first drops any helper left by an earlier test, so getInstance builds a fresh
        // one; the finally releases it again even when an assertion fails.
        AdMateAdvertHelper.getInstance().release();
        AdMateAdvertHelper helper = AdMateAdvertHelper.getInstance();
        try {
            // The "?v=2" query does not reach the title: the queued title is just the last path
            // segment, "reader-plus.apk".
            String apk = server.baseUrl() + "/apk/reader-plus.apk?v=2";
            ARouter.getInstance().build("/readfree/download/ad/apk").withString("url", apk).withString("id", "ad-1").navigation();
            Intent confirm = nextScreen();
            assertEquals(AdDownloadApkActivity.class.getName(), confirm.getComponent().getClassName());
            open(confirm);
            Dialog dialog = ShadowDialog.getLatestDialog();
            withText(dialog.getWindow().getDecorView(), text(R.string.download_dialog_sure_text)).performClick();
            // Confirming leads to the enqueue later, so the count is polled rather than read at
            // once.
            idleUntil(() -> shadowOf(downloads()).getRequestCount() == 1);
            Cursor queued = downloads().query(new DownloadManager.Query());
            assertTrue(queued.moveToFirst());
            assertEquals(apk, queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
            assertEquals("reader-plus.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_TITLE)));
        } finally {
            helper.release();
        }

        // This half uses the same DownloadManager, so a count of 2 means the page's file was
        // queued after the APK.
        ARouter.getInstance().build("/readfree/webview").withString("key_url", ApiConfig.baseUrl + "/h5/help/index").navigation();
        WebView web = webViewOf(open(nextScreen()));
        String file = server.baseUrl() + "/files/guide.pdf";
        // The WebView's download callback enqueues and toasts without idling, since the count and
        // the toast are asserted straight after it.
        shadowOf(web).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 100);
        assertEquals(2, shadowOf(downloads()).getRequestCount());
        assertEquals(text(R.string.webview_downLoading_tip), lastToast());
    }
}
