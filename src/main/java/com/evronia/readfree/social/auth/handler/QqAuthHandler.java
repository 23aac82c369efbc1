/*
 * Logs in through the QQ SDK and turns its reply into an AuthQQToken for the callback. The class
 * is its own IUiListener: authorize passes this to login, and handleResult hands activity results
 * to the SDK, which then calls onComplete, onError or onCancel here. notifyToken is reached only
 * when open id and access token are both non-empty; otherwise, and on SDK errors, a message is
 * sent, while a cancel sends nothing.
 */
package com.evronia.readfree.social.auth.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evronia.readfree.social.auth.callback.AuthCallback;
import com.evronia.readfree.social.auth.model.AuthQQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqAuthHandler extends AuthHandler implements IUiListener {

    private Tencent tencent;

    public QqAuthHandler(Activity activity, int requestCode, AuthCallback callback) {
        super(activity, requestCode, callback);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
    }

    @Override
    public void authorize() {
        if (!tencent.isSessionValid()) {
            // With a valid session authorize logs out instead, and no listener is passed, so that
            // call reports nothing.
            tencent.login(activity, "all", this);
        } else {
            tencent.logout(activity);
        }
    }

    @Override
    public void onComplete(Object response) {
        // The response is cast to JSONObject; any other type throws ClassCastException.
        AuthQQToken token = AuthQQToken.parse((JSONObject) response);
        String openId = token.getOpenId();
        String accessToken = token.getAccessToken();
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.notifyToken(requestCode, token);
            }
        } else {
            if (callback != null) {
                callback.notifyMessage(requestCode, "fuck");
            }
        }
    }

    @Override
    public void onError(UiError e) {
        if (callback != null) {
            callback.notifyMessage(requestCode, "fuck");
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }
}
