/*
 * Routes links from a WebView either to the app's own router or to whatever system activity
 * handles ACTION_VIEW for the URI.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;

/**
 * 网页中非 http 链接的处理：应用内页面链接（lazyreadfree://page/）按路由打开，其他交给系统（电话、邮件、其他应用）
 */
public class UrlHandler {
    private final Activity activity;

    public UrlHandler(Activity activity) {
        this.activity = activity;
    }

    public void handleUrl(WebView view, String url) {
        // This uses contains rather than startsWith, so the marker matches anywhere in the URL,
        // including inside a query string.
        if (url.contains("lazyreadfree://page/")) {
            ReadFreeRouter.jumpByUri(activity, url);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
