/*
 * Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler (Sina Weibo SDK, old api.share API; a service that can't be
 * had here).
 * authorize(..) signs in as the Weibo user whose uid is signInUid (by default the one that the
 * server stand-in's users.json binds to its test user; a test may set another, which the server
 * doesn't know): it reports onComplete with the SDK's bundle (uid, access_token, refresh_token,
 * expires_in), posted to the main thread (the SDK answers after its own screen closes).
 * authorizeCallBack(..) has nothing to route.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    /** The Weibo user who signs in; only a test's own call changes it. */
    public static String signInUid = "stub_uid_10001";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Bundle values = new Bundle();
        values.putString("uid", signInUid);
        values.putString("access_token", "stub_token_" + signInUid);
        values.putString("refresh_token", "stub_refresh_" + signInUid);
        values.putString("expires_in", "7776000");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
