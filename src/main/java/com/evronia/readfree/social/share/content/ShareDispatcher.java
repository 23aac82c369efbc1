/*
 * Builds the share handler for a platform code, first rewriting the content for that platform
 * through ShareContentFormatter so that each handler receives already-formatted text. Codes 0 and
 * 1 map to WeChat, 2 and 3 to QQ, and 4 to Weibo.
 */
package com.evronia.readfree.social.share.content;

import android.app.Activity;

import com.evronia.readfree.social.share.handler.QQShareHandler;
import com.evronia.readfree.social.share.handler.ShareHandler;
import com.evronia.readfree.social.share.handler.SystemShareHandler;
import com.evronia.readfree.social.share.handler.WeChatShareHandler;
import com.evronia.readfree.social.share.handler.WeiboShareHandler;
import com.evronia.readfree.social.share.model.ClientContent;

/**
 * 分发处理类
 *
 */

public class ShareDispatcher {

    public static ShareHandler create(Activity activity, int platform, ClientContent content) {
        //处理数据
        ShareContentFormatter.format(activity, platform, content);

        switch (platform) {
            case 0:      //微信好友
            case 1:   //微信朋友圈
                return new WeChatShareHandler(activity, platform, content);
            case 2:      //qq分享
            case 3:      //qq空间
                return new QQShareHandler(activity, platform, content);
            case 4:      //微博平台
                return new WeiboShareHandler(activity, platform, content);
            // Every other code, including 5, which the formatter handles in its Weibo summary
            // form, goes to SystemShareHandler.
            default:
                return new SystemShareHandler(activity, platform, content);
        }
    }

}
