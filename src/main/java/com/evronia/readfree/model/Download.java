/*
 * Tracks one download job by fileId: how many items can be and have been downloaded, a STATUS_
 * code, a timestep value, the downloaded path entries, and a result message and code. code starts
 * at -1, a value outside both RESULT_FAILED and the 10 to 30 custom range, and message starts at
 * null. getPaths creates its list on first call, so callers can append paths without a null check.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Download extends BaseModel {
    private static final long serialVersionUID = 182348603599818714L;

    private long fileId;
    private long canDownCount;
    private long downedCount;
    private int  status;
    private long timestep;
    private List<Path.EntityList> paths;
    private String                message = null;
    private int             code    = -1;

    /**
     * A source-only marker on the status accessors. It adds no runtime check, so setStatus accepts
     * any int, not just the four STATUS_ values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    // 状态：1 正在下载；2 下载暂停；3 下载完成；4 下载失败
    public static final int STATUS_RUNNING  = 1;
    public static final int STATUS_PAUSED   = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_FAILED   = 4;

    /**
     * 自定义错误码最小值
     */
    public static final int RESULT_MIN_CODE = 10;

    /**
     * 自定义错误码最大值
     */
    public static final int RESULT_MAX_CODE = 30;

    /**
     * 下载失败
     */
    public static final int RESULT_FAILED = 1;

    public Download() {
    }

    public Download(long fileId) {
        this.fileId = fileId;
    }

    /**
     * paths, message and code keep their defaults here: null, null and -1.
     */
    public Download(long fileId, long canDownCount, long downedCount, int status, long timestep) {
        this.fileId = fileId;
        this.canDownCount = canDownCount;
        this.downedCount = downedCount;
        this.status = status;
        this.timestep = timestep;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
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
     * Overrides the status accessors inherited from BaseModel, so code working through a BaseModel
     * reference reads and writes this field.
     */
    @Override
    @Status public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(@Status int status) {
        this.status = status;
    }

    public long getTimestep() {
        return timestep;
    }

    public void setTimestep(long timestep) {
        this.timestep = timestep;
    }

    public List<Path.EntityList> getPaths() {
        // The new list is stored in the field, so items added to the returned list stay with this
        // object.
        if(paths == null) {
            paths = new ArrayList<>();
        }
        return paths;
    }

    public void setPaths(List<Path.EntityList> paths) {
        this.paths = paths;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
