/*
 * initArgs copies open id, token, refresh token and expiry from the Bundle. doLogin forwards all
 * four to requestLogin with the key "Sina_" plus the open id, leaving nick name, sex and picture
 * empty.
 */
package com.evronia.readfree.login.helper;

import android.app.Activity;
import android.os.Bundle;

public class SinaLogin extends BaseLogin {

	private String openId;
    private String accessToken;
    private String refreshToken;
    private String expiresTime;
	public SinaLogin(Activity activity, Bundle args, int loginType, LoginCallback callback) {
		super(activity, args, loginType, callback);
	}

	@Override
	protected void initArgs() {
		if(args != null) {
			openId = args.getString("openId");
			accessToken = args.getString("token");
			refreshToken = args.getString("refreshToken");
            expiresTime = args.getString("expiresTime");
		}
	}

	@Override
	public void doLogin(String thirdId, String phone, String verifyCode) {
		requestLogin(thirdId, "Sina_" + openId, accessToken, refreshToken, expiresTime, phone, verifyCode, "", "", "");
	}

}
