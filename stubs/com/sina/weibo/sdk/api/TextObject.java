/*
 * Stand-in for com.sina.weibo.sdk.api.TextObject (Sina Weibo SDK, old api.share API; a service that can't be
 * had here).
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
