/*
 * Stand-in for com.sina.weibo.sdk.api.WeiboMessage (Sina Weibo SDK, old api.share API; a service that can't be
 * had here).
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public BaseMediaObject mediaObject;
}
