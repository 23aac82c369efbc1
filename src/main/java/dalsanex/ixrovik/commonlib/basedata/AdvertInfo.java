/*
 * Advert record holding display, scheduling, sharing, reporting and media attributes as public
 * fields. Each field except thirdAdvert also has a getter and setter pair. Small integer constants
 * name the values of sourceType, materialType and other flag fields. Equality and hash code use
 * only id, videoUrl and cover, compared null-safely. So two records that differ only in title,
 * timing or reporting fields count as the same advert.
 */
package dalsanex.ixrovik.commonlib.basedata;

import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;

public class AdvertInfo extends BaseModel {
    /**
     * Values for sourceType: 0 for JZ adverts and 1 for third-party adverts, as AdvertTextLayout
     * compares them.
     */
    public final static int ADVERT_IS_JZ_AD = 0; // JZ 广告
    public final static int ADVERT_IS_THIRD_AD = 1; // 第三方广告

    /**
     * Values for materialType. They reuse 0 and 1, so compare each group only against its own
     * field.
     */
    public final static int ADVERT_IS_IMAGE = 0; // 图片广告
    public final static int ADVERT_IS_VIDEO = 1; // 视频广告

    /**
     * These reuse 0 and 1 as well, so the flag field they are checked against decides what they
     * mean.
     */
    public final static int ADVERT_IS_FULLSCREEN = 0; // 广告全屏显示
    public final static int ADVERT_IS_HIGH_PRIORITY = 1; // 广告优先级

    /**
     * The share constants take the values 0, 1 and 2; nothing in this class checks shareType
     * against them.
     */
    public final static int SHARE_FINAL_ADDRESS = 0; // 分享最终地址
    public final static int SHARE_INITIAL_ADDRESS = 1; // 分享原始地址
    public static final int CAN_NOT_SHARE_IT = 2; // 不可分享

    private static final long serialVersionUID = -7200551377467852043L; // 此处不要随便修改

    public long id;
    public String title;
    public String showName;
    public int type;
    public String description;
    public String cover;
    public String publishValue;
    public int publishType;
    public long startTime;
    public long endTime;
    public int showTime;
    public String viewNotify;
    public int sort;
    public int priority;
    public int shareType;  // 分享类型
    public int sourceType; // 广告来源, 0: JZ ; 1: 第三方
    public String thirdId; // 第三方广告ID，没有为空
    public String clickNotify; // 点击广告之后的上报地址
    public String thirdViewNotify; // 展示广告之后的上报地址
    public int materialType; // 资源类型, 0: 图片, 1: 视频
    public String viewName; //曝光第三方汇报的函数
    public String clickName; // 点击第三方上报的函数
    public String viewParam; // 曝光第三方上报函数的参数
    public String viewEndNotify; // 视频广告播放完成后上报
    public int showAnimation; // 广告是否是动态显示
    public String videoUrl; // 视频广告的视频播放地址
    public int fullScreen; // 广告是否是全屏广告
    /**
     * The long constructor does not set this field and it has no accessor. AdvertTextLayout reads
     * it directly and copes with it being null.
     */
    public ThirdAdAdvert.ThirdAdvertInfo thirdAdvert; // 第三方广告实体类

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        AdvertInfo that = (AdvertInfo) o;
        // For example, two records with id 7, both videoUrl null and the same cover are equal even
        // if their titles differ.
        return this.id == that.id
                && equals(this.videoUrl, that.videoUrl)
                && equals(this.cover, that.cover);
    }

    /**
     * Null-safe comparison: two nulls are equal, and a null and a non-null are not. As a
     * two-argument overload it does not clash with equals(Object).
     */
    private boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its halves. For example, id = 4294967301 has
        // high word 1 and low word 5, giving 1 ^ 5 = 4.
        int result = (int) (id ^ (id >>> 32));
        // Each further field is mixed in with multiplier 31, with null contributing 0. These are
        // the same fields equals compares, so equal records hash alike. Changing id, videoUrl or
        // cover on an instance stored in a hash set or map loses it there.
        result = 31 * result + (videoUrl != null ? videoUrl.hashCode() : 0);
        result = 31 * result + (cover != null ? cover.hashCode() : 0);
        return result;
    }

    /**
     * Sets every field except thirdAdvert, which stays null. Arguments follow field declaration
     * order, and the long runs of int and String parameters mean swapped arguments still compile.
     */
    public AdvertInfo(long id, String title, String showName, int type, String description, String cover,
                      String publishValue, int publishType, long startTime, long endTime,
                      int showTime, String viewNotify, int sort, int priority, int shareType,
                      int sourceType, String thirdId, String clickNotify, String thirdViewNotify,
                      int materialType, String viewName, String clickName, String viewParam,
                      String viewEndNotify, int showAnimation, String videoUrl, int fullScreen) {
        this.id = id;
        this.title = title;
        this.showName = showName;
        this.type = type;
        this.description = description;
        this.cover = cover;
        this.publishValue = publishValue;
        this.publishType = publishType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.showTime = showTime;
        this.viewNotify = viewNotify;
        this.sort = sort;
        this.priority = priority;
        this.shareType = shareType;
        this.sourceType = sourceType;
        this.thirdId = thirdId;
        this.clickNotify = clickNotify;
        this.thirdViewNotify = thirdViewNotify;
        this.materialType = materialType;
        this.viewName = viewName;
        this.clickName = clickName;
        this.viewParam = viewParam;
        this.viewEndNotify = viewEndNotify;
        this.showAnimation = showAnimation;
        this.videoUrl = videoUrl;
        this.fullScreen = fullScreen;
    }

    /**
     * Leaves every field at its default, 0 or null, for callers that fill the fields afterwards.
     */
    public AdvertInfo() {

    }

    /**
     * Accessors read and write the public fields directly, so assigning a field and calling its
     * setter have the same effect.
     */
    public long getId() {
        return id;
    }

    /**
     * Changing id changes equals and hashCode results.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Changing cover changes equals and hashCode results as well.
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPublishValue() {
        return publishValue;
    }

    public void setPublishValue(String publishValue) {
        this.publishValue = publishValue;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getViewNotify() {
        return viewNotify;
    }

    public void setViewNotify(String viewNotify) {
        this.viewNotify = viewNotify;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getClickNotify() {
        return clickNotify;
    }

    public void setClickNotify(String clickNotify) {
        this.clickNotify = clickNotify;
    }

    public String getThirdViewNotify() {
        return thirdViewNotify;
    }

    public void setThirdViewNotify(String thirdViewNotify) {
        this.thirdViewNotify = thirdViewNotify;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getClickName() {
        return clickName;
    }

    public void setClickName(String clickName) {
        this.clickName = clickName;
    }

    public String getViewParam() {
        return viewParam;
    }

    public void setViewParam(String viewParam) {
        this.viewParam = viewParam;
    }

    public String getViewEndNotify() {
        return viewEndNotify;
    }

    public void setViewEndNotify(String viewEndNotify) {
        this.viewEndNotify = viewEndNotify;
    }

    public int getShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(int showAnimation) {
        this.showAnimation = showAnimation;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * videoUrl is the third field equals and hashCode depend on.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(int fullScreen) {
        this.fullScreen = fullScreen;
    }
}
