/*
 * Keeps the response code given at construction; the inherited token fields stay null until set.
 */
package com.evronia.readfree.social.auth.model;

/**
 * 微信授权返回的code，之后用它换取access token
 */
public class AuthWeChatToken extends AuthBaseToken {

    private String respCode;

    public AuthWeChatToken(String respCode) {
        this.respCode = respCode;
    }

    public String getRespCode() {
        return respCode;
    }
}
