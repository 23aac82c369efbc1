/*
 * Sets a new password for a phone account, using the phone number and verification code that the
 * launching intent carries as extras built by buildArguments. onCreate first wires the two
 * password fields and the submit button, then reads the extras. On submit, submitReset checks the
 * network and the two entries before requestPasswordReset sends the phone, code and password. On
 * success the screen returns RESULT_OK and finishes. onDestroy disposes the outstanding request.
 */
package com.evronia.readfree.login.ui.activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.login.R;
import com.evronia.readfree.login.helper.InputValidator;
import com.evronia.readfree.login.net.LoginApi;

import io.reactivex.observers.DisposableObserver;

public class ResetPasswordActivity extends BaseActivity {

    private String phoneNum;
    private String verifyCode;
    private EditText passwordEdit;
    private EditText confirmEdit;

    /**
     * Keeps the latest reset subscription so onDestroy can dispose it.
     */
    private DisposableObserver<BaseModel> resetRequest;

    /**
     * The keys phoneNum and code must match those read in isDestroyedOrFinishing.
     */
    public static Bundle buildArguments(String phoneNum, String verifyCode) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phoneNum);
        bundle.putString("code", verifyCode);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_pwd_reset);
        DisplayUtils.setStatusBar(this, true);

        startReadHelperService();
        isDestroyedOrFinishing();
    }

    private void isDestroyedOrFinishing() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key yields an empty string. With no extras at all, both fields stay null
            // and are sent that way.
            phoneNum = bundle.getString("phoneNum", "");
            verifyCode = bundle.getString("code", "");
        }
    }

    private void startReadHelperService() {
        passwordEdit = findViewById(R.id.pwd_et);
        confirmEdit = findViewById(R.id.pwd_confirm_et);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(R.id.commit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReset();
            }
        });
    }

    private void submitReset() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(R.string.tips_net_error);
            return;
        }

        // Both entries are trimmed before checkPasswordConfirm compares them, so leading and
        // trailing spaces are ignored.
        final String password = passwordEdit.getText().toString().trim();
        final String confirm = confirmEdit.getText().toString().trim();

        if (!InputValidator.checkPasswordConfirm(password, confirm)) {
            return;
        }

        requestPasswordReset(password);
    }

    private void requestPasswordReset(String pwd) {
        showProgressDialog(getString(R.string.progress_dispose));
        resetRequest = LoginApi
                .resetPasswordByPhone(phoneNum, verifyCode, pwd)
                .subscribeWith(new DisposableObserver<BaseModel>() {
                    @Override
                    public void onNext(BaseModel t) {
                        handleResetResult(t);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgressDialog();
                        ToastUtils.showToastText(getString(R.string.tips_account_reset_pwd_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleResetResult(BaseModel response) {
                        hideProgressDialog();
                        // Status 0 shows a success toast, returns RESULT_OK and closes the screen.
                        // Any other status shows the server message and keeps the form open for
                        // another try.
                        if (response.status == 0) {
                            ToastUtils.showToastText(getString(R.string.tips_account_reset_pwd_succeed));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showToastText(response.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Skipped when nothing was ever submitted or the request has already been disposed.
        if (null != resetRequest && !resetRequest.isDisposed())
            resetRequest.dispose();
    }
}
