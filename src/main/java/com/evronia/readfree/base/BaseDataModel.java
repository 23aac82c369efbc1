/*
 * Empty app-level model base over BaseModel that only fixes its serialVersionUID.
 */
package com.evronia.readfree.base;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class BaseDataModel extends BaseModel{

    private static final long serialVersionUID = -6060951149223018950L;

}
