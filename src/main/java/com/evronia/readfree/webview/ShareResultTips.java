/*
 * Turns a share outcome into the tip text to show: status 0 success, 1 failure, 2 cancelled, and
 * any other status an empty string. On success it also removes the sticky ShareState event from
 * EventBus, so later subscribers don't receive the old result.
 */
package com.evronia.readfree.webview;

import android.content.Context;

import com.evronia.readfree.R;
import com.evronia.readfree.social.share.model.ShareState;

import org.greenrobot.eventbus.EventBus;

public class ShareResultTips {
    public static String getShareResultTip(Context mContext, ShareState shareState) {
        String message = "";
        switch (shareState.status) {
            case 0://成功
                //清除旧消息
                ShareState stickyEvent = EventBus.getDefault().getStickyEvent(ShareState.class);
                if (stickyEvent != null) {
                    EventBus.getDefault().removeStickyEvent(stickyEvent);
                }
                message = mContext.getResources().getString(R.string.tips_share_success);
                break;
            case 1://失败
                message = mContext.getResources().getString(R.string.tips_share_error);
                break;
            case 2://取消
                message = mContext.getResources().getString(R.string.tips_share_cancel);
                break;
        }
        return message;
    }
}
