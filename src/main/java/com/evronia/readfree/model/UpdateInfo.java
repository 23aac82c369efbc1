/*
 * App update description: a display version string, a numeric intVersion, the functional text, a
 * download URL and apkSize. The fields are public and also have getter/setter pairs, so writing
 * through either route changes the same state.
 */
package com.evronia.readfree.model;

import com.evronia.readfree.base.BaseDataModel;

public class UpdateInfo  extends BaseDataModel {
    private static final long serialVersionUID = -7200551375467852045L;

    public String version;
    public long intVersion;
    public String functional;
    public String downUrl;
    public long apkSize;

    /**
     * Sets all five fields in one call, with arguments in field order. Nothing checks that version
     * and intVersion agree with each other.
     */
    public UpdateInfo(String version, long intVersion, String functional,
                      String downUrl, long apkSize) {
        this.version = version;
        this.intVersion = intVersion;
        this.functional = functional;
        this.downUrl = downUrl;
        this.apkSize = apkSize;
    }

    /**
     * The empty constructor leaves the three strings null and both numbers 0 until setters or
     * direct field writes fill them.
     */
    public UpdateInfo() {

    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getIntVersion() {
        return intVersion;
    }

    public void setIntVersion(long intVersion) {
        this.intVersion = intVersion;
    }

    public String getFunctional() {
        return functional;
    }

    public void setFunctional(String functional) {
        this.functional = functional;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
}
