/*
 * Prepares web page urls for the app and shares pages through ShareLauncher. appendParams tags
 * urls on the host accepted by isAudiobookHost with a uid and an encrypted, url-encoded mparam
 * built from token and device id, and keeps that mparam in a field. stripMparam removes it again
 * before sharing, so appendParams has to run on the page's url first. setUrl and setTitle store
 * what shareWithCallback shares, and notifyResult reports the outcome by calling a page JavaScript
 * function named after the stored callback id.
 */
package com.evronia.readfree.webview.presenter;

import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.DeviceIds;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.google.gson.JsonObject;
import com.evronia.readfree.helper.DesCipher;
import com.evronia.readfree.social.share.launch.ShareLauncher;
import com.evronia.readfree.social.share.model.ClientExtra;
import com.evronia.readfree.webview.contract.WebViewContract;
import com.evronia.readfree.webview.location.LocationHelper;

import java.net.URLEncoder;
import java.util.Locale;

import io.reactivex.disposables.CompositeDisposable;

public class SharePresenter implements WebViewContract.Presenter {

    /**
     * Disposed as a whole in destroy.
     */
    private CompositeDisposable disposables;
    private Context context;
    private WebViewContract.View2 view;
    private String url;
    private String title;

    private String content;
    private String imageUrl;

    private String defaultImage;

    private String callbackId;
    private LocationManager locationManager;
    private LocationHelper locationHelper;
    /**
     * Encrypted, url-encoded mparam from the last appendParams call that added one; stripMparam
     * matches against this exact text.
     */
    private String mparamValue;

    double latitude = 0;
    double longitude = 0;

