/*
 * Binds a Xiaomi login to an account. buildArguments puts the open id and token into the inherited
 * static sharedArgs, which onCreate passes to a XiaomiLogin of type 3. doBind records whether to
 * toast and starts the login. Status 0 stores login_last_type 3, returns RESULT_OK, closes the
 * screen and posts IntHolder(2); other statuses show the server message.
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
import com.evronia.readfree.login.helper.XiaomiLogin;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定小米页面
 */
public class BindAccountXiaoMiActivity extends BindAccountBaseActivity {

    public static Bundle buildArguments(String openId, String token) {
        // Replaces the shared static Bundle; it has to be filled before this screen is created,
        // since onCreate reads it.
        sharedArgs = new Bundle();
        sharedArgs.putString("openId", openId);
        sharedArgs.putString("token", token);
        return sharedArgs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.account_account_web_title));
        startReadHelperService();
    }

    private void startReadHelperService() {
        bindTask = new XiaomiLogin(this, sharedArgs, 3, new BaseLogin.LoginCallback() {
            @Override
            public void onLoginStart() {
                showProgressDialog(getString(R.string.progress_user_login));
            }

            @Override
            public void onLoginSuccess(BaseModel result) {
                hideProgressDialog();
                if (result.getStatus() == 0) {
                    // Stores 3, which the one-key screen's last-login switch turns into the Xiaomi
                    // card on a later visit.
                    SharedPrefsManager.getInstance().putInt2("login_last_type", 3);
                    setResult(Activity.RESULT_OK);
                    if (showSuccessToast) {
                        ToastUtils.showToastRes(R.string.tips_account_bind_xiaomi_succeed);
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
                ToastUtils.showToastText(getString(R.string.tips_account_bind_error));
            }
        });
    }

    @Override
    protected void doBind(int loginBySelf, String account, String password, boolean showToast) {
        // Set before doLogin so the success callback sees this call's choice.
        showSuccessToast = showToast;
        bindTask.doLogin(String.valueOf(loginBySelf), account, password);
    }
}
