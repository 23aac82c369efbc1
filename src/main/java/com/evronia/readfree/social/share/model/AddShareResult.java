/*
 * Holds the payload of the add-share reply: points gained, the number of unlocked chapters and
 * which unlock kind applied. ShareApi fills it from JSON and ShareReporter hands it to its
 * callback.
 */
package com.evronia.readfree.social.share.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * 解锁对应数据实体类
 */
public class AddShareResult extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * 解锁分享普通类型
     */
    public static final int SHARE_UNLOCK_TYPE_NORMAL = 0;
    /**
     * 解锁分享整本类型
     */
    public static final int SHARE_UNLOCK_TYPE_SHARE_WHOLE = 1;
    /**
     * 解锁分享单章类型
     */
    public static final int SHARE_UNLOCK_TYPE_SHARE_CHAPTER = 2;

    // ======== 接口返回参数 ===========
    // 获取的听点数
    private int addPoint;
    // 分享解锁章节数
    private int unlockCount;
    // 分享解锁类型
    private int shareUnlockType;

    public int getAddPoint() {
        return addPoint;
    }

    public void setAddPoint(int addPoint) {
        this.addPoint = addPoint;
    }

    public int getUnlockCount() {
        return unlockCount;
    }

    public void setUnlockCount(int unlockCount) {
        this.unlockCount = unlockCount;
    }

    /**
     * The SHARE_UNLOCK_TYPE_* constants give the codes 0 to 2 for this value, and ClientExtra's
     * ACTIVITY_TYPE_* use the same numbers.
     */
    public int getShareUnlockType() {
        return shareUnlockType;
    }

    public void setShareUnlockType(int shareUnlockType) {
        this.shareUnlockType = shareUnlockType;
    }
}
