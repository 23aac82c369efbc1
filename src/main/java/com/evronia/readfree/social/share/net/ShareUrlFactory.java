/*
 * Holds one static share-link factory whose body ignores all five parameters.
 */
package com.evronia.readfree.social.share.net;

import com.evronia.readfree.social.share.model.ShareUrl;

/**
 * 分享链接工厂类
 *
 */
public class ShareUrlFactory {

    // 目前始终返回null
    public static ShareUrl createShareUrl(int shareType, long activityId, int entityType, long entityId, long orderId) {
        return null;
    }
}
