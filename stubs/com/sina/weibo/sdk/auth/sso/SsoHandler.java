/*
 * Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler (Sina Weibo SDK, old api.share API; a service that can't be
 * had here).
 * authorize(..) makes no account: it reports onCancel() to the listener, posted to the main
 * thread (the SDK answers after its own screen closes). authorizeCallBack(..) has nothing to
 * route.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
