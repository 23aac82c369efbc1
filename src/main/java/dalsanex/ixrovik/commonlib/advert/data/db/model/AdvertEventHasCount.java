/*
 * Records an advert event together with a display count and the advert position id. The
 * four-argument constructor builds a new valid-exposure event stamped with the current time. The
 * seven-argument constructor sets every field from its arguments, autoId and time included, so
 * nothing is derived. Plain getters and setters expose each field.
 */
package dalsanex.ixrovik.commonlib.advert.data.db.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * Description：广告事件上报（曝光和点击）(带有count)
 */
public class AdvertEventHasCount extends BaseModel {
    private static final long serialVersionUID = -4593541785443151231L;

    // 自增Id
    private Long autoId;
    // 广告ID
    private long id;
    // 广告的类型
    private int type;
    // 事件类型，3为有效曝光
    private int op;
    // 事件发生时间戳，毫秒
    private long time;
    // 展示次数
    private long count;
    // 广告位Id
    private long pageId;

    /**
     * Leaves autoId null and every primitive field at zero until setters run.
     */
    public AdvertEventHasCount() {

    }

    /**
     * 有效展示的方法调用
     *
     * @param id     广告Id
     * @param type   广告类型
     * @param pageId 广告位Id
     * @param count  展示次数
     */
    public AdvertEventHasCount(long id, int type, long pageId, long count) {
        this.id = id;
        this.type = type;
        // op is fixed rather than passed in, so every event built here counts as valid exposure
        // (3), whatever the caller intends.
        this.op = 3;
        this.pageId = pageId;
        this.count = count;
        // The system clock is read at construction, in milliseconds, so the object should be built
        // when the exposure happens, not later.
        time = System.currentTimeMillis();
    }

    /**
     * @param autoId 自增Id
     * @param id     广告Id
     * @param type   广告类型
     * @param op     广告事件类型
     * @param time   事件时间
     * @param count  展示次数
     * @param pageId 广告位Id
     */
    public AdvertEventHasCount(Long autoId, long id, int type, int op, long time, long count, long pageId) {
        // autoId may be null here; time is taken as given and the clock is not read.
        this.autoId = autoId;
        this.id = id;
        this.type = type;
        this.op = op;
        this.time = time;
        this.count = count;
        this.pageId = pageId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }
}
