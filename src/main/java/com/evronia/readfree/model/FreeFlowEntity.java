/*
 * Holds a phone number, an access token, a subscription state and a trial state. All four are set
 * once by the constructor and exposed only through getters. The empty-string defaults are always
 * replaced by the constructor's arguments, so passing null stores null.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class FreeFlowEntity extends BaseModel {
    private static final long serialVersionUID = -4732298246622644228L;

    private String phone        = "";
    private String access_token = "";
    private int    state;          // 0:未初始化 1-->已退订 2-->已订购 3-->封禁
    private int trialState;    // 0未开通  1已开通

    public FreeFlowEntity(String phone, String access_token, int state, int trialState) {
        this.phone = phone;
        this.access_token = access_token;
        this.state = state;
        this.trialState = trialState;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getState() {
        return state;
    }

    public int getTrialState() {
        return trialState;
    }

}
