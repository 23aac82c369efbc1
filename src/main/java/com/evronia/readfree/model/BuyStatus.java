/*
 * Declares the two purchase states as int constants, 0 for not bought and 1 for bought, plus a
 * Status annotation kept only in source.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BuyStatus extends BaseModel {

    public static final int NOTBUY = 0;
    public static final int YETBUY = 1;
    private static final long serialVersionUID = 8540046484648833868L;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

}
