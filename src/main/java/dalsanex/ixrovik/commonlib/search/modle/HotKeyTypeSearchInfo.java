/*
 * Declares only a serialVersionUID; any data it carries comes from BaseModel.
 */
package dalsanex.ixrovik.commonlib.search.modle;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * 一组按类型划分的热门搜索词
 */
public class HotKeyTypeSearchInfo extends BaseModel {
    private static final long serialVersionUID = 1L;
}
