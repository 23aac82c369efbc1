/*
 * Describes one button on a share panel as a name, an int icon value and an action id, with a
 * getter and setter for each. ACTION_WX_FRIEND through ACTION_MORE (0 to 5) have the same values
 * as SharePlatform's WECHAT through OTHER. Ids 6 to 8 (web refresh, link copy and ACTION_LRTY)
 * have no SharePlatform counterpart.
 */
package com.evronia.readfree.social.share.model;

import java.io.Serializable;

public class ClientPanel implements Serializable {

    private static final long serialVersionUID = -350950649962275002L;

    public static final int ACTION_WX_FRIEND = 0; // 分享给微信好友
    public static final int ACTION_WX_MOMENT = 1; // 分享到微信朋友圈
    public static final int ACTION_QQ = 2; // 分享到QQ好友
    public static final int ACTION_QZONE = 3; // 分享到QQ空间
    public static final int ACTION_WEIBO = 4; // 分享到微博
    public static final int ACTION_MORE = 5; // 更多,弹出系统分享面板
    public static final int ACTION_WEB_REFRESH = 6; // 用于Web刷新按钮
    public static final int ACTION_WEB_COPY = 7; // 用于Web复制链接
    public static final int ACTION_LRTY = 8; // 用于加入听友会

    /**
     * These fields are public and also have setters, so any holder can change a panel item in
     * place.
     */
    public String flagName; // 名称
    public int flagIcon; // 图标
    public int flagId; // 标识

    public ClientPanel(String flagName, int flagIcon, int flagId) {
        this.flagName = flagName;
        this.flagIcon = flagIcon;
        this.flagId = flagId;
    }

    public int getFlagId() {
        return flagId;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public String getFlagName() {
        return flagName;
    }

    public void setFlagName(String flagName) {
        this.flagName = flagName;
    }

    public int getFlagIcon() {
        return flagIcon;
    }

    public void setFlagIcon(int flagIcon) {
        this.flagIcon = flagIcon;
    }

}
