/*
 * Shares content to WeChat through its open SDK as a webpage or music message with a thumbnail.
 * share() obtains the bitmap, from the icon URL via the asynchronous loadThumbnail or from the app
 * logo at once, and all sending happens in onImageLoaded, which checks the client is installed and
 * new enough before picking the scene from the platform value.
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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareHandler extends ShareHandler {

    private IWXAPI wxApi;

    public WeChatShareHandler(Activity activity, int platform, ClientContent content) {
        super(activity, platform, content);
        // The API object is created and registered with the app id once per handler, before any
        // request is sent.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void share() {
        // A null or empty icon URL skips the image pipeline and uses the bundled logo straight
        // away.
        if (!TextUtils.isEmpty(content.getIconUrl())) {
            loadThumbnail(DisplayUtils.toUri(content.getIconUrl()));
        } else {
            onImageLoaded(loadAppLogo());
        }
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // Each failed check has already shown its own toast; the callback then gets the platform
        // with a null result.
        if (!isWxInstalled()) {
            if (listener != null) {
                listener.onShared(platform, null);
            }
            return;
        }

        if (!isWxApiSupported()) {
            if (listener != null) {
                listener.onShared(platform, null);
            }
            return;
        }

        // 1: 分享到微信朋友圈
        if (platform == 1) {
            wxApi.sendReq(buildRequest(SendMessageToWX.Req.WXSceneTimeline, content, bitmap));
        } else { // 默认分享到微信好友
            wxApi.sendReq(buildRequest(SendMessageToWX.Req.WXSceneSession, content, bitmap));
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Assembles the request; the scene is one of the SDK's Req constants chosen in onImageLoaded.
     */
    protected SendMessageToWX.Req buildRequest(int scene, ClientContent content, Bitmap bitmap) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(content);
        req.message = buildMediaMessage(content, bitmap);
        req.scene = scene;
        return req;
    }

    private WXMediaMessage buildMediaMessage(ClientContent content, Bitmap bitmap) {
        WXMediaMessage mediaMessage;
        // Without a play URL the target URL is sent as a webpage; with one, the target URL becomes
        // the music page and the play URL the audio stream.
        if (TextUtils.isEmpty(content.getPlayUrl())) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = content.getTargetUrl();
            mediaMessage = new WXMediaMessage(webpageObject);
        } else {
            WXMusicObject musicObject = new WXMusicObject();
            musicObject.musicUrl = content.getTargetUrl();
            musicObject.musicDataUrl = content.getPlayUrl();
            mediaMessage = new WXMediaMessage(musicObject);
        }

        mediaMessage.title = content.getTitle();
        mediaMessage.description = content.getContent();
        // The bitmap is compressed without recycling, so the caller keeps ownership of it.
        mediaMessage.thumbData = compressBitmap(bitmap, false);
        return mediaMessage;
    }

    /**
     * Webpage shares use the title as the transaction string; music shares use "music" followed by
     * the current time in milliseconds.
     */
    private String buildTransaction(ClientContent content) {
        if (TextUtils.isEmpty(content.getPlayUrl())) {
            return content.getTitle();
        }
        return "music" + System.currentTimeMillis();
    }

    private boolean isWxInstalled() {
        if (wxApi.isWXAppInstalled()) {
            return true;
        }

        ToastUtils.showToastResDuration(R.string.share_tips_uninstall_wx, 1L);
        return false;
    }

    /**
     * Requires the client's reported API level to reach the SDK's timeline support level, even for
     * chat shares.
     */
    private boolean isWxApiSupported() {
        if (wxApi.getWXAppSupportAPI() >=
                com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
            return true;
        }

        ToastUtils.showToastTextDuration(activity.getString(R.string.share_tips_version_error), 1);
        return false;
    }
}
