/*
 * Stand-in for com.sina.weibo.sdk.api.BaseMediaObject (Sina Weibo SDK, old api.share API; a service that can't be
 * had here). Base of the objects a Weibo message carries.
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
