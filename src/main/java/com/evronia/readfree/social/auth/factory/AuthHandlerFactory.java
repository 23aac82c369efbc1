/*
 * Maps a platform constant to the login handler for that platform, passing the activity, the
 * constant and an optional callback through to its constructor. Constants without a case here,
 * such as XIAOMI and ACCOUNT, and any out-of-range value get a NullAuthHandler rather than an
 * exception.
 */
package com.evronia.readfree.social.auth.factory;

import android.app.Activity;

import com.evronia.readfree.social.auth.callback.AuthCallback;
import com.evronia.readfree.social.auth.handler.AuthHandler;
import com.evronia.readfree.social.auth.handler.HuaweiAuthHandler;
import com.evronia.readfree.social.auth.handler.NullAuthHandler;
import com.evronia.readfree.social.auth.handler.OneKeyAuthHandler;
import com.evronia.readfree.social.auth.handler.QqAuthHandler;
import com.evronia.readfree.social.auth.handler.WeChatAuthHandler;
import com.evronia.readfree.social.auth.handler.WeiboAuthHandler;
import com.evronia.readfree.social.auth.model.AuthPlatform;

public class AuthHandlerFactory {

    /**
     * Builds a handler with no callback attached.
     */
    public static AuthHandler create(Activity activity, int platform) {
        return create(activity, platform, null);
    }


    /**
     * The platform parameter carries no IntDef annotation, so lint does not check callers; the
     * default branch absorbs unknown values.
     */
    public static AuthHandler create(Activity activity, int platform, AuthCallback listener) {
        switch (platform) {
            case AuthPlatform.QQ:
                return new QqAuthHandler(activity, platform, listener);
            case AuthPlatform.WECHAT:
                return new WeChatAuthHandler(activity, platform, listener);
            case AuthPlatform.WEIBO:
                return new WeiboAuthHandler(activity, platform, listener);
            case AuthPlatform.HUAWEI:
                return new HuaweiAuthHandler(activity, platform, listener);
            case AuthPlatform.ONE_KEY:
                return new OneKeyAuthHandler(activity, platform, listener);
            default:
                return new NullAuthHandler(activity, platform, listener);
        }
    }
}
