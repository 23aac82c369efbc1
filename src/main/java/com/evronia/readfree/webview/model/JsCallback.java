/*
 * Carries a callback id together with nested content fields and per-option switches, with no logic
 * of its own.
 */
package com.evronia.readfree.webview.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class JsCallback<T> extends BaseModel {

    public JsData data;
    public String callbackId;

    public static class JsData extends BaseModel {
        /*内容id*/
        public String id;

        /*title*/
        public String title;

        /*描述*/
        public String desc;

        /*内容url*/
        public String url;

        /*内容封面*/
        public String imageUrl;

        public String content;

        /*app的包名*/
        public String pkgName;

        /**
         * These switches start as true, so an instance that never sets them has every option
         * enabled.
         */
        public boolean refresh = true;

        public boolean copy = true;

        public boolean wechat = true;

        public boolean timeline = true;

        public boolean qq = true;

        public boolean qzone = true;

        public boolean weibo = true;
    }
}
