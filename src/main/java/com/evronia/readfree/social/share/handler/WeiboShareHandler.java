/*
 * Shares content text, and where possible the thumbnail image, to Weibo through its share SDK. As
 * in the WeChat handler, share() gets a bitmap from the icon URL or the app logo, and
 * onImageLoaded sends once the client is confirmed installed. The client's API level decides
 * between an image-and-text multi-message and a text-only message; title and target URL are not
 * sent.
 */
package com.evronia.readfree.social.share.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.social.R;
import com.evronia.readfree.social.share.model.ClientContent;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShareHandler extends ShareHandler {

    private IWeiboShareAPI weiboApi;

    public WeiboShareHandler(Activity activity, int platform, ClientContent content) {
        super(activity, platform, content);
        // Created and registered once per handler with the app key, before any request.
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
    }

    @Override
    public void share() {
        // A null or empty icon URL goes straight to the app logo without the image pipeline.
        if (!TextUtils.isEmpty(content.getIconUrl())) {
            loadThumbnail(DisplayUtils.toUri(content.getIconUrl()));
        } else {
            onImageLoaded(loadAppLogo());
        }
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // When the client is missing the toast is already shown, and the callback gets the
        // platform with a null result.
        if (!isWeiboInstalled()) {
            if (listener != null) {
                listener.onShared(platform, null);
            }
            return;
        }

        // 低版本微博客户端只支持纯文本分享
        int supportApiLevel = weiboApi.getWeiboAppSupportAPI();
        // Levels from 10351 up take the image path; anything lower, such as 10350, sends text only
        // and ignores the bitmap.
        if (supportApiLevel >= 10351) {
            sendWithImage(content, bitmap);
        } else {
            sendTextOnly(content);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void sendWithImage(ClientContent content, Bitmap bitmap) {
        weiboApi.sendRequest(activity, buildMultiMessageRequest(content, bitmap));
    }

    private void sendTextOnly(ClientContent content) {
        weiboApi.sendRequest(activity, buildTextRequest(content));
    }

    /**
     * The bitmap is handed to the SDK uncompressed, and only the content text accompanies it.
     */
    private SendMultiMessageToWeiboRequest buildMultiMessageRequest(ClientContent content, Bitmap bitmap) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        // 图片
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        weiboMultiMessage.imageObject = imageObject;

        // 文本
        TextObject textObject = new TextObject();
        textObject.text = content.getContent();
        weiboMultiMessage.textObject = textObject;

        // SendMultiMessageToWeiboRequest
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction is the current time in milliseconds, so two requests built in the same
        // millisecond share a value.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMultiMessage;
        return request;
    }

    /**
     * Text-only requests wrap the content text in a single-message WeiboMessage.
     */
    private SendMessageToWeiboRequest buildTextRequest(ClientContent content) {
        WeiboMessage weiboMessage = new WeiboMessage();
        // 文本
        TextObject textObject = new TextObject();
        textObject.text = content.getContent();
        weiboMessage.mediaObject = textObject;

        // SendMessageToWeiboRequest
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        return request;
    }

    private boolean isWeiboInstalled() {
        if (weiboApi.isWeiboAppInstalled()) {
            return true;
        }

        ToastUtils.showToastTextDuration(activity.getString(R.string.share_tips_uninstall_weibo), 1);
        return false;
    }
}
