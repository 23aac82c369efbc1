/*
 * Stand-in for com.tencent.connect.auth.QQToken (QQ open SDK; a service that can't be had here).
 * The app only passes it from Tencent.getQQToken() to new UserInfo(..); it carries the open id set
 * on that Tencent.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    public String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
