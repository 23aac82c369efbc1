/*
 * Wraps a one-key login result: the whole input string becomes the token's open id, with no
 * parsing.
 */
package com.evronia.readfree.social.auth.model;

/**
 * 一键登录Token
 */

public class AuthOneKeyToken extends AuthBaseToken {

    public static AuthOneKeyToken parse(String str) {
        AuthOneKeyToken token = new AuthOneKeyToken();
        token.setOpenId(str);
        return token;
    }
}
