/*
 * Binds a one-key phone login to an account through PhoneLogin with code 6 and no arguments.
 * doBind saves the account name before starting the login, because the success callback stores it
 * as "login_last_account" with last type 6. On status 0 it sets RESULT_OK, optionally shows a
 * toast, posts a DefaultIntHolder and finishes; any other status shows the server message.
 */
package com.evronia.readfree.login.ui.activity;

import android.os.Bundle;

import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.login.R;
import com.evronia.readfree.login.helper.BaseLogin;
import com.evronia.readfree.login.helper.PhoneLogin;

import org.greenrobot.eventbus.EventBus;

public class BindAccountOneKeyActivity extends BindAccountBaseActivity {
    private String accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.account_account_web_title));
        initBindTask();
    }

    private void initBindTask() {
        // Unlike the Huawei screen, this one passes null instead of sharedArgs.
        bindTask = new PhoneLogin(this, null, 6, new BaseLogin.LoginCallback() {

            @Override
            public void onLoginStart() {
                showProgressDialog(getString(R.string.progress_user_login));
            }

            @Override
            public void onLoginSuccess(BaseModel baseModel) {
                hideProgressDialog();
                if (baseModel.getStatus() == 0) {
                    SharedPrefsManager.getInstance().putInt("login_last_type", 6);
                    SharedPrefsManager.getInstance().putString("login_last_account", accountName);
                    setResult(RESULT_OK);
                    if (showSuccessToast)
                        ToastUtils.showToastRes(R.string.tips_account_bind_succeed);
                    EventBus.getDefault().post(new DefaultIntHolder());
                    finish();
                } else {
                    ToastUtils.showToastText(baseModel.getMsg());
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
    protected void doBind(int type, String account, String password, boolean isShow) {
        this.showSuccessToast = isShow;
        // Assigned before doLogin because the success callback reads it; on the skip path the
        // stored account is an empty string.
        accountName = account;
        bindTask.doLogin(String.valueOf(type), account, password);
    }
}
