/*
 * Share payload model holding a title, content text and image for a shared item.
 */
package com.evronia.readfree.module.webview.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * DESC：分享数据
 */
public class DigestInfo extends BaseModel {
	private static final long serialVersionUID = 4229193994876499604L;

	public String shareTitle;
	public String shareContent;
	public String shareImage;

}
