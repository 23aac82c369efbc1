/*
 * Stand-in for com.sina.weibo.sdk.api.share.IWeiboHandler (Sina Weibo SDK, old api.share API; a service that can't be
 * had here).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
