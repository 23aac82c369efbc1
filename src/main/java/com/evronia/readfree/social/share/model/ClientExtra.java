/*
 * Carries the type-specific details that go with a ClientContent: what kind of thing is shared,
 * its name, the voice and owner names, the unlock activity kind and two flags. It is built with a
 * constructor, or with build(Type) followed by chained methods that return this. It travels inside
 * ClientContent's serialized form.
 */
package com.evronia.readfree.social.share.model;

import dalsanex.ixrovik.commonlib.utils.StringUtils;

import java.io.Serializable;

/**
 * 分享额外数据
 *
 */
public class ClientExtra implements Serializable {
    private static final long serialVersionUID = -1537611108382675889L;

    /**
     * 解锁分享普通类型
     */
    public static final int ACTIVITY_TYPE_NORMAL = 0;
    /**
     * 解锁分享整本类型
     */
    public static final int ACTIVITY_TYPE_SHARE_WHOLE = 1;
    /**
     * 解锁分享单章类型
     */
    public static final int ACTIVITY_TYPE_SHARE_CHAPTER = 2;

    private Type actionType; // 活动类型
    private String entityName; // 分享实体名称
    private String voiceName; // 主播名称
    private String ownerName; // 作者信息或者发起人信息
    public int activityType; // 是否是解锁活动[0 普通分享 1 分享整本解锁 2 分享单章解锁]
    private boolean isAnchor; // 是否主播
    private boolean isInBookStack; // 该专辑是否在我的书架中

    /**
     * Leaves the names null, isAnchor and isInBookStack false, and activityType at 0.
     */
    public ClientExtra(Type actionType) {
        this.actionType = actionType;
    }

    /**
     * Sets everything except activityType, which stays 0, and isInBookStack, which stays false.
     */
    public ClientExtra(Type actionType, String entityName, String voiceName, String ownerName, boolean isAnchor) {
        this.actionType = actionType;
        this.entityName = entityName;
        this.voiceName = voiceName;
        this.ownerName = ownerName;
        this.isAnchor = isAnchor;
    }

    public static ClientExtra build(Type actionType) {
        return new ClientExtra(actionType);
    }

    public ClientExtra actionType(Type actionType) {
        this.actionType = actionType;
        return this;
    }

    public ClientExtra entityName(String entityName) {
        this.entityName = entityName;
        return this;
    }

    public ClientExtra ownerName(String ownerName) {
        this.ownerName = ownerName;
        return this;
    }

    /**
     * Replaces both the full-width comma and the ASCII comma with the enumeration mark 、, so
     * "A,B，C" becomes "A、B、C". Null or empty input is stored unchanged. Each regex pattern is a
     * single literal character, so replaceAll acts as a plain replace here.
     */
    public ClientExtra formatOwnerName(String ownerName) {
        if (StringUtils.isNotNullOrEmpty(ownerName)) {
            if ((ownerName.contains("，") || ownerName.contains(","))) {
                ownerName = ownerName.replaceAll("，", "、").replaceAll(",", "、");
            }
        }
        this.ownerName = ownerName;
        return this;
    }

    public ClientExtra voiceName(String voiceName) {
        this.voiceName = voiceName;
        return this;
    }

    public ClientExtra isAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
        return this;
    }

    public Type getActionType() {
        return actionType;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public boolean isInBookStack() {
        return isInBookStack;
    }

    /**
     * Returns this, so it chains like the other builder methods instead of following the void
     * setter convention.
     */
    public ClientExtra setInBookStack(boolean inBookStack) {
        isInBookStack = inBookStack;
        return this;
    }

    public int getActivityType() {
        return activityType;
    }

    /**
     * The value is not range-checked, so numbers outside 0 to 2 are stored as given. The public
     * field can also be written directly, bypassing this method.
     */
    public ClientExtra setActivityType(int activityType) {
        this.activityType = activityType;
        return this;
    }

    public enum Type {
        BOOK("书籍"),
        PROGRAM("节目"),
        BOOK_SECTION("书籍章节"),
        PROGRAM_SECTION("节目声音"),
        READ("阅读"),
        PERSON("个人主页"),
        LISTEN("听单"),
        GROUP("听友会"),
        POST("听友会帖子"),
        SPECIAL("专题"),
        INVITE("邀请好友"),
        TOPIC("听友会话题"),
        REBATE_RED("红包"),
        EVENT_DETAILS("活动详情"),
        GROUP_PURCHASE("拼团"),
        PAY_FOR_SEND("赠送购买"),
        PAY_ONE_SEND_ONE("买一赠一"),
        SHARE_FREE("分享免费看"),
        UNKNOW("未知");

        /**
         * The constructor body is empty, so the description labels exist only in source and no
         * accessor returns them.
         */
        Type(String description) {
        }
    }

}
