/*
 * Holds the title, text and image url of an excerpt to share, as a serializable model with no
 * logic of its own.
 */
package com.evronia.readfree.webview.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class DigestInfo extends BaseModel {

    private static final long serialVersionUID = 4229193994876499604L;
    /**
     * 摘录分享的标题
     */
    public String shareTitle;

    /**
     * 摘录分享的内容
     */
    public String shareContent;

    /**
     * 摘录分享的图片的url
     */
    public String shareImage;
}
