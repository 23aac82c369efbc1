/*
 * Starts a WeChat login by sending a SendAuth request through the registered IWXAPI. authorize
 * first checks that the WeChat app is installed and that its supported API level reaches a fixed
 * minimum, showing a toast and stopping if not. Nothing comes back through this class:
 * handleResult does nothing and the callback is never called here.
 */
package com.evronia.readfree.social.auth.handler;

import android.app.Activity;
import android.content.Intent;

import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.social.R;
import com.evronia.readfree.social.auth.callback.AuthCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatAuthHandler extends AuthHandler {

    private IWXAPI wxApi;

    public WeChatAuthHandler(Activity activity, int requestCode, AuthCallback callback) {
        super(activity, requestCode, callback);
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean isWxInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public boolean isWxApiSupported() {
        return wxApi.getWXAppSupportAPI() >= 0x21020001;
    }

    @Override
    public void authorize() {
        if (!isWxInstalled()) {
            ToastUtils.showToastRes(R.string.toast_weixin_not_install);
            return;
        }

        if (!isWxApiSupported()) {
            ToastUtils.showToastRes(R.string.toast_weixin_not_support);
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Each request gets a new state, the prefix followed by the current milliseconds.
        req.state = "readfree" + System.currentTimeMillis();
        wxApi.sendReq(req);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }

}
