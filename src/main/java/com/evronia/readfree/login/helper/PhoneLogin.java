/*
 * Logs in with a token from OneKeyLoginHelper. A loading dialog covers the request. On success,
 * "Phone_" plus the token becomes the key passed to requestLogin; on failure a toast is shown and
 * LoginCallback is not called.
 */
package com.evronia.readfree.login.helper;

import android.app.Activity;
import android.os.Bundle;

import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.onekey.OneKeyLoginHelper;

import com.evronia.readfree.login.R;

public class PhoneLogin extends BaseLogin {

	public PhoneLogin(Activity activity, Bundle args, int loginType, LoginCallback callback) {
		super(activity, args, loginType, callback);
	}

	@Override
	public void doLogin(final String thirdId, final String phone, final String verifyCode) {
		showLoading(activity, activity.getString(R.string.progress_user_login));
		OneKeyLoginHelper.getInstance().requestToken(new OneKeyLoginHelper.TokenListener() {
			@Override
			public void onSuccess(String token) {
				hideLoading();
				requestLogin(thirdId, "Phone_" + token, "", "", "", phone, verifyCode, "", "", "");
			}

			@Override
			public void onFailure() {
				hideLoading();
				ToastUtils.showToast(activity.getString(R.string.tips_account_bind_error));
			}
		});
	}

	/**
	 * Reads nothing from the Bundle; all values come from doLogin's arguments and the token.
	 */
	@Override
	protected void initArgs() {

	}
}
