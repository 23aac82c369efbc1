/*
 * Wraps one share status code, from 0 to 3, meaning success, failure, cancel or other.
 */
package com.evronia.readfree.social.share.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享状态回调
 */
public class ShareState extends BaseModel {

    private static final long serialVersionUID = -7860019155734202199L;

    public static final int SUCCESS = 0; // 分享成功
    public static final int FAILURE = 1; // 分享失败
    public static final int CANCEL = 2; // 取消分享
    public static final int OTHER = 3; // 其它

    /**
     * Has no elements and source retention, so it constrains nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Public and mutable. The constructor does not check it against the four codes.
     */
    public int status;

    public ShareState(int status) {
        this.status = status;
    }
}
