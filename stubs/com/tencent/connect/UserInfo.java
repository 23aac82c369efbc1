/*
 * Stand-in for com.tencent.connect.UserInfo (QQ open SDK; a service that can't be had here):
 * the QQ profile can't be fetched, so getUserInfo(..) reports onError(UiError) to the listener
 * on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(Tencent.ERROR_UNAVAILABLE,
                        "QQ user info is not available in this build", null));
            }
        });
    }
}
