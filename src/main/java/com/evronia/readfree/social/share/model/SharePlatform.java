/*
 * Integer ids 0 to 5 for share targets, passed as the platform argument to ShareReporter.
 */
package com.evronia.readfree.social.share.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SharePlatform {
    public static final int WECHAT = 0; // 微信好友
    public static final int WECHAT_MOMENTS = 1; // 微信朋友圈
    public static final int QQ = 2; // QQ好友
    public static final int QZONE = 3; // QQ空间
    public static final int WEIBO = 4; // 微博
    public static final int OTHER = 5; // 其他渠道

    /**
     * Source-only annotation without elements, so the compiler drops it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
    }
}
