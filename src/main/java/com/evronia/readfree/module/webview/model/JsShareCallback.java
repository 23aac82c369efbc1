/*
 * Share setup from page script: a callbackId plus JsShareData, which holds one entry per share
 * target and a defaults entry. Every target class extends Common without adding fields, so each
 * carries title, desc, url and imageUrl, and the subclass only marks the target.
 */
package com.evronia.readfree.module.webview.model;

import java.io.Serializable;

public class JsShareCallback implements Serializable {
	public String callbackId;
	public JsShareData data;

	public static class JsShareData implements Serializable {
		public Weibo weibo;
		public Qzone qzone;
		public QQ qq;
		public Wechat wechat;
		public Timeline timeline;
		public Default defaults;
	}

	public static class Common implements Serializable {
		public String title;
		public String desc;
		public String url;
		public String imageUrl;
	}

	public static class Weibo extends Common {
	}

	public static class Qzone extends Common {
	}

	public static class QQ extends Common {
	}

	public static class Wechat extends Common {
	}

	public static class Timeline extends Common {
	}

	public static class Default extends Common {
	}

}
