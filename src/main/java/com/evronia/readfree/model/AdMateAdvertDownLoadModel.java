/*
 * Two-level data shape: an integer result code ret, plus a nested bean that holds a click id and a
 * destination link as public strings.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class AdMateAdvertDownLoadModel extends BaseModel {
    private static final long serialVersionUID = -7779378761759890808L;
    public int ret;
    public AdMateAdvertDownLoadBean data;

    public static class AdMateAdvertDownLoadBean extends BaseModel {
        private static final long serialVersionUID = -6494979188243168806L;
        public String clickid;
        public String dstlink;
    }
}
