/*
 * Records one ad event with its ad id, type, event kind, material type and book id. The
 * five-argument constructor stamps the time from the current clock. The no-argument one leaves
 * every field at zero or null, to be filled through the setters.
 */
package dalsanex.ixrovik.commonlib.advert.data.db.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * Description：广告事件上报（曝光和点击）
 */
public class AdvertEvent extends BaseModel {
    private static final long serialVersionUID = 1L;

    // 自增Id
    private Long autoId;
    // 广告ID
    private long id;
    // 广告的类型
    private int type;
    // 事件类型，1为点击，3为有效曝光
    private int op;
    // 事件发生时间戳，毫秒
    private long time;
    // 播放时长
    private long playTime;
    // 书籍（资源）Id
    private long bookId;
    // 素材类型
    private int materialType;

    /**
     * In this form, time stays 0 and autoId stays null until set.
     */
    public AdvertEvent() {
    }

    /**
     * @param id           广告Id
     * @param type         广告类型
     * @param op           广告事件类型
     * @param materialType 素材类型
     * @param bookId       书籍（资源）Id
     */
    public AdvertEvent(long id, int type, int op, int materialType, long bookId) {
        this.id = id;
        this.type = type;
        this.op = op;
        this.materialType = materialType;
        this.bookId = bookId;
        // The time is taken at construction, so an event built at 1,000 ms and reported at 5,000
        // ms still gives 1,000 from getTime.
        time = System.currentTimeMillis();
    }

    /**
     * Null until a key is assigned, because the field is a Long; unboxing it into a long while
     * null throws NullPointerException.
     */
    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getPlayTime() {
        return playTime;
    }

    /**
     * The five-argument constructor doesn't set playTime, so it stays 0 unless set here.
     */
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }
}
