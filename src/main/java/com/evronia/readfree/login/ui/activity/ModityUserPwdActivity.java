/*
 * Password change screen with two modes set through buildArguments. It either asks for the old
 * password or, when hide_old_pwd is true, hides that field and sends a verifyCode instead. The
 * commit button is tied to the visible fields. submitModify validates through checkInput, hides
 * the keyboard, and sends the AccountManager account with the old and new passwords and the code
 * to LoginApi.updateUserInfo. Status 0 shows a success toast, posts a LoginBase event in the
 * hidden-old-password mode, routes via ReadFreeRouter route(4) and finishes; other statuses show a
 * toast and keep the screen.
 */
package com.evronia.readfree.login.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.login.R;
import com.evronia.readfree.login.base.LoginBase;
import com.evronia.readfree.login.helper.InputValidator;
import com.evronia.readfree.login.net.LoginApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

public class ModityUserPwdActivity extends BaseActivity implements View.OnClickListener{

    private EditText oldPwdEditText;
    private EditText newPwdEditText;
    private EditText confirmPwdEditText;
    private LinearLayout oldPwdLayout;
    private boolean hideOldPwd;
    private String verifyCode;
    private Disposable disposable;

    /**
     * Its keys must match the ones initArgs reads.
     */
    public static Bundle buildArguments(boolean hideOldPwd, String verifyCode) {
        Bundle args = new Bundle();
        args.putBoolean("hide_old_pwd", hideOldPwd);
        args.putString("verifyCode", verifyCode);
        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_persinal_modify_pwd);
        DisplayUtils.setStatusBar(this, true);
        this.initArgs();
        this.initViews();
    }


    private void initArgs() {
        // Without extras both fields keep their defaults: the old password is shown and verifyCode
        // is null.
        if (getIntent().getExtras() != null) {
            this.hideOldPwd = getIntent().getBooleanExtra("hide_old_pwd", false);
            this.verifyCode = getIntent().getStringExtra("verifyCode");
        }
    }

    private void initViews() {
        oldPwdEditText = (EditText) findViewById(R.id.old_pwd_et);
        newPwdEditText = (EditText) findViewById(R.id.new_pwd_et);
        confirmPwdEditText = (EditText) findViewById(R.id.confirm_pwd_et);
        oldPwdLayout = (LinearLayout) findViewById(R.id.old_pwd_layout);

        View commitBtn = findViewById(R.id.commit_bt);
        commitBtn.setOnClickListener(this);
        commitBtn.setEnabled(false);
        // In hidden mode only the new and confirm fields decide the button; the empty old field is
        // still sent as an empty string.
        if (hideOldPwd) {
            oldPwdLayout.setVisibility(View.GONE);
            DisplayUtils.enableWhenAllFilled(commitBtn, newPwdEditText, confirmPwdEditText);
            DisplayUtils.enableWhenAllFilled(commitBtn, confirmPwdEditText, newPwdEditText);
        } else {
            oldPwdLayout.setVisibility(View.VISIBLE);
            DisplayUtils.enableWhenAllFilled(commitBtn, oldPwdEditText, newPwdEditText, confirmPwdEditText);
            DisplayUtils.enableWhenAllFilled(commitBtn, newPwdEditText, oldPwdEditText, confirmPwdEditText);
            DisplayUtils.enableWhenAllFilled(commitBtn, confirmPwdEditText, newPwdEditText, oldPwdEditText);
        }
    }

    @Override
    public void onClick(View view) {
        submitModify();
    }

    private void submitModify() {
        String oldPwd = oldPwdEditText.getText().toString().trim();
        String newPwd = newPwdEditText.getText().toString().trim();
        String confirmPwd = confirmPwdEditText.getText().toString().trim();

        // checkInput returns true when submitting must stop, the opposite of a validity flag.
        if (checkInput(oldPwd, newPwd, confirmPwd)) {
            return;
        }

        DisplayUtils.toggleKeyboard(this,  false, confirmPwdEditText);
        showProgressDialog(getString(R.string.progress_modify_pwd));

        disposable = LoginApi
                .updateUserInfo(AccountManager.getString("account", ""), oldPwd, newPwd, verifyCode)
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onNext(DataResult result) {
                        handleModifyResult(result);
                    }

                    private void handleModifyResult(DataResult result) {
                        hideProgressDialog();

                        // Statuses 1 and 4 share a message; any unknown status shows the generic
                        // failure.
                        switch (result.getStatus()) {
                            case 0:
                                ToastUtils.showToastRes(R.string.tips_account_modity_pwd_succeed);
                                if (hideOldPwd) {
                                    // The LoginBase event is posted only in the code-based mode
                                    // without the old password.
                                    EventBus.getDefault().post(new LoginBase());
                                }
                                ReadFreeRouter.getInstance().route(4).jump();
                                finish();
                                break;
                            case 1:
                            case 4:
                                ToastUtils.showToastRes(R.string.tips_account_modity_pwd_not_curr_account);
                                break;
                            case 2:
                                // 旧密码错误
                                ToastUtils.showToastRes(R.string.tips_account_modity_pwd_old_pwd_error);
                                break;
                            case 3:
                                // 密码为空
                                ToastUtils.showToastRes(R.string.tips_account_modity_pwd_empty);
                                break;
                            default:
                                ToastUtils.showToastRes(R.string.tips_account_modity_pwd_failed);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        ToastUtils.showToastRes(R.string.tips_account_modity_pwd_failed);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private boolean checkInput(String oldPwd, String newPwd, String confirmPwd) {
        // The old password is required only when its field is shown.
        if (!hideOldPwd && TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showToastRes(R.string.account_motity_pwd_old_pwd_empty);
            return true;
        }

        // A false result stops here without a toast from this method.
        if (!InputValidator.checkPasswordConfirm(newPwd, confirmPwd)) {
            return true;
        }

        // The network is checked last, so input mistakes are reported first.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastRes(R.string.tips_account_modity_pwd_net_error);
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending update so its callback doesn't run on a destroyed activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
