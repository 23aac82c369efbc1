/*
 * Request from page script: callbackId names the reply target, and JsData carries the item's text,
 * links and package name, plus refresh, copy and per-target share switches that each default to
 * true.
 */
package com.evronia.readfree.module.webview.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class JsCallback<T> extends BaseModel {

    public String callbackId;
    public JsData data;

    public static class JsData extends BaseModel {
        public String id;
        public String title;
        public String desc;
        public String content;
        public boolean refresh = true;
        public boolean copy = true;
        public boolean wechat = true;
        public boolean timeline = true;
        public boolean qq = true;
        public boolean qzone = true;
        public boolean weibo = true;
        public String imageUrl;
        public String url;
        public String pkgName;
    }
}
