/*
 * Reads open id, token and expiry from the Bundle, loads them into a Tencent instance in doLogin,
 * and fetches the user's profile. Nick name, gender and avatar then go to requestLogin with the
 * key "QQ_" plus the open id. A loading dialog covers the profile fetch. Every failure branch
 * hides it and shows the same toast without calling LoginCallback.
 */
package com.evronia.readfree.login.helper;

import android.app.Activity;
import android.os.Bundle;

import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.login.R;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqLogin extends BaseLogin {

    private String openId;
    private String accessToken;
    private String expiresTime;

    public QqLogin(Activity activity, Bundle args, int loginType, LoginCallback callback) {
        super(activity, args, loginType, callback);
    }

    @Override
    protected void initArgs() {
        if (args != null) {
            openId = args.getString("openId");
            accessToken = args.getString("token");
            expiresTime = args.getString("expiresTime");
        }
    }

    @Override
    public void doLogin(final String thirdId, final String phone, final String verifyCode) {
        // A new instance per call, carrying the stored open id and token so the profile request
        // below runs for that session.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        mTencent.setOpenId(openId);
        mTencent.setAccessToken(accessToken, expiresTime);
        showLoading(activity, activity.getString(R.string.progress_user_login));

        final UserInfo qqInfo = new UserInfo(activity, mTencent.getQQToken());
        qqInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Assumes the SDK returns a JSONObject; a null response takes the error-toast
                // branch.
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse != null) {
                    hideLoading();
                    QqUserInfo userInfo = QqUserInfo.parseUserInfo(jsonResponse);
                    requestLogin(thirdId, "QQ_" + openId, accessToken, "", expiresTime, phone, verifyCode, userInfo.nickName, userInfo.gender, userInfo.avatarUrl);
                } else {
                    hideLoading();
                    ToastUtils.showToastRes(R.string.tips_account_bind_qq_info_error);
                }
            }

            @Override
            public void onError(UiError e) {
                hideLoading();
                ToastUtils.showToastRes(R.string.tips_account_bind_qq_info_error);
            }

            @Override
            public void onCancel() {
                hideLoading();
                ToastUtils.showToastRes(R.string.tips_account_bind_qq_info_error);
            }
        });
    }

    /**
     * Holds profile values already converted to the form requestLogin sends.
     */
    private static class QqUserInfo {
        private String gender; // 性别 1=男2=女
        private String avatarUrl; // 头像
        private String nickName; // 昵称

        private QqUserInfo(String gender, String avatarUrl, String nickName) {
            this.gender = gender;
            this.avatarUrl = avatarUrl;
            this.nickName = nickName;
        }

        /**
         * optString returns "" for absent keys, so parsing does not throw on missing fields.
         * Gender "男" becomes "1", and any other value, including empty, becomes "2".
         */
        private static QqUserInfo parseUserInfo(JSONObject jsonObject) {
            String gender = jsonObject.optString("gender");
            String nickName = jsonObject.optString("nickname");
            String avatarUrl = jsonObject.optString("figureurl_qq_2");
            return new QqUserInfo(gender.equals("男") ? "1" : "2", avatarUrl, nickName);
        }
    }
}
