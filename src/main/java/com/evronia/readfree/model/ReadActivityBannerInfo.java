/*
 * Serializable banner for a reading activity, with name, description, cover and activity type.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class ReadActivityBannerInfo extends BaseModel{
    private static final long serialVersionUID = 3901485445649883128L;

    /**
     * Named value for activityType; this class never checks activityType against it.
     */
    public static final int DISCOUNT_TYPE = 5;
    public String activityDesc;
    public String activityName;
    public int activityType;
    public String cover;
}
