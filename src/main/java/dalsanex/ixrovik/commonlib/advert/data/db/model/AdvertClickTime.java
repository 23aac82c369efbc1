/*
 * Holds one advert click: the target it happened on, the publish-position type and the click
 * timestamp, plus an object id that stays null until setId is called.
 */
package dalsanex.ixrovik.commonlib.advert.data.db.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * Description：广告点击
 */
public class AdvertClickTime extends BaseModel {
    private static final long serialVersionUID = -5479314085652653083L;

    /**
     * Boxed, so an id that was never set reads as null rather than 0.
     */
    private Long id;
    // 目标ID
    private long targetId;
    // 广告发布位置类型
    private int publishType;
    // 广告点击时间
    private long clickTime;

    public AdvertClickTime() {
    }

    /**
     * Leaves id null; callers that need an id must call setId afterwards.
     */
    public AdvertClickTime(long targetId, int publishType, long clickTime) {
        this.targetId = targetId;
        this.publishType = publishType;
        this.clickTime = clickTime;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
