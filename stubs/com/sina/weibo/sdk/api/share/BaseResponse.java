/*
 * Stand-in for com.sina.weibo.sdk.api.share.BaseResponse (Sina Weibo SDK, old api.share API; a service that can't be
 * had here). The answer of the Weibo app to a share; never produced here.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {

    /** 0 = sent, 1 = cancelled, 2 = failed. */
    public int errCode;
    public String errMsg;
    public String transaction;
}
