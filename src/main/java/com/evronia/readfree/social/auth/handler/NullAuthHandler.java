/*
 * Handler that does nothing: authorize starts no login, handleResult ignores every result, and the
 * callback is never called.
 */
package com.evronia.readfree.social.auth.handler;

import android.app.Activity;
import android.content.Intent;

import com.evronia.readfree.social.auth.callback.AuthCallback;

public class NullAuthHandler extends AuthHandler {

    public NullAuthHandler(Activity activity, int requestCode, AuthCallback callback) {
        super(activity, requestCode, callback);
    }

    @Override
    public void authorize() {

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }
}
