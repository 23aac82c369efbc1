/*
 * Serializable user record of cover, id, nickname, isV value and state, exposed only through
 * getters and setters with no checks or conversions.
 */
package com.evronia.readfree.webview.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class WebUserInfo extends BaseModel {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 8967203304258867517L;

    /**
     * 用户封面
     */
    private String cover;

    /**
     * 用户id
     */
    private long userId;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * Stored as an int, not a boolean; nothing here limits its values.
     */
    private int isV;

    /**
     * 用户状态
     */
    private long userState;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getIsV() {
        return isV;
    }

    public void setIsV(int isV) {
        this.isV = isV;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getUserState() {
        return userState;
    }

    public void setUserState(long userState) {
        this.userState = userState;
    }
}
