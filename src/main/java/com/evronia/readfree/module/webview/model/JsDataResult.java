/*
 * Reply sent back to page script: callbackId pairs it with the request, status and msg report the
 * outcome, and data holds the payload. JsResult is a flat set of profile, account, region, device,
 * contact and install/version fields; the class only declares them, so each reply fills just the
 * ones it needs.
 */
package com.evronia.readfree.module.webview.model;

import java.io.Serializable;

public class JsDataResult implements Serializable {

	public int status;
	public String msg;
	public String callbackId;
	public JsResult data;

	public static class JsResult implements Serializable {
		public String cover;  // 用户头像
		public String data;
		public String description; // 描述
		public String nickName; // 昵称
		public int sex; // 性别
		public long userId; // 用户id
		public String account; // 账号
		public String token; // token
		public long userFlag; // 用户标识
		public String birthday; // 生日
		public String proName; // 省份
		public String countryName; // 国家
		public String areaName; // 区
		public String areaIds;
		public String imsi;
		public String imei;
		public String mac;
		public String gpsLocation; // gps位置
		public String wxName; // 微信
		public String phone; // 电话号码
		public String wParam;
		public int isConfirm;
		public int familyRole;
		public boolean shareStatus;
		public boolean isAppInstalled; // 判断是否安装
		public long appVersion; // 版本号
	}
}
