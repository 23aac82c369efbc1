/*
 * Adds a nickname and cover to the base token; with no setters, both stay null unless filled by
 * reflection.
 */
package com.evronia.readfree.social.auth.model;

/**
 * 华为登录返回Token定义，带有帐号的昵称和头像
 */
public class AuthHuaweiToken extends AuthBaseToken {

    private String nickName;
    private String cover;

    public String getNickName() {
        return nickName;
    }

    public String getCover() {
        return cover;
    }
}