    public SharePresenter(Context context, WebViewContract.View2 view, View popupAnchorView) {
        this.context = context;
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void shareWithCallback(String callbackId) {
        LogUtil.log(6, "WebShare", url + "->" + title + "->" + content);
        // Stored so notifyResult can call back the page function with this id.
        this.callbackId = callbackId;
        shareWithFallback(url, title, content, imageUrl, defaultImage);

    }

    /**
     * 使用传入参数进行分享，如果没有再使用默认参数分享
     */
    private void shareWithFallback(String shareUrl, String shareTitle, String shareContent, String shareImage, String fShareImage) {
        // The mparam is removed first so the shared link does not carry the sharer's encrypted
        // token and device id.
        shareUrl = stripMparam(shareUrl);
        // The text "undefined" counts as no image, like an empty one. Priority is the page image,
        // then defaultImage, then none.
        if (StringUtils.isNotNullOrEmpty(shareImage) && !"undefined".equals(shareImage)) {
            doShare(shareUrl, shareTitle, shareContent, shareImage);
        } else {
            if (StringUtils.isNotNullOrEmpty(fShareImage) && !"undefined".equals(fShareImage)) {
                doShare(shareUrl, shareTitle, shareContent, fShareImage);
            } else {
                doShare(shareUrl, shareTitle, shareContent, null);
            }
        }

    }

    private void doShare(final String targetUrl, final String title, final String content, final String imageUrl) {
        ShareLauncher.getInstance().createContent()
                .title(title)
                .content(content)
                .targetUrl(targetUrl)
                .iconUrl(imageUrl)
                .fromWeb(true)
                .extraData(new ClientExtra(ClientExtra.Type.EVENT_DETAILS))
                .share(context);
    }


    /**
     * 如果含有mparam参数，就把该参数处理掉。
     */
    private String stripMparam(String url) {
        if (!StringUtils.isNullOrEmpty(url)) {
            // This branch fits urls made by appendParams, which puts mparam after a & following
            // uid. Example: .../p?uid=5&mparam=V becomes .../p?uid=5. The match is on the text of
            // the url, not on its parsed host.
            if (url.contains("audiobook.example") && url.contains("&mparam=")) {
                return url.replace("&mparam=" + mparamValue, "");
            }
        }
        if (!StringUtils.isNullOrEmpty(url)) {
            // Here mparam is the first query parameter. The parameter at ? and everything up to
            // the first & are dropped.
            if (url.contains("audiobook.example") && url.contains("?mparam=")) {
                //保留问号之前的部分
                int begin = url.indexOf("?");
                String front = begin == -1 ? url : url.substring(0, begin);
                //保留第一个&及之后的部分
                int end = url.indexOf("&");
                // With no & the whole query is dropped.
                String reare = end == -1 ? "" : url.substring(end, url.length());

                return front + reare;

            }
        }

        return url;
    }


    /**
     * 这个方法会给mparamValue赋值，stripMparam依赖该值。
     */
    @Override
    public String appendParams(final String url) {
        // A null url gives an empty string rather than null.
        if (url == null) {
            return "";
        }
        String urlTemp = url;

        try {
            Uri uri = Uri.parse(urlTemp);
            // Urls on other hosts come back unchanged.
            if (isAudiobookHost(uri)) {
                String token = "";
                String imei = "";
                boolean needAddmParam;

                // A token or imei already present in the url wins over the account token or the
                // device id.
                if (uri.getQueryParameter("token") != null) {
                    token = uri.getQueryParameter("token");
                } else {
                    token = AccountManager.getToken();
                }

                if (uri.getQueryParameter("imei") != null) {
                    imei = uri.getQueryParameter("imei");
                } else {
                    imei = DeviceIds.getDeviceEid(context, true);
                }

                // With neither value there is nothing to encrypt, so only uid is added.
                if (StringUtils.isEmpty(token) && StringUtils.isEmpty(imei)) {
                    needAddmParam = false;
                } else {
                    needAddmParam = true;
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("imei", imei);
                    jsonObject.addProperty("token", token);
                    // Example: token t and imei e give the JSON {"imei":"e","token":"t"}, which is
                    // encrypted, stripped of newlines and then url-encoded.
                    mparamValue = encrypt(jsonObject.toString());
                    mparamValue = mparamValue.replaceAll("\n", "");
                    mparamValue = URLEncoder.encode(mparamValue, "utf-8");
                    //移除里面的token和imei参数
                    urlTemp = DisplayUtils.removeUrlParam(urlTemp, "token");
                    urlTemp = DisplayUtils.removeUrlParam(urlTemp, "imei");
                }

                // 追加uid参数
                if (!urlTemp.contains("?")) {
                    urlTemp += "?uid=" + AccountManager.getUserId();
                } else {
                    urlTemp += "&uid=" + AccountManager.getUserId();
                }

                // mparam 不为空才添加上去
                if (needAddmParam) {
                    urlTemp += "&mparam=" + mparamValue;
                }
            }
        } catch (Exception e) {
            // On failure the url is returned with whatever changes were made before the exception.
            e.printStackTrace();
        }

        return urlTemp;
    }

    private boolean isAudiobookHost(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // Matches the host itself or any subdomain, ignoring case; a host that merely ends with
        // the name, with no dot before it, is rejected.
        return host.equals("audiobook.example") || host.endsWith(".audiobook.example");
    }

    /**
     * Encrypts with DesCipher under a fixed key and returns an empty string if encryption throws,
     * which leads to an empty mparam.
     */
    public String encrypt(String text) {
        final String key = "YOUR_MPARAM_KEY";
        try {
            String da = DesCipher.encrypt(text, key);
            return da;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void notifyResult(WebView webView, boolean isSuccess) {
        String id;
        // Without a stored callback id the page function shareResultCallback is called. Example:
        // callbackId cb1 with success gives javascript:cb1(true).
        if (StringUtils.isNullOrEmpty(callbackId)) {
            id = "shareResultCallback";
        } else {
            id = callbackId;
        }
        if (isSuccess) {
            final String finalUrl = "javascript:" + id + "(true)";
            webView.loadUrl(finalUrl);
        } else {
            final String finalUrl = "javascript:" + id + "(false)";
            webView.loadUrl(finalUrl);
        }
    }


    @Override
    public void destroy() {
        disposables.dispose();
    }

    @Override
    public void stopLocation() {
        // Updates are removed only when both the manager and the helper are set. Both are then
        // cleared, so a second call does nothing.
        if (locationManager != null) {
            if (locationHelper != null) {
                locationManager.removeUpdates(locationHelper);
                locationHelper.clearCallback();
                locationManager = null;
                locationHelper = null;
            }
        }
    }

    @Override
    public void setCallbackDelay(long delayTime) {
    }
}
