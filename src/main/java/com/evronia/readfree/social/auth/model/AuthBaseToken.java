/*
 * Holds the openId, accessToken and unionId that the platform token types share; all three start
 * null and change only through the setters.
 */
package com.evronia.readfree.social.auth.model;

/**
 * 授权返回Token的公共部分：openId、accessToken，微信另有unionId
 */
public class AuthBaseToken {

    private String openId;
    private String accessToken;
    /**
     * Stays null in tokens built by AuthWeiboToken.parse, which never sets it.
     */
    private String unionId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
