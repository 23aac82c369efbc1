/*
 * Receives the results that WeChat sends back after a login-authorization or share request and
 * turns them into EventBus events. onCreate and onNewIntent pass each incoming intent to the
 * IWXAPI, which calls back onResp. onResp routes by response type to the auth or share handler and
 * then finishes the activity, whose exit animation is suppressed.
 */
package com.evronia.readfree.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.social.auth.model.AuthState;
import com.evronia.readfree.social.auth.model.AuthWeChatToken;
import com.evronia.readfree.social.share.model.ShareState;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayUtils.setStatusBar(this, false);

        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        this.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that is already running gets the new intent here, so its result is handled
        // too.
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == 1) {
            handleAuthResp(baseResp);
        } else if (baseResp.getType() == 2) {
            handleShareResp(baseResp);
        }
        // Runs for every response, including types that neither handler takes, so no response
        // leaves the activity open.
        finish();
    }

    // 发送授权登录请求之后，打开授权界面，在用户选择了授权或取消之后的回调处理
    private void handleAuthResp(BaseResp resp) {
        // Only type-1 responses reach this point, and they are cast to SendAuth.Resp.
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        String code = authResp.code;
        int errorCode = authResp.errCode;

        final Bundle bundle = new Bundle();
        authResp.toBundle(bundle);

        // Success needs both a zero error code and a non-empty code. A zero error code with an
        // empty code still posts AuthState(1).
        if (errorCode == 0 && !TextUtils.isEmpty(code)) {
            EventBus.getDefault().post(new AuthState(0,
                    new AuthWeChatToken(code)));
        } else {
            EventBus.getDefault().post(new AuthState(1));
        }
    }

    // 发送微信分享之后的回调处理
    private void handleShareResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only success is posted sticky, so a subscriber that registers after this
                // activity finishes still receives it. A user cancel posts ShareState(2), and
                // every other code posts ShareState(1).
                EventBus.getDefault().postSticky(new ShareState(0));
                break;
            case BaseResp.ErrCode.ERR_COMM:
                EventBus.getDefault().post(new ShareState(1));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().post(new ShareState(2));
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                EventBus.getDefault().post(new ShareState(1));
                break;
            default:
                EventBus.getDefault().post(new ShareState(1));
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animation resources removes the exit transition.
        overridePendingTransition(0, 0);
    }
}
