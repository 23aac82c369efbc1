/*
 * Collects a phone number, asks the server for an SMS verification code, then opens the SMS code
 * screen and passes its result back up the chain. The "type" extra picks the title, whether the
 * tips view shows, the purpose sent with the code request and what happens after the code is
 * verified. submitPhone validates the input, then either reuses a code sent within the last 60
 * seconds for the same number or calls LoginApi.getVerifyCode. A successful request records
 * lastSendTime and opens the code screen with request code 100. onActivityResult then opens the
 * reset-password screen (request 101) for type 1, or finishes with the code screen's data.
 */
package com.evronia.readfree.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.StringValidator;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.R;
import com.evronia.readfree.login.net.LoginApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class BindPhoneActivity extends BaseActivity {
    private TextView tipsView;
    private EditText phoneEditText;
    private TitleBarView titleBarView;
    /**
     * 从哪里跳转过来的，1是找回密码，2是编辑密码，其它是普通的绑定手机号
     */
    private int type;
    /**
     * Time in milliseconds of the last successful code request; it is set to 0 on failure so the
     * next submit always asks again.
     */
    private long lastSendTime;
    /**
     * The number that the last SMS request was made for.
     */
    private String sentPhone;
    /**
     * True when this submit started a new code request, false when it reuses one sent within 60
     * seconds; forwarded to the code screen.
     */
    private boolean codeRequested;
    /**
     * Stays empty for a type outside 0 to 2, so both the title bar and the code screen then
     * receive an empty title.
     */
    private String title = "";
    /**
     * Holds the latest code request so onDestroy can dispose it if the activity dies before the
     * response arrives.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_bind_phone);
        DisplayUtils.setStatusBar(this, true);
        this.initArgs();
        this.initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the SMS code screen opened by goToPhoneCode; 101 is the reset-password screen
        // opened below for type 1.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // The verified phone and code come from the code screen's result intent, so
                    // for type 1 this flow ends only when request 101 returns OK.
                    if (type == 1) { // 将跳转到重置密码界面
                        ARouter.getInstance()
                                .build("/account/rest/password")
                                .with(ResetPasswordActivity.buildArguments(data.getStringExtra("phoneNum"), data.getStringExtra("code")))
                                .navigation(this, 101);
                    } else { // 其它的则已经操作完成了，关闭此界面
                        // The code screen's intent is passed on unchanged, so this screen's caller
                        // receives the same extras.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void initArgs() {
        // A missing extra gives 0, the plain bind case.
        type = getIntent().getIntExtra("type", 0);
    }

    private void initViews() {
        tipsView = (TextView) findViewById(R.id.bind_phone_tips);
        phoneEditText = (EditText) findViewById(R.id.phone_et);
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);

        // Only type 1 (find password) shows the tips view.
        switch (type) {
            case 0:
                title = getString(R.string.account_bind_phone_title);
                tipsView.setVisibility(View.GONE);
                break;
            case 1:
                title = getString(R.string.account_bind_phone_find_title);
                tipsView.setVisibility(View.VISIBLE);
                break;
            case 2:
                title = getString(R.string.account_bind_phone_edit_title);
                tipsView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        titleBarView.setTitle(title);

        View commitBtn = findViewById(R.id.commit_bt);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhone();
            }
        });
        commitBtn.setEnabled(false);
        DisplayUtils.enableWhenFilled(commitBtn, phoneEditText);
    }

    private void submitPhone() {
        // Checks run in order: empty, phone format, then network; each failure shows a toast and
        // stops before any request.
        String phone = phoneEditText.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(phone)) {
            ToastUtils.showToastRes(R.string.tips_account_phone_empty);
            return;
        }

        if (!StringValidator.isPhoneNumber(phone)) {
            ToastUtils.showToastRes(R.string.tips_account_phone_not_matcher);
            return;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastRes(R.string.tips_net_error);
            return;
        }

        // 如果在60秒内发起的申请，不重复做申请的过程
        boolean resend = !phone.equals(sentPhone) || System.currentTimeMillis() - lastSendTime >= 60_000;
        // A new request is skipped only when the number equals sentPhone and under 60,000 ms have
        // passed. For example, with a code sent at t=0, the same number at t=30 s opens the code
        // screen directly with codeRequested false. At t=60 s, or with another number, a new
        // request goes out. After a failure lastSendTime is 0, so the gap is huge and a request
        // always goes out.
        if (!resend) {
            codeRequested = false;
            goToPhoneCode();
            return;
        }

        // sentPhone is set before the response; on failure only lastSendTime is reset, and that
        // alone forces the next request.
        codeRequested = true;
        sentPhone = phone;
        // 获取验证码，type为1时是忘记密码，通知服务端是忘记密码用的
        showProgressDialog(getString(R.string.progress_dispose));
        // Purpose 1 is sent for find password and 2 for every other type.
        disposable = LoginApi.getVerifyCode(phone, type == 1 ? 1 : 2)
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onNext(DataResult result) {
                        handleSmsResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors take the same failure path as a server refusal, with
                        // the generic network message.
                        onRequestFailed(getString(R.string.tips_net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleSmsResult(DataResult result) {
        // Status 0 means the code was sent; any other status shows the server's own message.
        if (result.status == 0) {
            onPhoneChecked();
            return;
        }

        onRequestFailed(result.getMsg());
    }

    private void onPhoneChecked() {
        hideProgressDialog();
        // Set only on success, which starts the 60-second reuse window.
        lastSendTime = System.currentTimeMillis();
        goToPhoneCode();
    }

    private void onRequestFailed(String msg) {
        hideProgressDialog();
        lastSendTime = 0;
        ToastUtils.showToastText(msg);
    }

    private void goToPhoneCode() {
        // Reads the field again; on the reuse path it equals sentPhone, because that path needs
        // equal numbers. The purpose mirrors the API's 1 or 2, and the caller's "pwd" extra is
        // forwarded only for type 2, otherwise an empty string.
        String phone = phoneEditText.getText().toString().trim();
        // 跳转结果在onActivityResult方法中处理
        ARouter.getInstance()
                .build("/account/smscode")
                .with(PhoneCodeActivity.buildArguments(type == 1 ? 1 : 2, title, phone, "", type == 2 ? getIntent().getStringExtra("pwd") : "", codeRequested))
                .navigation(this, 100);
    }

    @Override
    protected void onResume() {
        super.setRecordTrack(true, null);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public String getTrackId() {
        return "m6";
    }
}
