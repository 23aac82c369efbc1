/*
 * Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage (Sina Weibo SDK, old api.share API; a service that can't be
 * had here).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
