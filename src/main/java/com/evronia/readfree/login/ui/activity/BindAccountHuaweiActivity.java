/*
 * Binds a Huawei login to an account. buildArgs writes the open id, token, nickname and cover into
 * the static sharedArgs, which initBindTask passes to HuaweiLogin with code 4. doBind forwards the
 * type as a string along with the account and password. On status 0 the callback records last
 * login type 4, sets RESULT_OK, optionally shows a toast, finishes and posts IntHolder(2); any
 * other status shows the server message.
 */
package com.evronia.readfree.login.ui.activity;

import android.os.Bundle;

import dalsanex.ixrovik.commonlib.account.IntHolder;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.login.R;
import com.evronia.readfree.login.helper.BaseLogin;
import com.evronia.readfree.login.helper.HuaweiLogin;

import org.greenrobot.eventbus.EventBus;

public class BindAccountHuaweiActivity extends BindAccountBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.account_account_web_title));
        initBindTask();
    }

    /**
     * Replaces the shared static bundle, so it must be called before this activity's onCreate
     * reads sharedArgs.
     */
    public static Bundle buildArgs(String openId, String token, String nickName, String cover) {
        sharedArgs = new Bundle();
        sharedArgs.putString("openId", openId);
        sharedArgs.putString("token", token);
        sharedArgs.putString("nickName", nickName);
        sharedArgs.putString("cover", cover);
        return sharedArgs;
    }

    private void initBindTask() {
        bindTask = new HuaweiLogin(this, sharedArgs, 4, new BaseLogin.LoginCallback() {

            @Override
            public void onLoginStart() {
                showProgressDialog(getString(R.string.progress_user_login));
            }

            @Override
            public void onLoginSuccess(BaseModel baseModel) {
                hideProgressDialog();
                if (baseModel.getStatus() == 0) {
                    SharedPrefsManager.getInstance().putInt("login_last_type", 4);
                    setResult(RESULT_OK);
                    // A toast appears only when the user pressed bind, not skip.
                    if (showSuccessToast)
                        ToastUtils.showToastRes(R.string.tips_account_bind_huawei_succeed);
                    finish();
                    EventBus.getDefault().post(new IntHolder(2));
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
        bindTask.doLogin(String.valueOf(type), account, password);
    }

    @Override
    protected void onResume() {
        // Tracking is turned on before super.onResume runs; the screen reports track id "m4".
        super.setRecordTrack(true, 0);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "m4";
    }

}
