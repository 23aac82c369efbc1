/*
 * Reads open id and token from the Bundle. doLogin passes them to requestLogin with the key
 * "Xiaomi_" plus the open id, leaving refresh token, expiry and profile fields empty.
 */
package com.evronia.readfree.login.helper;

import android.app.Activity;
import android.os.Bundle;

public class XiaomiLogin extends BaseLogin {

    private String openId;
    private String accessToken;

	public XiaomiLogin(Activity activity, Bundle args, int loginType, LoginCallback callback) {
		super(activity, args, loginType, callback);
	}

	@Override
	protected void initArgs() {
		if(args != null) {
			openId = args.getString("openId");
			accessToken = args.getString("token");

		}
	}

	@Override
	public void doLogin(String thirdId, String phone, String verifyCode) {
		requestLogin(thirdId, "Xiaomi_" + openId, accessToken, "", "", phone, verifyCode, "", "", "");
	}
}
