/*
 * Declares the MVP contract for the web view screen. The view type has no members beyond BaseView.
 * The presenter holds the page url and title, shares the page and reports the share result back to
 * it, tags urls with user parameters and stops location updates.
 */
package com.evronia.readfree.webview.contract;

import android.webkit.WebView;

import dalsanex.ixrovik.commonlib.baseui.contract.BaseContract;

public interface WebViewContract {

    /**
     * Adds nothing to BaseView; it serves as the type the presenter is given.
     */
    interface View2 extends BaseContract.BaseView {
    }

    /**
     * Callers store url and title with setUrl and setTitle before shareWithCallback, and call
     * notifyResult once the share outcome is known.
     */
    interface Presenter extends BaseContract.Presenter {
        /**
         * 设置title
         */
        void setTitle(String title);

        /**
         * 设置url
         */
        void setUrl(String url);

        /**
         * 第三方分享传入参数 成功回调
         *
         * @param callbackId 回调函数id
         */
        void shareWithCallback(String callbackId);

        /**
         * 给url添加统一标识符userId mparam并加密
         */
        String appendParams(final String url);

        /**
         * 回调分享结果给页面
         *
         * @param webView
         * @param success 是否成功：true、成功、false、失败
         */
        void notifyResult(WebView webView, boolean success);

        /**
         * 设置回调延迟时间
         *
         * @param delayTime delayTime
         */
        void setCallbackDelay(long delayTime);

        /**
         * 关闭定位
         */
        void stopLocation();
    }
}
