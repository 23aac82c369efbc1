/*
 * User details handed to web pages: id, isV, cover, nickname and userState, each exposed through a
 * plain getter and setter with no checks. Unset values stay at Java defaults, zero for the numbers
 * and null for the strings.
 */
package com.evronia.readfree.module.webview.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * DESC：  用来返回给web的用户信息
 */
public class WebUserInfo extends BaseModel {
	private static final long serialVersionUID = 8967203304258867517L;
	/** 用户id */
	private long userId;
	/** 身份 */
	private int isV;
	/** 头像图片 */
	private String cover;
	/** 昵称 */
	private String nickname;
	private long userState;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getIsV() {
		return isV;
	}

	public void setIsV(int isV) {
		this.isV = isV;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getUserState() {
		return userState;
	}

	public void setUserState(long userState) {
		this.userState = userState;
	}
}
