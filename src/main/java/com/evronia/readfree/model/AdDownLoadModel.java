/*
 * Data holder that pairs a download callback from the ad download manager with the package name
 * and version name it concerns; the constructor sets all three public fields together.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import com.evronia.readfree.helper.AdDownloadManager;

public class AdDownLoadModel extends BaseModel {
    private static final long serialVersionUID = -5242295412464193917L;
    public AdDownloadManager.DownloadListener2 listener;
    public String packageName;
    public String versionName;

    public AdDownLoadModel(AdDownloadManager.DownloadListener2 listener, String packageName, String versionName) {
        this.listener = listener;
        this.packageName = packageName;
        this.versionName = versionName;
    }

}
