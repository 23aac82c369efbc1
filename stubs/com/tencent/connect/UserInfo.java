/*
 * Stand-in for com.tencent.connect.UserInfo (QQ open SDK; a service that can't be had here):
 * getUserInfo(..) reports onComplete with the QQ profile of the token's open id (nickname
 * "QQ用户" and the open id's last four characters, gender 男, no picture) to the listener on the
 * main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final String openId = token.openId == null ? "" : token.openId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)))
                            .put("gender", "男").put("figureurl_qq_2", ""));
                } catch (JSONException e) {
                    listener.onError(new UiError(Tencent.ERROR_UNAVAILABLE, e.getMessage(), null));
                }
            }
        });
    }
}
