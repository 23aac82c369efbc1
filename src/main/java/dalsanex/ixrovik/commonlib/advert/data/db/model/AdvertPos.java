/*
 * Describes an advert slot: its type, where and for which target it is published, how it is shown
 * and cached, which SDK ads it may use and which target ids it covers. The strategy string carries
 * slot positions separated by semicolons; converterPosSparseArr turns it into a list of integers,
 * and isSort reports whether showType marks the slot as sorted. Fields are set only through
 * setters, which check nothing.
 */
package dalsanex.ixrovik.commonlib.advert.data.db.model;

import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：广告位实体
 */
public class AdvertPos extends BaseModel {
    private static final long serialVersionUID = 4706319675199975010L;

    // 百度广告
    public static final int SDK_BAIDU_AD = 1;
    // 目标范围--所有数据
    public static final int TARGET_AD_ALL = -1;

    private long id;
    // 类型
    private int type;
    // 策略（以;分隔的位置）
    private String strategy;
    // 广告位发布类型
    private int publishType;
    // 广告所在的目标ID
    private long targetId;
    // 目标父ID
    private long parentTargetId;
    // 广告位显示类型，1是排序
    private int showType;
    // SDK广告列表
    private List<Integer> sdkAds;
    // 缓存时间
    private long cacheTime;
    private int putToPay;
    // 广告位范围目标ID
    private List<Long> targetIds;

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

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getParentTargetId() {
        return parentTargetId;
    }

    public void setParentTargetId(long parentTargetId) {
        this.parentTargetId = parentTargetId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<Integer> getSdkAds() {
        return sdkAds;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setSdkAds(List<Integer> sdkAds) {
        this.sdkAds = sdkAds;
    }

    /**
     * True only for showType 1; any other value, including the default 0, means not sorted.
     */
    public boolean isSort() {
        return showType == 1;
    }

    /**
     * Description: 解析策略中的广告位置
     */
    public ArrayList<Integer> converterPosSparseArr() {
        // A null or empty strategy yields an empty, modifiable list instead of null, so callers
        // can iterate without a null check.
        if (TextUtils.isEmpty(strategy)) {
            return new ArrayList<>();
        } else {
            try {
                ArrayList<Integer> posArr = new ArrayList<>();
                // Example: "3;7;12" gives [3, 7, 12] and "4" gives [4]; split drops trailing
                // separators, so "3;7;" gives [3, 7], but a leading one as in ";3" yields an empty
                // piece that fails to parse.
                if (strategy.contains(";")) {
                    String[] posStr = strategy.split(";");
                    for (int i = 0; i < posStr.length; i++) {
                        posArr.add(Integer.parseInt(posStr[i]));
                    }
                } else {
                    posArr.add(Integer.parseInt(strategy));
                }
                return posArr;
            } catch (Exception e) {
                // Any piece that is not an int, such as "3;x" or " 3", lands here and the whole
                // result is discarded, not just the bad piece.
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
    }

    public int getPutToPay() {
        return putToPay;
    }

    public void setPutToPay(int putToPay) {
        this.putToPay = putToPay;
    }

    public List<Long> getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(List<Long> targetIds) {
        this.targetIds = targetIds;
    }
}
