/*
 * Bundles the inputs for requesting a share link: the share kind, the activity id, whether the
 * entity is a book or a program, the entity id and an optional order id. Instances are attached to
 * ClientContent through shareUrlParams and are serialized along with it.
 */
package com.evronia.readfree.social.share.model;

import java.io.Serializable;

public class ShareUrlParams implements Serializable {

    private static final long serialVersionUID = 6969144342481864223L;

    // 分享类型
    private int shareType;
    // 活动id
    private long activityId;
    // 专辑类型 1书籍 2节目
    private int entityType;
    // 专辑id
    private long entityId;
    // 订单id
    private long orderId;

    //==============常量===============
    public static final int ENTITY_TYPE_BOOK = 1;
    public static final int ENTITY_TYPE_PROGRAM = 2;

    // 赠送购买
    public static final int SHARE_TYPE_PAY_FOR_SEND = 25;
    // 拼团
    public static final int SHARE_TYPE_GROUP_PURCHASE = 26;
    // 分享免费看
    public static final int SHARE_TYPE_SHARE_FREE = 27;
    // 买一赠一
    public static final int SHARE_TYPE_PAY_ONE_SEND_ONE = 28;

    /**
     * The four-argument form leaves orderId at 0.
     */
    public ShareUrlParams(int shareType, long activityId, int entityType, long entityId) {
        this.shareType = shareType;
        this.activityId = activityId;
        this.entityType = entityType;
        this.entityId = entityId;
    }

    public ShareUrlParams(int shareType, long activityId, int entityType, long entityId, long orderId) {
        this.shareType = shareType;
        this.activityId = activityId;
        this.entityType = entityType;
        this.entityId = entityId;
        this.orderId = orderId;
    }

    /**
     * The SHARE_TYPE_* constants give the codes 25 to 28, but neither the constructors nor the
     * setter restrict shareType to them.
     */
    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public long getActivityId() {
        return activityId;
    }

    /**
     * Takes an int that widens into the long field, so an activity id beyond the int range can
     * only be set through a constructor.
     */
    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
