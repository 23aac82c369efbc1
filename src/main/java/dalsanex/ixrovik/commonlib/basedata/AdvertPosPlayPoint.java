/*
 * Pairs a long advert position id with an integer position value, both private and exposed through
 * getter and setter pairs. The no-argument constructor leaves both at zero until the setters run.
 */
package dalsanex.ixrovik.commonlib.basedata;

public class AdvertPosPlayPoint extends BaseModel {
    private static final long serialVersionUID = -7010107228692758732L;
    private long advertPosId;     // 广告位 ID
    private int advertPosPoint;  // 广告位位置

    public AdvertPosPlayPoint(long advertPosId, int advertPosPoint) {
        this.advertPosId = advertPosId;
        this.advertPosPoint = advertPosPoint;
    }

    public AdvertPosPlayPoint() {
    }

    public long getAdvertPosId() {
        return advertPosId;
    }

    public void setAdvertPosId(long advertPosId) {
        this.advertPosId = advertPosId;
    }

    public int getAdvertPosPoint() {
        return advertPosPoint;
    }

    public void setAdvertPosPoint(int advertPosPoint) {
        this.advertPosPoint = advertPosPoint;
    }
}
