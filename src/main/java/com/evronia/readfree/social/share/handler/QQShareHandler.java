/*
 * Shares content to QQ or Qzone through the Tencent SDK by sending a Bundle of text fields and
 * image URLs. The constructor creates the listener and SDK instance that every later call reuses.
 * The SDK's reply, fed in through handleActivityResult, reaches that listener, which reports
 * outcomes as ShareState events on the default EventBus, not through the ShareCallback field.
 */
package com.evronia.readfree.social.share.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.evronia.readfree.social.R;
import com.evronia.readfree.social.share.model.ClientContent;
import com.evronia.readfree.social.share.model.ShareState;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareHandler extends ShareHandler {

    private IUiListener uiListener;
    private Tencent tencent;

    public QQShareHandler(Activity activity, int platform, ClientContent content) {
        super(activity, platform, content);
        // Each outcome posts a ShareState with its own code, 0 for complete, 1 for error and 3 for
        // cancel, so subscribers tell outcomes apart by these values.
        uiListener = new IUiListener() {

            @Override
            public void onComplete(Object response) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ShareState(0));
                System.out.println("QQ_onComplete");
            }

            @Override
            public void onError(UiError error) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ShareState(1));
                System.out.println("QQ_onError");
            }

            @Override
            public void onCancel() {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ShareState(3));
                System.out.println("QQ_onCancel");
            }
        };
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());

    }

    @Override
    public void share() {
        // 3: 分享到QQ空间
        if (platform == 3) {
            // Qzone takes its images as a list, so its parameters are built separately from the
            // plain QQ share below.
            tencent.shareToQzone(activity, buildQzoneParams(content),
                    uiListener);
        } else {
            tencent.shareToQQ(activity,
                    buildShareParams(content), uiListener);
        }
    }

    /**
     * Left empty because this handler sends image URLs and never loads a bitmap.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap) {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the SDK, which parses it and calls back into uiListener.
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * Title and image get defaults when empty, while summary and target URL pass through as given.
     */
    private Bundle buildShareParams(ClientContent content) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", content.getTargetUrl());
        params.putString("title", getTitleOrDefault(content.getTitle()));
        params.putString("summary", content.getContent());
        params.putString("imageUrl", getImageOrDefault(content.getIconUrl()));
        params.putString("appName", activity.getString(R.string.app_name));
        return params;
    }

    /**
     * Same fields as the QQ share minus the app name, with the image wrapped in a one-element
     * list.
     */
    private Bundle buildQzoneParams(ClientContent content) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getTitleOrDefault(content.getTitle()));//标题
        params.putString("summary", content.getContent());//内容
        params.putString("targetUrl", content.getTargetUrl());//目标Url
        params.putStringArrayList("imageUrl", getImageUrlList(content.getIconUrl()));
        return params;
    }

    /**
     * Falls back to the app name for a null or empty title.
     */
    private String getTitleOrDefault(String text) {
        return TextUtils.isEmpty(text) ? activity.getString(R.string.app_name) : text;
    }

    private String getImageOrDefault(String image) {
        return TextUtils.isEmpty(image) ?
                "https://images.example/share_icon.png" : image;
    }

    /**
     * Always returns exactly one URL: the given one, or the fixed default when it is null or
     * empty.
     */
    private ArrayList<String> getImageUrlList(String image) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(image)) {
            list.add("https://images.example/share_icon.png");
        } else {
            list.add(image);
        }
        return list;
    }
}
