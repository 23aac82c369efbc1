/*
 * Receives a login's outcome for one platform constant, either as a parsed token or as a plain
 * text message.
 */
package com.evronia.readfree.social.auth.callback;

import com.evronia.readfree.social.auth.model.AuthBaseToken;
import com.evronia.readfree.social.auth.model.AuthPlatform;

/**
 * 登录回调
 */

public interface AuthCallback {

    void notifyToken(@AuthPlatform.Platform int platform, AuthBaseToken token);

    void notifyMessage(@AuthPlatform.Platform int platform, String message);

}
