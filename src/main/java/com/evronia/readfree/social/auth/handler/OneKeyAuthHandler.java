/*
 * Gets a one-key login token from OneKeyLoginHelper and reports it through the callback. On
 * success the raw string is parsed into an AuthOneKeyToken; on failure an empty message is sent.
 * No activity result is involved, so handleResult does nothing.
 */
package com.evronia.readfree.social.auth.handler;

import android.app.Activity;
import android.content.Intent;

import dalsanex.ixrovik.onekey.OneKeyLoginHelper;

import com.evronia.readfree.social.auth.callback.AuthCallback;
import com.evronia.readfree.social.auth.model.AuthOneKeyToken;

public class OneKeyAuthHandler extends AuthHandler {

    public OneKeyAuthHandler(Activity activity, int requestCode, AuthCallback callback) {
        super(activity, requestCode, callback);
    }

    @Override
    public void authorize() {
        OneKeyLoginHelper.getInstance().requestToken(new OneKeyLoginHelper.TokenListener() {
            @Override
            public void onSuccess(String token) {
                // Checked when the token arrives, so a release before then drops the result.
                if (callback != null) {
                    callback.notifyToken(requestCode, AuthOneKeyToken.parse(token));
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.notifyMessage(requestCode, "");
                }
            }
        });
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }
}
