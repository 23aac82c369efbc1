/*
 * Stand-in for com.tencent.tauth.IUiListener (QQ open SDK; a service that can't be had here).
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
