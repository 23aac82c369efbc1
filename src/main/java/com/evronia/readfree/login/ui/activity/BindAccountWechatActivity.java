/*
 * Binds a WeChat login to an account. buildArguments stores only the autoRegister flag in the
 * inherited static sharedArgs, which onCreate passes to a WeChatLogin of type 1. doBind records
 * whether to toast and starts the login. The callback turns each server status into a message. On
 * status 0 it stores login_last_type 1, returns RESULT_OK with login_by_wx set, closes the screen
 * and posts IntHolder(2).
 */
package com.evronia.readfree.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import dalsanex.ixrovik.commonlib.account.IntHolder;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.login.R;
import com.evronia.readfree.login.helper.BaseLogin;
import com.evronia.readfree.login.helper.WeChatLogin;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定微信页面
 */
public class BindAccountWechatActivity extends BindAccountBaseActivity {

    public static Bundle buildArguments(boolean isReg) {
        // Overwrites the Bundle the other bind screens also fill; onCreate reads it, so it has to
        // be called before this screen is created.
        sharedArgs = new Bundle();
        sharedArgs.putBoolean("autoRegister", isReg);
        return sharedArgs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.account_account_web_title));
        bindTask = new WeChatLogin(this, sharedArgs, 1, new BaseLogin.LoginCallback() {
            @Override
            public void onLoginStart() {
                showProgressDialog(getString(R.string.progress_user_login));
            }

            @Override
            public void onLoginSuccess(BaseModel result) {
                hideProgressDialog();
                // Status mapping: 0 succeeds; 1, 2, 3, 7 and 8 each have their own message; -1, 4,
                // 5 and any other value share the generic bind error. For example, status 3 shows
                // the WeChat password error text and leaves the screen open.
                switch (result.getStatus()) {
                    case -1:
                    case 4:
                    case 5:
                        ToastUtils.showToastRes(R.string.tips_account_bind_error);
                        break;
                    case 0:
                        // 登录成功的处理
                        SharedPrefsManager.getInstance().putInt2("login_last_type", 1);

                        Intent intent = new Intent();
                        // The OK result here carries login_by_wx true, while the other bind
                        // screens here return no data with RESULT_OK.
                        intent.putExtra("login_by_wx", true);
                        setResult(Activity.RESULT_OK, intent);

                        if (showSuccessToast) {
                            ToastUtils.showToastRes(R.string.tips_account_bind_wx_succeed);
                        }
                        finish();
                        EventBus.getDefault().post(new IntHolder(2));
                        break;
                    case 1:
                        ToastUtils.showToastRes(R.string.tips_account_bind_wx_alread_bind);
                        break;
                    case 2:
                        ToastUtils.showToastRes(R.string.tips_account_bind_exit_account);
                        break;
                    case 3:
                        ToastUtils.showToastRes(R.string.tips_account_bind_wx_pwd_error);
                        break;
                    case 7:
                        ToastUtils.showToastRes(R.string.tips_account_nickname_exit_1);
                        break;
                    case 8:
                        ToastUtils.showToastRes(R.string.tips_account_exit);
                        break;
                    default:
                        ToastUtils.showToastRes(R.string.tips_account_bind_error);
                        break;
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
        // Set before doLogin because the success callback reads it to decide on the toast.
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
        // Same id m4 as the QQ and Weibo bind screens.
        return "m4";
    }
}
