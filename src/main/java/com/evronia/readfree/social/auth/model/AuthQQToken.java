/*
 * Holds a QQ login token parsed from JSON, adding an expiry string to the base fields.
 */
package com.evronia.readfree.social.auth.model;

import org.json.JSONObject;

/**
 * QQ登录返回Token定义
 */

public class AuthQQToken extends AuthBaseToken {

    private String expires;

    /**
     * A null argument yields an empty token; optString turns any missing key into an empty string.
     */
    public static AuthQQToken parse(JSONObject json) {
        AuthQQToken token = new AuthQQToken();
        if (json != null) {
            token.setOpenId(json.optString("openid"));
            token.setAccessToken(json.optString("access_token"));
            token.setExpires(json.optString("expires_in"));
        }
        return token;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

}
