/*
 * Binds a QQ login to an account. buildArguments stores the QQ open id, token and expiry in the
 * inherited static sharedArgs, which onCreate hands to a QqLogin of type 0, so it has to be called
 * before this screen is created. doBind records whether to toast and starts the login. On success
 * the callback stores login_last_type 0, sets RESULT_OK, closes the screen and posts IntHolder(2).
 * Status 1000 gets a QQ info message, and any other status shows the server message.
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
import com.evronia.readfree.login.helper.QqLogin;

import org.greenrobot.eventbus.EventBus;

/**
 * QQ登录绑定账号
 */
public class BindAccountQQActivity extends BindAccountBaseActivity {

    public static Bundle buildArguments(String openId, String token, String expiresTime) {
        // Replaces the static Bundle that all four bind screens here write, so the most recent
        // builder call for any platform wins.
        sharedArgs = new Bundle();
        sharedArgs.putString("openId", openId);
        sharedArgs.putString("token", token);
        sharedArgs.putString("expiresTime", expiresTime);
        return sharedArgs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.account_account_qq_title));
        startReadHelperService();
    }

    private void startReadHelperService() {
        // Type 0 matches the login_last_type stored on success and case 0 in the one-key screen's
        // last-login switch.
        bindTask = new QqLogin(this, sharedArgs, 0, new BaseLogin.LoginCallback() {
            @Override
            public void onLoginStart() {
                showProgressDialog(getString(R.string.progress_user_login));
            }

            @Override
            public void onLoginSuccess(BaseModel result) {
                hideProgressDialog();
                int status = result.getStatus();
                if (status == 0) {
                    SharedPrefsManager.getInstance().putInt2("login_last_type", 0);
                    setResult(Activity.RESULT_OK);
                    if (showSuccessToast) {
                        ToastUtils.showToastRes(R.string.tips_account_bind_qq_succeed);
                    }
                    finish();
                    // finish does not end this method, so the IntHolder event is still posted
                    // after it.
                    EventBus.getDefault().post(new IntHolder(2));
                } else if (status == 1000) {
                    ToastUtils.showToastRes(R.string.tips_account_bind_qq_info_fail);
                } else {
                    ToastUtils.showToastText(result.getMsg());
                }
            }

            @Override
            public void onLoginFailure() {
                hideProgressDialog();
                ToastUtils.showToastText(getString(R.string.tips_account_bind_error));
            }
        });
    }

    @Override
    protected void doBind(int loginBySelf, String account, String password, boolean showToast) {
        // Stored before doLogin because the success callback reads it to decide on the toast.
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
