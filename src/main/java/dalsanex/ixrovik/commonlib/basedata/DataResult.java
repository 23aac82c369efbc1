/*
 * Generic wrapper pairing a payload of type T with an integer count.
 */
package dalsanex.ixrovik.commonlib.basedata;

/**
 * 数据结果封装
 */
public class DataResult<T> extends BaseModel {
    private static final long serialVersionUID = -8221370923989823342L;

    public int count;
    public T data;
}
