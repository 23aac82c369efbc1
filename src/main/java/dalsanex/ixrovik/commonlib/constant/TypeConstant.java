/*
 * Holds two int type codes: 1 for newly added audiobooks and 2 for newly added audiobook programs.
 */
package dalsanex.ixrovik.commonlib.constant;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class TypeConstant extends BaseModel {

    public static final int TYPE_NEW_BOOK = 1; // 有声书最新上新
    public static final int TYPE_NEW_PROGRAM = 2; // 有声书最新上新节目

    private static final long serialVersionUID = 6329317285744486242L;
}
