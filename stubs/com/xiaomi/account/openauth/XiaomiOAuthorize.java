/*
 * Stand-in for com.xiaomi.account.openauth.XiaomiOAuthorize (Xiaomi account OAuth SDK; a service
 * that can't be had here). startGetAccessToken(..) opens nothing and makes no account: the future
 * it returns answers getResult() with OperationCanceledException, the SDK's "user cancelled".
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;

public class XiaomiOAuthorize {

    private long appId;
    private String redirectUrl;
    private int[] scope;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        this.scope = scope;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() throws OperationCanceledException {
                throw new OperationCanceledException("Xiaomi sign-in is not available in this build");
            }
        };
    }
}
