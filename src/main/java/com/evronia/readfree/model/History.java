/*
 * Records reading history for one book: the last chapter id, the read and play positions, a
 * separate set of server-prefixed copies, a delete flag, an update type and an alreadySections
 * string. Gson annotations map the JSON keys name, cover, sonId, listpos and date onto fields with
 * different names. createTime goes through a custom deserializer. The long constructor sets every
 * field except alreadySections, which stays null until its setter runs.
 */
package com.evronia.readfree.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.evronia.readfree.base.BaseDataModel;
import com.evronia.readfree.customjsondeserializer.SyncHistoryJsonDeserializer;

/**
 * 历史记录
 */
public class History extends BaseDataModel {

    private static final long serialVersionUID = -1535941739138261195L;
    /**
     * These are the named values for updateType. The setter accepts any int.
     */
    public static final int UPDATE_TYPE_LOCAL = 0;
    public static final int UPDATE_TYPE_NO_UPDATE = 1;

    private long   bookId;
    /**
     * The JSON key differs from the field name. Renaming the field keeps the mapping, but changing
     * the annotation value breaks reading of data that uses the old key.
     */
    @SerializedName("name")
    private String bookName;
    @SerializedName("cover")
    private String bookCover;
    @SerializedName("sonId")
    private long   lastResId;
    @SerializedName("listpos")
    private int    readPosition;
    /**
     * The date value is read through SyncHistoryJsonDeserializer instead of Gson's default long
     * conversion, so the input formats it accepts are defined there.
     */
    @JsonAdapter(SyncHistoryJsonDeserializer.class)
    @SerializedName("date")
    private long   createTime;
    private int    playpos;
    private int  isDelete;
    private int  updateType;
    /**
     * serverSonId, serverListPos and serverPlayPos are a second set of values beside lastResId,
     * readPosition and playpos. Nothing in this class copies one set into the other.
     */
    private long serverSonId;
    private int  serverListPos;
    private int  serverPlayPos;
    private String alreadySections;

    /**
     * @param bookId       id
     * @param bookName     书籍名称
     * @param lastResId    已阅读的资源id
     * @param readPosition 已读位置
     * @param playpos      按播放位置
     * @param bookCover    图片封面
     */
    public History(long bookId, String bookName, String bookCover, long lastResId, int readPosition,
                   long createTime, int playpos, int isDelete, int updateType, long serverSonId, int serverListPos,
                   int serverPlayPos) {
        // alreadySections is not a parameter and stays null here.
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.lastResId = lastResId;
        this.readPosition = readPosition;
        this.createTime = createTime;
        this.playpos = playpos;
        this.isDelete = isDelete;
        this.updateType = updateType;
        this.serverSonId = serverSonId;
        this.serverListPos = serverListPos;
        this.serverPlayPos = serverPlayPos;
    }

    public History() {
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

    public long getLastResId() {
        return lastResId;
    }

    public void setLastResId(long lastResId) {
        this.lastResId = lastResId;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPlaypos() {
        return playpos;
    }

    public void setPlaypos(int playpos) {
        this.playpos = playpos;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public long getServerSonId() {
        return serverSonId;
    }

    public void setServerSonId(long serverSonId) {
        this.serverSonId = serverSonId;
    }

    public int getServerListPos() {
        return serverListPos;
    }

    public void setServerListPos(int serverListPos) {
        this.serverListPos = serverListPos;
    }

    public int getServerPlayPos() {
        return serverPlayPos;
    }

    public void setServerPlayPos(int serverPlayPos) {
        this.serverPlayPos = serverPlayPos;
    }

    public String getAlreadySections() {
        return alreadySections;
    }

    public void setAlreadySections(String alreadySections) {
        this.alreadySections = alreadySections;
    }
}
