/*
 * Serializable base for data models whose toString renders the object as JSON through
 * DateVersionUtil.
 */
package dalsanex.ixrovik.lib.aly.model;

import dalsanex.ixrovik.lib.aly.net.DateVersionUtil;

import java.io.Serializable;

/** 数据模型的基类 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return DateVersionUtil.toJsonString(this);
    }
}
