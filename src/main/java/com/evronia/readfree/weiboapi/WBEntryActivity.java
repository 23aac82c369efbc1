/*
 * Receives share results from the Weibo SDK and rebroadcasts them as ShareState events on the
 * default EventBus, then closes without animation. onCreate creates and registers the share API
 * and handles the launching intent. onNewIntent passes later intents to the same api instance, so
 * it does nothing if onCreate has not set it.
 */
package com.evronia.readfree.weiboapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.social.share.model.ShareState;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.greenrobot.eventbus.EventBus;

public class WBEntryActivity extends Activity implements IWeiboHandler.Response {

    /**
     * 微博分享接口实例
     */
    private IWeiboShareAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setStatusBar(this, false);
        api = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        api.registerApp();
        api.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (api != null) {
            api.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Maps the SDK error code to a ShareState value: 0 posts 0, 1 posts 2, and 2 or any other
        // code posts 1. The activity finishes after every response, whatever the code.
        switch (baseResponse.errCode) {
            case 0:
                EventBus.getDefault().post(new ShareState(0));
                break;
            case 1:
                EventBus.getDefault().post(new ShareState(2));
                break;
            case 2:
                EventBus.getDefault().post(new ShareState(1));
                break;
            default:
                EventBus.getDefault().post(new ShareState(1));
                break;
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition, so the screen disappears at
        // once.
        overridePendingTransition(0, 0);
    }
}
