/*
 * Stand-in for com.sina.weibo.sdk.api.share.BaseRequest (Sina Weibo SDK, old api.share API; a service that can't be
 * had here). Base of the share requests.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
