package com.evronia.readfree.social.auth.model;

import android.os.Bundle;

/**
 * 微博登录返回Token定义
 */
public class AuthWeiboToken extends AuthBaseToken {

    private String refreshToken;
    private String expiresIn;

    /**
     * Reads the keys of the Weibo SDK's authorisation bundle; a null bundle gives an empty token.
     */
    public static AuthWeiboToken parse(Bundle bundle) {
        AuthWeiboToken token = new AuthWeiboToken();
        if (bundle != null) {
            token.setOpenId(bundle.getString("uid"));
            token.setAccessToken(bundle.getString("access_token"));
            token.refreshToken = bundle.getString("refresh_token");
            token.expiresIn = bundle.getString("expires_in");
        }
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }
}
