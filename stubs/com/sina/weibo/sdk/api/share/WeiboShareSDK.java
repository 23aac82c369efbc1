/*
 * Stand-in for com.sina.weibo.sdk.api.share.WeiboShareSDK (Sina Weibo SDK, old api.share API; a service that can't be
 * had here).
 * The API it makes answers as if no Weibo app were installed: isWeiboAppInstalled() is false,
 * getWeiboAppSupportAPI() is -1, sendRequest(..) sends nothing and returns false, and
 * handleWeiboResponse(..) finds no answer in the intent and returns false (the handler is not
 * called). The share code then takes its own "Weibo not installed" path (share failed).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new UnavailableWeiboShareAPI();
    }

    private static final class UnavailableWeiboShareAPI implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return -1;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }
    }
}
