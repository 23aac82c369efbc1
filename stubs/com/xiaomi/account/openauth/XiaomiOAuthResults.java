/*
 * Stand-in for com.xiaomi.account.openauth.XiaomiOAuthResults (Xiaomi account OAuth SDK; a
 * service that can't be had here). Never produced by this stand-in: no sign-in succeeds.
 */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {

    private final String accessToken;

    private XiaomiOAuthResults(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
