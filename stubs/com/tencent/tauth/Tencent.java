/*
 * Stand-in for com.tencent.tauth.Tencent (QQ open SDK: QQ sign-in and share; a service that
 * can't be had here). Called members only.
 *  - login(..) signs in as the QQ user whose open id is signInOpenId (by default the one that the
 *    server stand-in's users.json binds to its test user; a test may set another, which the server
 *    doesn't know): it reports onComplete({openid, access_token, expires_in}) to the listener
 *    (posted to the main thread, as the SDK answers after its own screen closes).
 *  - shareToQQ(..) / shareToQzone(..) share nothing: they report onError(UiError) (failed).
 *  - isSessionValid() is false unless a caller set both a token and an open id itself.
 *  - getQQToken() carries the open id set, for UserInfo's profile.
 *  - onActivityResultData(..) finds no QQ result to route and returns false.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** Error code reported when the QQ service is not available in this build. */
    public static final int ERROR_UNAVAILABLE = -6;
    /** The QQ user who signs in; only a test's own call changes it. */
    public static String signInOpenId = "stub_openid_10001";

    private final QQToken qqToken;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return openId != null && !openId.isEmpty() && accessToken != null && !accessToken.isEmpty();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openId = signInOpenId;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onComplete(new JSONObject().put("openid", openId)
                                .put("access_token", "stub_token_" + openId).put("expires_in", "7776000"));
                    } catch (JSONException e) {
                        listener.onError(new UiError(ERROR_UNAVAILABLE, e.getMessage(), null));
                    }
                }
            });
        }
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener, "QQ share is not available in this build");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener, "Qzone share is not available in this build");
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
        qqToken.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    static void reportUnavailable(final IUiListener listener, final String message) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_UNAVAILABLE, message, null));
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
