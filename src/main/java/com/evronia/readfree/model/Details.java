/*
 * Holds a book's detail record: descriptive text, counts, pricing and purchase flags, sort order,
 * tags, a PaymentPrice and a list of Section entries. Price data lives in two forms, the object
 * priceInfo and its JSON text priceInfoJson. Each getter fills its form from the other on first
 * demand, so setting either one alone is enough. The long constructor fills the scalar fields and
 * tags only. getResList creates the section list when needed, while getFirstName, getEndName and
 * getUpdateTime read its first two entries without creating it.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.TagItem;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.evronia.readfree.base.BaseDataModel;
import com.evronia.readfree.payment.model.PaymentPrice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import ixrovik.dalsanex.json.GsonHelper;

public class Details extends BaseDataModel {
    private static final long serialVersionUID = 3340283208275375959L;
    /**
     * These are the two values for sort. isSequence treats ASC (0) as sequential, and every other
     * value, including DESC, as not sequential.
     */
    public static final int DESC  = 1;
    public static final int ASC  = 0;
    private long   id;
    private String name;
    private String author;
    private String type;
    private String cover;
    private String orgName;
    private String orgUrl;
    private String desc;
    private String resSection;
    private String freeSections;
    /**
     * JSON text of priceInfo, the only price form the long constructor accepts.
     */
    private String priceInfoJson;
    private int words;
    private int readers;
    private int allPrice;
    private int wordsPrice;
    private int state;
    private int contentState;
    private int payType;
    private int commentCount;
    private int isBuy;
    private int sort;
    private long refId;
    private long freeEndTime;
    private int freeTarget;
    private long version;
    private long sections;
    private int activityType;
    private List<TagItem> tags;

    /**
     * A memberless marker discarded after compilation, so nothing limits sort to DESC or ASC at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Sort {
    }

    /**
     * Not set by any constructor; getPriceInfo parses it from priceInfoJson while it is null.
     */
    private PaymentPrice  priceInfo;
    private List<Section> resList;

    public Details(long id, String name, String author, String type, String cover,
                   String orgName, String orgUrl, String desc, String resSection,
                   String freeSections, String priceInfoJson, int words, int readers,
                   int allPrice, int wordsPrice, int state, int contentState, int payType,
                   int commentCount, int isBuy, int sort, long refId, long freeEndTime,
                   int freeTarget, long version, long sections, int activityType,
                   List<TagItem> tags) {
        // priceInfo and resList are not parameters, so both start null here.
        this.id = id;
        this.name = name;
        this.author = author;
        this.type = type;
        this.cover = cover;
        this.orgName = orgName;
        this.orgUrl = orgUrl;
        this.desc = desc;
        this.resSection = resSection;
        this.freeSections = freeSections;
        this.priceInfoJson = priceInfoJson;
        this.words = words;
        this.readers = readers;
        this.allPrice = allPrice;
        this.wordsPrice = wordsPrice;
        this.state = state;
        this.contentState = contentState;
        this.payType = payType;
        this.commentCount = commentCount;
        this.isBuy = isBuy;
        this.sort = sort;
        this.refId = refId;
        this.freeEndTime = freeEndTime;
        this.freeTarget = freeTarget;
        this.version = version;
        this.sections = sections;
        this.activityType = activityType;
        this.tags = tags;
    }

    public Details() {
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getResSection() {
        return resSection;
    }

    public void setResSection(String resSection) {
        this.resSection = resSection;
    }

    public String getFreeSections() {
        return freeSections;
    }

    public void setFreeSections(String freeSections) {
        this.freeSections = freeSections;
    }

    public String getPriceInfoJson() {
        // Serializes priceInfo only when there is no JSON text yet, and caches the result in the
        // field. Once priceInfoJson is non-empty, a later setPriceInfo does not change what this
        // returns unless setPriceInfoJson is also called.
        if(StringUtils.isNullOrEmpty(priceInfoJson) && priceInfo != null) {
            GsonHelper gson = new GsonHelper();
            priceInfoJson = gson.toJson(priceInfo);
        }
        return priceInfoJson;
    }

    public void setPriceInfoJson(String priceInfoJson) {
        this.priceInfoJson = priceInfoJson;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public int getReaders() {
        return readers;
    }

    public void setReaders(int readers) {
        this.readers = readers;
    }

    public int getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(int allPrice) {
        this.allPrice = allPrice;
    }

    public int getWordsPrice() {
        return wordsPrice;
    }

    public void setWordsPrice(int wordsPrice) {
        this.wordsPrice = wordsPrice;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getContentState() {
        return contentState;
    }

    public void setContentState(int contentState) {
        this.contentState = contentState;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public long getFreeEndTime() {
        return freeEndTime;
    }

    public void setFreeEndTime(long freeEndTime) {
        this.freeEndTime = freeEndTime;
    }

    public int getFreeTarget() {
        return freeTarget;
    }

    public void setFreeTarget(int freeTarget) {
        this.freeTarget = freeTarget;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getSections() {
        return sections;
    }

    public void setSections(long sections) {
        this.sections = sections;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public void setTags(List<TagItem> tags) {
        this.tags = tags;
    }

    public PaymentPrice getPriceInfo() {
        // Parses priceInfoJson only while priceInfo is null, storing the object so later calls
        // skip parsing; empty text leaves the result null. After the first parse, calling
        // setPriceInfoJson alone does not change the object returned here.
        if(priceInfo == null && StringUtils.isNotNullOrEmpty(priceInfoJson)) {
            GsonHelper gson = new GsonHelper();
            priceInfo = gson.fromJson(priceInfoJson, PaymentPrice.class);
        }
        return priceInfo;
    }

    public void setPriceInfo(PaymentPrice priceInfo) {
        this.priceInfo = priceInfo;
    }

    public boolean isFree() {
        // Any non-zero payType counts as paid.
        return payType == 0;
    }

    public boolean isBuy() {
        return isBuy == 1;
    }

    public boolean isSequence() {
        return sort == ASC;
    }

    public List<Section> getResList() {
        // Creates and stores an empty list on the first call, so callers get a list they can add
        // to and never null. setResList(null) clears it again until the next call.
        if(resList == null) {
            resList = new ArrayList<>();
        }
        return resList;
    }

    public String getFirstName() {
        // Returns the name of entry 0, or an empty string when resList is null or empty. Unlike
        // getResList, it does not create the list.
        if(null != resList && resList.size() > 0) {
            return resList.get(0).getName();
        }
        return "";
    }

    public String getEndName() {
        // Reads entry 1, so it needs at least two entries. With one entry or none it returns an
        // empty string.
        if(null != resList && resList.size() > 1) {
            return resList.get(1).getName();
        }
        return "";
    }

    public long getUpdateTime() {
        // Uses the same two-entry rule as getEndName: it returns the update time of entry 1, or 0
        // when the list holds fewer than two entries.
        if(null != resList && resList.size() > 1) {
            return resList.get(1).getUpdateTime();
        }
        return 0L;
    }

    public void setResList(List<Section> resList) {
        this.resList = resList;
    }

    public String resListToJson() {
        // Serializes resList as it stands without creating it, so a list that was never filled is
        // passed to the serializer as null.
        GsonHelper gson = new GsonHelper();
        return gson.toJson(resList);
    }
}
