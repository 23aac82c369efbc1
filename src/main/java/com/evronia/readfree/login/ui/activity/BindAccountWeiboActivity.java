/*
 * Binds a Weibo login to an account. buildArgs puts the open id, token, refresh token and expiry
 * into the inherited static sharedArgs, which onCreate passes to a SinaLogin of type 2, so it has
 * to run before this screen is created. doBind records whether to toast and starts the login.
 * Status 0 stores login_last_type 2, returns RESULT_OK, closes the screen and posts IntHolder(2);
 * any other status shows the server message.
 */
package com.evronia.readfree.login.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import dalsanex.ixrovik.commonlib.account.IntHolder;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.login.R;
import com.evronia.readfree.login.helper.BaseLogin;
import com.evronia.readfree.login.helper.SinaLogin;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定微博页面
 */
public class BindAccountWeiboActivity extends BindAccountBaseActivity {

    public static Bundle buildArgs(String openId, String token, String refreshToken, String expiresTIme) {
        // Each call replaces the Bundle shared with the other bind screens; the one-key screen
        // calls this for type 2 just before creating its BaseLogin.
        sharedArgs = new Bundle();
        sharedArgs.putString("openId", openId);
        sharedArgs.putString("token", token);
        sharedArgs.putString("refreshToken", refreshToken);
        sharedArgs.putString("expiresTime", expiresTIme);

        return sharedArgs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.account_account_web_title));
        startReadHelperService();
    }

    private void startReadHelperService() {
        bindTask = new SinaLogin(this, sharedArgs, 2, new BaseLogin.LoginCallback() {
            @Override
            public void onLoginStart() {
                showProgressDialog(getString(R.string.progress_user_login));
            }

            @Override
            public void onLoginSuccess(BaseModel result) {
                hideProgressDialog();
                // Only status 0 counts as bound; a nonzero status shows the server's message and
                // keeps the screen open.
                if (result.getStatus() == 0) {
                    SharedPrefsManager.getInstance().putInt2("login_last_type", 2);
                    setResult(Activity.RESULT_OK);
                    if (showSuccessToast) {
                        ToastUtils.showToastRes(R.string.tips_account_bind_weibo_succeed);
                    }
                    finish();

                    EventBus.getDefault().post(new IntHolder(2));
                } else {
                    ToastUtils.showToastText(result.getMsg());
                }
            }

            @Override
            public void onLoginFailure() {
                hideProgressDialog();
                ToastUtils.showToastRes(R.string.tips_account_bind_error);
            }
        });
    }

    @Override
    protected void doBind(int loginBySelf, String account, String password, boolean showToast) {
        // Stored before doLogin since the success callback reads it.
        showSuccessToast = showToast;
        bindTask.doLogin(String.valueOf(loginBySelf), account, password);
    }

    @Override
    protected void onResume() {
        super.setRecordTrack(true, Integer.valueOf(0));
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "m4";
    }
}
