/*
 * Routes link clicks in a WebView. http and https links load normally. Every other scheme is
 * consumed here: Android intent links and the app's own lazyreadfree links are dispatched
 * directly, and the rest go to UrlHandler. Any SSL error cancels the page load.
 */
package com.evronia.readfree.webview.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.UrlHandler;

import java.net.URISyntaxException;

public class WebClient extends WebViewClient {

    private Context context;
    private UrlHandler urlHandler;

    /**
     * The context must be an Activity because it is cast for UrlHandler; any other Context throws
     * ClassCastException here.
     */
    public WebClient(Context context) {
        this.context = context;
        urlHandler = new UrlHandler((Activity) context);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // non-http links are always consumed here, handled or not
        if (!handleSpecialUrl(url, view)) {
            // Reached when the special handler declines, for example an intent link that fails to
            // parse or a scheme it does not know.
            urlHandler.handleUrl(view, url);
        }
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the request, so a page with a certificate problem never loads.
        handler.cancel();
    }

    /**
     * Returns true when the url was dealt with. Returns false only for an unparsable intent link,
     * a null context or an unknown scheme.
     */
    private boolean handleSpecialUrl(String url, WebView view) {
        if (url.startsWith("intent://")) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
            }
            if (intent == null || context == null) {
                return false;
            }
            // Adding BROWSABLE and clearing the component and selector makes the system resolve
            // the intent by implicit matching only, so a link cannot name a specific component.
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when startActivity throws, for example when no app handles the
            // intent, so the link is still not passed on.
            return true;
        } else if (url.startsWith("lazyreadfree://")) {
            if (!"lazyreadfree://".equals(url)) {
                ReadFreeRouter.jumpByUri(context, url);
            }
            return true;
        } else if (url.contains("about/download")) {
            return true;
        }

        return false;
    }

}
