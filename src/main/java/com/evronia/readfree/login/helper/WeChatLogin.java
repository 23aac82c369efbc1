/*
 * Starts an authorization flow as soon as it is built. onWechatEvent receives the code,
 * requestAccessToken exchanges it for open id, token and union id, and loginToServer signs in with
 * them. A signed-in user becomes the activity's result. Status 1 with autoRegister set goes to
 * doLogin, which registers through requestLogin. Other failures toast and finish the activity.
 * release unregisters from EventBus.
 */
package com.evronia.readfree.login.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.login.R;
import com.evronia.readfree.login.net.LoginApi;
import com.evronia.readfree.social.auth.factory.AuthHandlerFactory;
import com.evronia.readfree.social.auth.model.AuthBaseToken;
import com.evronia.readfree.social.auth.model.AuthState;
import com.evronia.readfree.social.auth.model.AuthWeChatToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeChatLogin extends BaseLogin {
	private boolean autoRegister;
	private String openId;
	private String accessToken;
	private String unionId;

	public WeChatLogin(final Activity activity, Bundle args, int loginType, LoginCallback callback) {
		super(activity, args, loginType, callback);
		// Registers before authorization starts so the result event has a subscriber; the matching
		// unregister is in release.
		EventBus.getDefault().register(this);
		requestWechatAuth();
	}

	@Override
	protected void initArgs() {
		if (args != null) {
			autoRegister = args.getBoolean("autoRegister");
		}
	}

	private void requestWechatAuth() {
		AuthHandlerFactory.create(activity, 1).authorize();
	}

	private void requestAccessToken(String code) {
		// The exchange runs on the io scheduler and is observed on the main thread, so the
		// handlers below may touch the activity and dialog.
		showLoading(activity, activity.getString(R.string.progress_user_login));
		disposables.add(LoginApi
				.requestWeixinToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<AuthBaseToken>() {
					@Override
					public void onNext(AuthBaseToken authToken) {
						handleToken(authToken);
					}

					public void handleToken(AuthBaseToken authToken) {
						openId = authToken.getOpenId();
						accessToken = authToken.getAccessToken();
						unionId = authToken.getUnionId();
						// Without either value sign-in cannot go on, so this takes the failure
						// exit that finishes the activity.
						if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
							onAuthFailed();
						} else {
							// The dialog is hidden before the server login, so that request runs
							// without one, and its hideLoading calls do nothing.
							hideLoading();
							loginToServer();
						}
					}

					@Override
					public void onError(java.lang.Throwable e) {
						onAuthFailed();
					}

					@Override
					public void onComplete() {
					}
				}));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWechatEvent(AuthState state) {
		// Status 0 means success, and the token is cast to AuthWeChatToken; any other status takes
		// the failure exit and closes the activity.
		if (state.getStatus() == 0) {        // success
			AuthWeChatToken authToken = (AuthWeChatToken) state.baseToken;
			String code = authToken.getRespCode();
			requestAccessToken(code);
		} else {
			onAuthFailed();
			activity.finish();
		}
	}

	private void loginToServer() {
		disposables.add(LoginApi
				.thirdPartyLogin(buildUserKey(), accessToken, unionId)
				.subscribeWith(new DisposableObserver<DataResult<User>>() {
					@Override
					public void onNext(DataResult<User> result) {
						handleResult(result);
					}

					public void handleResult(DataResult<User> result) {
						hideLoading();
						// Status 0 returns the user as RESULT_OK with login_by_wx set. Status 1
						// registers only when autoRegister is true and otherwise does nothing.
						// Null or any other status toasts and finishes.
						if (result != null && result.status == 0) {
							Intent intent = new Intent();
							intent.putExtra("login_by_wx", true);
							intent.putExtra("login_user", result);
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
						} else if (result != null && result.status == 1) {
							if (autoRegister) {
								// Registration goes through requestLogin with id "0", so its
								// outcome reaches LoginCallback, not the activity result.
								doLogin(String.valueOf(0), "", "");
							}
						} else {
							ToastUtils.showToastRes(R.string.tips_account_login_failed_1);
							activity.finish();
						}
					}

					@Override
					public void onError(Throwable e) {
						hideLoading();
						ToastUtils.showToastRes(R.string.tips_account_login_failed);
						activity.finish();
					}

					@Override
					public void onComplete() {
					}
				}));
	}

	/**
	 * Shared failure exit for authorization and token errors.
	 */
	private void onAuthFailed() {
		ToastUtils.showToastRes(R.string.tips_account_bind_wx_info_error);
		hideLoading();
		activity.finish();
	}

	@Override
	public void doLogin(String thirdId, String phone, String verifyCode) {
		requestLogin(
				String.valueOf(thirdId),
				buildUserKey(), accessToken, "", "", phone, verifyCode, "", "", "");
	}

	/**
	 * Login and registration use this same key, built from the openId set in handleToken.
	 */
	private String buildUserKey() {
		return "WeiXin_" + openId;
	}

	@Override
	public void release() {
		super.release();
		EventBus.getDefault().unregister(this);
	}
}
