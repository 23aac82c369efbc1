/*
 * Opens the share screen for a ClientContent. launch rejects a null content with a
 * RuntimeException, then startShareActivity builds an Intent for ClientShareActivity and starts
 * it. One lazily created instance, which holds no state of its own, serves every call.
 */
package com.evronia.readfree.social.share.launch;

import android.content.Context;
import android.content.Intent;

import com.evronia.readfree.social.share.model.ClientContent;
import com.evronia.readfree.social.share.ui.ClientShareActivity;

/**
 * 启动分享操作
 *
 */
public class ShareLauncher {
    private static ShareLauncher instance;

    public static ShareLauncher getInstance() {
        if (instance == null) {
            instance = new ShareLauncher();
        }
        return instance;
    }

    /**
     * 创建分享的信息内容
     *
     * @return 客户端分享实体
     */
    public ClientContent createContent() {
        return new ClientContent();
    }

    public void launch(Context mContext, ClientContent clientContent) {
        if (clientContent == null) {
            throw new RuntimeException("the param cannot be empty");
        }
        startShareActivity(mContext, clientContent);
    }

    public void startShareActivity(Context mContext, ClientContent clientContent) {
        Intent i = new Intent(mContext, ClientShareActivity.class);
        // ClientContent goes in as a Serializable extra, so its nested ClientExtra and
        // ShareUrlParams are serialized with it.
        i.putExtra("data", clientContent);
        i.putExtra("fromWeb", clientContent.isFromWeb());

        mContext.startActivity(i);
    }
}
