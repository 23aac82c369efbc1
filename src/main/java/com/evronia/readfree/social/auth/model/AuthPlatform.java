/*
 * Integer constants 0 to 6 naming the login platforms, grouped by the Platform IntDef for lint
 * checks.
 */
package com.evronia.readfree.social.auth.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 授权平台定义
 */

public class AuthPlatform {

    public static final int QQ = 0;
    public static final int WECHAT = 1;
    public static final int WEIBO = 2;
    public static final int XIAOMI = 3;
    public static final int HUAWEI = 4;
    public static final int ONE_KEY = 5;
    public static final int ACCOUNT = 6;

    /**
     * Source retention keeps the annotation for compile-time checks only; at runtime these are
     * plain ints.
     */
    @IntDef({QQ, WECHAT, WEIBO, XIAOMI, HUAWEI, ONE_KEY, ACCOUNT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
    }

}
