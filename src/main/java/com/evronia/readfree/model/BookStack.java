/*
 * Per-book reading record holding position and chapter ids, chapter, purchase and download counts,
 * collection flags and a status/progress pair, all private behind getters and setters. Four
 * constructors exist: empty, id-only, a new-record form that fills defaults, and a full form
 * taking fifteen values. readTime accepts either millis or a date string, and the string form
 * falls back to the current time when parsing throws. isReadly tests lastResId > 0, so the -1
 * default from the new-record constructor reads as not started.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.utils.DateUtils;

import com.google.gson.annotations.SerializedName;
import com.evronia.readfree.base.BaseDataModel;

public class BookStack extends BaseDataModel {
    private static final long serialVersionUID = -7927154258461565692L;
    private long bookId;
    private String bookName;
    private String bookCover;
    private String freeSection;
    private int readPosition;
    private long lastResId;
    private String lastSectionName;
    private long nextResId;
    private long sectionCount;
    /**
     * Gson reads and writes this field under the JSON key "downCount", not canDownCount.
     */
    @SerializedName(value = "downCount")
    private long canDownCount;
    private long downedCount;
    private boolean hasUpdate;
    private long readTime;
    private int collectStatus; //是否收藏该书
    private long collectionId; //本地收藏ID
    private int status;
    private int progressCount;
    /**
     * Starts at -1 under every constructor because of the field initializer; the other int
     * counters start at 0.
     */
    private int currPosition = -1;
    private int lastSection; //最后一个免费章节的位置
    private long buyCount; //已购买章节的数量
    private int totalCount; //总共有多少章
    /**
     * Leaves all fields at Java defaults (0, null, false) except currPosition, which is -1; a
     * lastResId of 0 makes isReadly false.
     */
    public BookStack() {
    }

    /**
     * Sets only the id; every other field keeps the defaults of the no-arg constructor.
     */
    public BookStack(long cId) {
        this.bookId = cId;
    }

    /**
     * New record: uses -1 as the none value for lastResId, nextResId and canDownCount, starts the
     * strings empty rather than null, and takes readTime from the current wall-clock millis.
     * downedCount, status, progressCount, lastSection, buyCount and totalCount are not touched and
     * stay 0.
     */
    public BookStack(long bookId, String bookName, String bookCover) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        readPosition = 0;
        lastResId = -1;
        lastSectionName = "";
        nextResId = -1;
        sectionCount = 0;
        canDownCount = -1;
        freeSection = "";
        hasUpdate = false;
        readTime = System.currentTimeMillis();
        collectStatus = 0;
        collectionId = 0;
    }

    /**
     * Sets fifteen fields; downedCount, status, progressCount, lastSection and buyCount are not
     * among them and stay 0, and currPosition stays -1, so those need separate setter calls.
     */
    public BookStack(long bookId, String bookName, String bookCover, String freeSection, int readPosition, long lastResId,
                     String lastSectionName, long nextResId, long sectionCount, boolean hasUpdate, long readTime,
                     int collectStatus, long collectionId, long canDownCount, int totalCount) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.freeSection = freeSection;
        this.readPosition = readPosition;
        this.lastResId = lastResId;
        this.lastSectionName = lastSectionName;
        this.nextResId = nextResId;
        this.sectionCount = sectionCount;
        this.hasUpdate = hasUpdate;
        this.readTime = readTime;
        this.collectStatus = collectStatus;
        this.collectionId = collectionId;
        this.canDownCount = canDownCount;
        this.totalCount = totalCount;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getFreeSection() {
        return freeSection;
    }

    public void setFreeSection(String freeSection) {
        this.freeSection = freeSection;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public long getLastResId() {
        return lastResId;
    }

    public void setLastResId(long lastResId) {
        this.lastResId = lastResId;
    }

    public String getLastSectionName() {
        return lastSectionName;
    }

    public void setLastSectionName(String lastSectionName) {
        this.lastSectionName = lastSectionName;
    }

    public long getNextResId() {
        return nextResId;
    }

    public void setNextResId(long nextResId) {
        this.nextResId = nextResId;
    }

    public long getSectionCount() {
        return sectionCount;
    }

    public void setSectionCount(long sectionCount) {
        this.sectionCount = sectionCount;
    }

    /**
     * Two getters return the same flag: hasUpdate() here and getHasUpdate() further down.
     */
    public boolean hasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    /**
     * Any exception from DateUtils.parseDateTime is caught and the current time stored instead, so
     * the field is overwritten either way; for example, an unparsable string yields the moment of
     * the call.
     */
    public void setReadTime(String readTimeString) {
        long readTime;
        try {
            readTime = DateUtils.parseDateTime(readTimeString);
        } catch (Exception e) {
            readTime = System.currentTimeMillis();
        }
        this.readTime = readTime;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public long getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(long collectionId) {
        this.collectionId = collectionId;
    }

    public long getCanDownCount() {
        return canDownCount;
    }

    public void setCanDownCount(long canDownCount) {
        this.canDownCount = canDownCount;
    }

    public long getDownedCount() {
        return downedCount;
    }

    public void setDownedCount(long downedCount) {
        this.downedCount = downedCount;
    }

    /**
     * Overrides the inherited status accessors with a field local to this class.
     */
    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgressCount() {
        return progressCount;
    }

    public void setProgressCount(int progressCount) {
        this.progressCount = progressCount;
    }

    public int getCurrPosition() {
        return currPosition;
    }

    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
    }

    public int getLastSection() {
        return lastSection;
    }

    public void setLastSection(int lastSection) {
        this.lastSection = lastSection;
    }

    public long getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(long buyCount) {
        this.buyCount = buyCount;
    }

    /**
     * True only when lastResId is above 0; the -1 from the new-record constructor and the 0 from
     * the no-arg one both give false.
     */
    public boolean isReadly() {
        return this.lastResId > 0;
    }

    public boolean getHasUpdate() {
        return this.hasUpdate;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
