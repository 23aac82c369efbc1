package com.evronia.readfree.social.auth.handler;

import android.app.Activity;
import android.content.Intent;

import com.evronia.readfree.social.auth.callback.AuthCallback;

/**
 * 华为帐号登录。The Huawei account SDK (HMS) is not part of this app, so no authorisation can be
 * had: authorize reports a failure message, which the login screen shows as the Huawei error.
 */
public class HuaweiAuthHandler extends AuthHandler {

    public HuaweiAuthHandler(Activity activity, int requestCode, AuthCallback callback) {
        super(activity, requestCode, callback);
    }

    @Override
    public void authorize() {
        if (callback != null) {
            callback.notifyMessage(requestCode, "");
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }
}
