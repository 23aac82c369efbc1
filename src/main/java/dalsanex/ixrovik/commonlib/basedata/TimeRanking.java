/*
 * Serializable pair of a display name and an integer range type.
 */
package dalsanex.ixrovik.commonlib.basedata;

/**
 * 时间排行
 */
public class TimeRanking extends BaseModel {
    private static final long serialVersionUID = -4711506415608759087L;

    public String name;
    public int rangeType;
}
