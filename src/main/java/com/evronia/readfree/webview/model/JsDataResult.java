/*
 * Plain serializable holder for a status code, a message, a callback id and a nested record of
 * account, device and profile fields; it has no behaviour. It implements Serializable directly and
 * declares no serialVersionUID, so the runtime computes one from the class shape, and any change
 * to its fields alters it.
 */
package com.evronia.readfree.webview.model;

import java.io.Serializable;

public class JsDataResult implements Serializable {

    public JsResult data;
    public String msg;
    public int status;
    public String callbackId;

    public static class JsResult implements Serializable {
        public String token;
        public String imei;
        public String imsi;
        public String mac;
        public long userId;
        public String nickName;
        public String cover;
        public String description;
        public int sex;
        public String birthday;
        public String countryName;
        public String areaName;
        public String proName;
        public long appVersion;
        public String wxName;
        public String account;
        public String data;
        public String phone;
        public String wParam;
        public int isConfirm;
        public long userFlag;
        public String gpsLocation;
        public String areaIds;
        public boolean isAppInstalled;
        public int familyRole;
        public boolean shareStatus;

    }

}
