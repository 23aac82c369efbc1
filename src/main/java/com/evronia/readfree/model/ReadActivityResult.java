/*
 * Pairs the list of reading-activity entries with the banner shown alongside them. The constructor
 * stores both references as given, so either may be null.
 */
package com.evronia.readfree.model;

import com.evronia.readfree.base.BaseDataModel;

import java.util.List;

public class ReadActivityResult extends BaseDataModel {
    private static final long serialVersionUID = 6630670889904957508L;

    public List<ReadActivityInfo> activityInfos;
    public ReadActivityBannerInfo bannerInfo;

    public ReadActivityResult(List<ReadActivityInfo> activityInfos, ReadActivityBannerInfo bannerInfo) {
        this.activityInfos = activityInfos;
        this.bannerInfo = bannerInfo;
    }
}
