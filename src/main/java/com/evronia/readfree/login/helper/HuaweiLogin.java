/*
 * Copies open id, token, nick name and cover URL from the Bundle in initArgs. doLogin forwards
 * them to requestLogin with the key "HuaWei_" plus the open id, leaving refresh token, expiry and
 * sex empty.
 */
package com.evronia.readfree.login.helper;

import android.app.Activity;
import android.os.Bundle;

public class HuaweiLogin extends BaseLogin {
	private String openId;
	private String accessToken;
	private String nickName;
	private String avatarUrl;
	public HuaweiLogin(Activity activity, Bundle args, int loginType, LoginCallback callback) {
		super(activity, args, loginType, callback);
	}

	@Override
	protected void initArgs() {
		if(args != null) {
			openId = args.getString("openId");
			accessToken = args.getString("token");
			nickName = args.getString("nickName");
			avatarUrl = args.getString("cover");
		}
	}

	@Override
	public void doLogin(String thirdId, String phone, String verifyCode) {
		requestLogin(thirdId, "HuaWei_" + openId, accessToken, "", "", phone,
				verifyCode, nickName, "", avatarUrl);
	}
}
