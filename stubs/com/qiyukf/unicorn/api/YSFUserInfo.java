/*
 * Stand-in for com.qiyukf.unicorn.api.YSFUserInfo (Qiyu / Unicorn customer-service chat SDK; a service
 * that can't be had here).
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    /** JSON list of the user's data entries. */
    public String data;
}
