package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * One read activity of a ReadActivityResult.
 */
public class ReadActivityInfo extends BaseModel {
    private static final long serialVersionUID = -2078512645372950186L;
}
