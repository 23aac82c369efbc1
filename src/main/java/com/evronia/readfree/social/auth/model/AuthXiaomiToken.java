/*
 * Builds a login token from Xiaomi OAuth results, copying only the access token; a null result
 * yields an empty token.
 */
package com.evronia.readfree.social.auth.model;

import com.xiaomi.account.openauth.XiaomiOAuthResults;

/**
 * 小米登录返回Token定义
 */

public class AuthXiaomiToken extends AuthBaseToken {

    public static AuthXiaomiToken parse(XiaomiOAuthResults result) {
        AuthXiaomiToken token = new AuthXiaomiToken();
        if (result != null) {
            token.setAccessToken(result.getAccessToken());
        }
        return token;
    }
}
