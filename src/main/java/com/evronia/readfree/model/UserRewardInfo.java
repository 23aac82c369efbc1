/*
 * Serializable record of one user's reward: user id and name, a cover, an amount and a flag.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class UserRewardInfo extends BaseModel {
    private static final long serialVersionUID = 6515572780567890736L;
    public String cover;
    public int flag;
    public int amount;
    public long userId;
    public String userName;
}
