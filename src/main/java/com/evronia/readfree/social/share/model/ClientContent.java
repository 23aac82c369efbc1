/*
 * Describes one share request: display text, icon and link, flags for web origin, reward and link
 * fetching, plus an optional ClientExtra and ShareUrlParams. Each setter-style method returns the
 * same instance so that calls can be chained. share(Context) passes the built object to
 * ShareLauncher, which serializes it into the share screen's Intent. Every field travels through
 * Java serialization, so any field added must also be Serializable or transient.
 */
package com.evronia.readfree.social.share.model;

import android.content.Context;

import com.evronia.readfree.social.share.launch.ShareLauncher;

import java.io.Serializable;

/**
 * 分享信息
 *
 */
public class ClientContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title; // 分享标题
    private String content; //  分享内容
    private String iconUrl; // 分享图片地址
    private String targetUrl; // 分享跳转链接

    private boolean isFromWeb; // 是否来自网页
    private boolean isNeedHandsel; // 判断是否需要送听币
    private boolean isNeedGetUrl; // 判断是否需要获取分享链接

    private String playUrl; // 播放链接
    private ClientExtra mExtraData; // 额外数据
    private ShareUrlParams shareUrlParams; // 获取分享链接需要的参数

    /**
     * Chained setters change this instance and return it, with no copy, so reusing one instance
     * for a second share carries over earlier values.
     */
    public ClientContent title(String title) {
        this.title = title;
        return this;
    }

    public ClientContent content(String content) {
        this.content = content;
        return this;
    }

    public ClientContent iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public ClientContent targetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ClientContent playUrl(String playUrl) {
        this.playUrl = playUrl;
        return this;
    }

    /**
     * ShareLauncher reads this flag and also puts it into the Intent as its own boolean extra.
     */
    public ClientContent fromWeb(boolean isFromWeb) {
        this.isFromWeb = isFromWeb;
        return this;
    }

    public ClientContent needHandsel(boolean isNeedHandsel) {
        this.isNeedHandsel = isNeedHandsel;
        return this;
    }

    public ClientContent needGetUrl(boolean isNeedGetUrl) {
        this.isNeedGetUrl = isNeedGetUrl;
        return this;
    }

    public ClientContent extraData(ClientExtra mExtraData) {
        this.mExtraData = mExtraData;
        return this;
    }

    public ClientContent shareUrlParams(ShareUrlParams shareUrlParams) {
        this.shareUrlParams = shareUrlParams;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isFromWeb() {
        return isFromWeb;
    }

    public boolean isNeedHandsel() {
        return isNeedHandsel;
    }

    public boolean isNeedGetUrl() {
        return isNeedGetUrl;
    }

    public ClientExtra getExtraData() {
        return mExtraData;
    }

    public ShareUrlParams getShareUrlParams() {
        return shareUrlParams;
    }

    /**
     * Goes through the shared ShareLauncher. The launcher's null check cannot fail here because
     * this object is what gets passed.
     */
    public void share(Context context) {
        ShareLauncher.getInstance().launch(context, this);
    }
}
