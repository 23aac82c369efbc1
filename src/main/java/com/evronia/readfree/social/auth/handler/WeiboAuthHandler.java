/*
 * Logs in through the Weibo SDK's single-sign-on flow and reports an AuthWeiboToken through the
 * callback. The constructor registers the share API and builds AuthInfo once; each authorize call
 * creates a new SsoHandler and starts it with a listener. handleResult feeds the activity result
 * to that SsoHandler, which calls the listener, and then drops it. A token is passed on only with
 * both open id and access token; an exception sends a message and a cancel sends nothing.
 */
package com.evronia.readfree.social.auth.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evronia.readfree.social.auth.callback.AuthCallback;
import com.evronia.readfree.social.auth.model.AuthWeiboToken;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthHandler extends AuthHandler {

    private IWeiboShareAPI weiboApi;
    private AuthInfo authInfo;
    /**
     * Set by authorize and cleared by handleResult; while it is null, activity results are
     * ignored.
     */
    private SsoHandler ssoHandler;

    public WeiboAuthHandler(Activity activity, int requestCode, AuthCallback callback) {
        super(activity, requestCode, callback);
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
        authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://app.site.example", "follow_app_official_microblog");
    }

    @Override
    public void authorize() {
        ssoHandler = new SsoHandler(activity, authInfo);
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                AuthWeiboToken token = AuthWeiboToken.parse(bundle);
                String openId = token.getOpenId();
                String accessToken = token.getAccessToken();
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                    if (callback != null) {
                        callback.notifyToken(requestCode, token);
                    }
                } else {
                    if (callback != null) {
                        callback.notifyMessage(requestCode, "fuck");
                    }
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                if (callback != null) {
                    callback.notifyMessage(requestCode, "fuck");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            // Cleared so a second result with no new authorize in between is ignored.
            ssoHandler = null;
        }
    }
}
