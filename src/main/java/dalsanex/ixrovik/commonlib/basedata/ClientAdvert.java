/*
 * Holds one client ad as plain fields, each with a getter and setter, on top of the status and msg
 * from BaseModel. Nothing here validates or links the fields: times, types and flags are raw
 * numbers, and the id lists are kept as unparsed strings. Object fields start null and numbers
 * start at 0 until set.
 */
package dalsanex.ixrovik.commonlib.basedata;

import java.util.List;

/**
 * 客户端广告（开屏、悬浮等），由 ClientAdvertDao 存入本地数据库；autoId 为本地主键
 */
public class ClientAdvert extends BaseModel {
    /**
     * Changing this value stops Java serialization from reading instances written with the old
     * one.
     */
    private static final long serialVersionUID = 3012457833201918851L;

    /**
     * Long rather than long, so it can be null before a key is assigned.
     */
    private Long autoId;
    /**
     * The ad's own id, separate from the local key autoId.
     */
    private long id;
    private String name;
    private String text;
    private String desc;
    private String owner;
    private String icon;
    /**
     * Kept apart from icon; setting one doesn't change the other.
     */
    private List<String> iconList;
    private String url;
    private int action;
    private long startTime;
    private long endTime;
    private long showTime;
    private int clickParam;
    private int viewParam;
    /**
     * Like the other string fields, null until set, so callers check before using it.
     */
    private String viewNotify;
    private String viewEndNotify;
    private String clickName;
    private String viewName;
    private int sort;
    private int advertType;
    private int priority;
    private int publishType;
    private int showAnimation;
    private int targetType;
    private long targetId;
    private long parentTargetId;
    private int advertSubType;
    private int subTargetType;
    private long cacheTime;
    private String relateIds;
    private String advertPosIds;
    private int beRelated;
    private String relateFootSuspendIds;
    private int isShow;

    /**
     * Can return null; unboxing that into a long throws NullPointerException.
     */
    public Long getAutoId() {
        return autoId;
    }

    /**
     * Passing null clears the key, so the object reads as having none.
     */
    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<String> getIconList() {
        return iconList;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setIconList(List<String> iconList) {
        this.iconList = iconList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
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

    /**
     * Not checked against startTime, so an end before the start is stored as given.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getClickParam() {
        return clickParam;
    }

    public void setClickParam(int clickParam) {
        this.clickParam = clickParam;
    }

    public int getViewParam() {
        return viewParam;
    }

    public void setViewParam(int viewParam) {
        this.viewParam = viewParam;
    }

    public String getViewNotify() {
        return viewNotify;
    }

    public void setViewNotify(String viewNotify) {
        this.viewNotify = viewNotify;
    }

    public String getViewEndNotify() {
        return viewEndNotify;
    }

    public void setViewEndNotify(String viewEndNotify) {
        this.viewEndNotify = viewEndNotify;
    }

    public String getClickName() {
        return clickName;
    }

    public void setClickName(String clickName) {
        this.clickName = clickName;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    /**
     * sort and priority are separate ints; this class doesn't order ads by either.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * advertType and advertSubType are independent ints; setting one leaves the other as it was.
     */
    public int getAdvertType() {
        return advertType;
    }

    public void setAdvertType(int advertType) {
        this.advertType = advertType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public int getShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(int showAnimation) {
        this.showAnimation = showAnimation;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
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

    public int getAdvertSubType() {
        return advertSubType;
    }

    public void setAdvertSubType(int advertSubType) {
        this.advertSubType = advertSubType;
    }

    public int getSubTargetType() {
        return subTargetType;
    }

    public void setSubTargetType(int subTargetType) {
        this.subTargetType = subTargetType;
    }

    /**
     * cacheTime is kept apart from startTime and endTime; nothing here ties them together.
     */
    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Returns the raw string; relateIds, advertPosIds and relateFootSuspendIds are all kept
     * unsplit, and splitting them into ids is left to the caller.
     */
    public String getRelateIds() {
        return relateIds;
    }

    public void setRelateIds(String relateIds) {
        this.relateIds = relateIds;
    }

    public String getAdvertPosIds() {
        return advertPosIds;
    }

    public void setAdvertPosIds(String advertPosIds) {
        this.advertPosIds = advertPosIds;
    }

    public int getBeRelated() {
        return beRelated;
    }

    public void setBeRelated(int beRelated) {
        this.beRelated = beRelated;
    }

    public String getRelateFootSuspendIds() {
        return relateFootSuspendIds;
    }

    public void setRelateFootSuspendIds(String relateFootSuspendIds) {
        this.relateFootSuspendIds = relateFootSuspendIds;
    }

    /**
     * A raw int with no range check; 0 when never set.
     */
    public int getIsShow() {
        return isShow;
    }

    /**
     * Accepts any int, including values outside whatever range callers expect.
     */
    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
