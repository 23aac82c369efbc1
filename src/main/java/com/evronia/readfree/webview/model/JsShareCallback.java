/*
 * Holds share content per channel under a callback id, with one slot in JsShareData for each
 * channel plus a default. Every channel class extends Common without adding fields, so all carry
 * the same title, description, url and image url and differ only by type.
 */
package com.evronia.readfree.webview.model;

import java.io.Serializable;

public class JsShareCallback implements Serializable {

    public String callbackId;
    public JsShareData data;

    public static class JsShareData implements Serializable {

        public Wechat wechat;
        public Timeline timeline;
        public QQ qq;
        public Qzone qzone;
        public Weibo weibo;
        /**
         * Named defaults because default is a reserved word in Java.
         */
        public Default defaults;
    }

    public static class Common implements Serializable {
        public String title;
        public String desc;
        public String url;
        public String imageUrl;
    }

    public static class Wechat extends Common {
    }

    public static class Timeline extends Common {
    }

    public static class QQ extends Common {
    }

    public static class Qzone extends Common {
    }

    public static class Weibo extends Common {
    }

    public static class Default extends Common {
    }

}
