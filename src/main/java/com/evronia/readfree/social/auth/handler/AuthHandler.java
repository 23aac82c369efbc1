/*
 * Base for the social-login handlers: a subclass starts a login in authorize and reports to the
 * shared AuthCallback, tagged with the requestCode given at construction. Activity results go
 * through dispatchResult, which passes only two request codes on to handleResult.
 */
package com.evronia.readfree.social.auth.handler;

import android.app.Activity;
import android.content.Intent;

import com.evronia.readfree.social.auth.callback.AuthCallback;

public abstract class AuthHandler {

    protected Activity activity;
    protected AuthCallback callback;
    protected int requestCode;
    public abstract void authorize();

    public AuthHandler(Activity activity, int requestCode, AuthCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public AuthHandler setCallback(AuthCallback callback) {
        this.callback = callback;
        return this;
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        // Forward only the request codes of the SDK logins.
        if (requestCode == 11101 || requestCode == 32973) {
            handleResult(requestCode, resultCode, data);
        }
    }

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    /**
     * Subclasses check callback for null, so a result that arrives after release is dropped.
     */
    public void release() {
        activity = null;
        callback = null;
    }
}
