/*
 * Pairs a string key with one long value. Both are set by the constructor and can be replaced
 * through the setters. Nothing here checks the key for null or the value's range.
 */
package dalsanex.ixrovik.commonlib.advert.data.db.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * Description：悬浮广告点击（关闭）时间，按 key 保存
 */
public class AdvertClickTimeSuspend extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String key;
    // 点击时间
    private long value;

    public AdvertClickTimeSuspend(String key, long value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
