/*
 * Collects a phone number, nickname and password, checks them locally, asks the server whether the
 * phone can register, then either requests an SMS code or goes straight to the code-entry screen.
 * onCreate wires the views through isDestroyedOrFinishing, which also builds the agreement links
 * in startReadHelperService. The next button's onClick sets canResend from sentPhone and
 * lastSendTime and calls registerAccount, which goes on to sendSmsCode or openSmsCodeScreen. The
 * email-registration and SMS-code screens are both started with request code 100, and an OK result
 * from either is passed back to this activity's caller. Every network subscription goes into one
 * CompositeDisposable that onDestroy disposes.
 */
package com.evronia.readfree.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TextLinkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import com.evronia.readfree.login.R;
import com.evronia.readfree.login.helper.InputValidator;
import com.evronia.readfree.login.net.LoginApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private EditText phoneEdit;
    private EditText nickNameEdit;
    private EditText passwordEdit;
    private CheckBox protocolCheck;
    private TextView agreementText;

    /**
     * Holds both the registration-check and the SMS subscriptions so onDestroy can cancel them
     * together.
     */
    private CompositeDisposable disposables;
    /**
     * True when a new SMS must be requested: the phone differs from sentPhone, or more than 60
     * seconds have passed since lastSendTime. It is also passed on to the code screen.
     */
    private boolean canResend;
    /**
     * Epoch milliseconds of the last successful SMS send. A failed send resets it to 0, so the
     * next attempt is always outside the 60-second window.
     */
    private long lastSendTime;
    /**
     * The number that the last SMS request was made for.
     */
    private String sentPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_register_phone);
        DisplayUtils.setStatusBar(this, true);

        // Must exist before any click reaches registerAccount or sendSmsCode, which both add to
        // it.
        disposables = new CompositeDisposable();
        isDestroyedOrFinishing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is used for both the email-registration and SMS-code screens. An OK result from
        // either is forwarded with its data and ends this screen; any other result leaves the user
        // here.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void isDestroyedOrFinishing() {
        titleBar = findViewById(R.id.titleBar);
        phoneEdit = findViewById(R.id.phone_et);
        nickNameEdit = findViewById(R.id.nick_name_et);
        passwordEdit = findViewById(R.id.pwd_et);
        protocolCheck = findViewById(R.id.protocol_cb);
        agreementText = findViewById(R.id.agreement_tv);

        startReadHelperService();

        String emailRegisterSwitch = AlyFacade.getPreferenceConfig(this, "email_register_switch");
        // A missing or empty config value counts as 0.
        int switchOn = StringUtils.isNotNullOrEmpty(emailRegisterSwitch) ? NumberParser.parseInt(emailRegisterSwitch) : 0;
        // When the switch is 0 the right-hand text is empty; the click listener below is attached
        // either way.
        titleBar.setRightText(switchOn == 0 ? "" : getString(R.string.account_register_email_title));
        titleBar.setRightClickListener(new TitleBarView.RightClickListener() {
            @Override
            public void onClick3() {
                // Started for result with code 100 so onActivityResult can relay a finished email
                // registration.
                ARouter.getInstance().build("/account/register/email").navigation(RegisterPhoneActivity.this, 100);
            }
        });

        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        View btnNext = findViewById(R.id.next_bt);
        btnNext.setOnClickListener(this);
        // The button starts disabled. Each of the three enableWhenAllFilled calls puts a different
        // field first and passes the other two after it.
        btnNext.setEnabled(false);
        DisplayUtils.enableWhenAllFilled(btnNext, phoneEdit, nickNameEdit, passwordEdit);
        DisplayUtils.enableWhenAllFilled(btnNext, nickNameEdit, phoneEdit, passwordEdit);
        DisplayUtils.enableWhenAllFilled(btnNext, passwordEdit, phoneEdit, nickNameEdit);
    }

    private void startReadHelperService() {
        // The agreement text is HTML. It is set on the view first, then the two link phrases
        // inside it are made clickable.
        String content = getString(R.string.user_agreement);
        agreementText.setText(Html.fromHtml(content));

        // Listener order must match the phrase array passed below: index 0 opens the user
        // agreement, index 1 the privacy policy.
        OnClickListener[] listeners = new OnClickListener[]{
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both links open the in-app webview route, passing a URL built on
                        // ApiConfig.baseUrl under key_url.
                        String url = ApiConfig.baseUrl + "/h5/help/user_agreement_bookfree";// 用户协议
                        ARouter.getInstance().build("/readfree/webview")
                                .withString("key_url", url)
                                .navigation();
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = ApiConfig.baseUrl + "/h5/help/privacy_android_bookfree";// 隐私政策
                        ARouter.getInstance().build("/readfree/webview")
                                .withString("key_url", url)
                                .navigation();
                    }
                }
        };
        TextView agreementTv = (TextView) findViewById(R.id.agreement_tv);
        TextLinkUtils.setClickableSpans(agreementTv, content, new String[]{
                "用户协议", "隐私政策"
        }, getResources().getColor(R.color.color_6a8fb7), DisplayUtils.dpToPx(this, 13.0), listeners);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next_bt) {

            // Checks run in a fixed order: protocol box, then network, then field formats. The
            // first failure returns without any request.
            if (!protocolCheck.isChecked()) {
                ToastUtils.showToastRes(R.string.tips_account_login_failed_selected_protocol);
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showToastRes(R.string.tips_net_error);
                return;
            }

            // validate the input formats
            final String phoneNum = phoneEdit.getText().toString().trim();
            final String nickname = nickNameEdit.getText().toString().trim();
            final String password = passwordEdit.getText().toString().trim();

            // Stops at the first field that fails validation, so later fields are not checked.
            if (!InputValidator.checkPhone(phoneNum)) return;
            if (!InputValidator.checkNickname(nickname)) return;
            if (!InputValidator.checkPassword(password)) return;

            // Example: on a first attempt sentPhone is null, so equals is false and canResend is
            // true. For the same phone sent 30 s ago, 30000 > 60000 is false, so no new SMS is
            // requested. For the same phone after 61 s, canResend is true again.
            canResend = !phoneNum.equals(sentPhone) || System.currentTimeMillis() - lastSendTime > 60 * 1000;

            registerAccount(phoneNum, nickname, password);
        }
    }

    private void registerAccount(final String phoneNum, final String nickname, final String pwd) {
        // The progress dialog shown here is hidden on every path: request error, non-zero status,
        // opening the code screen directly, or either outcome of sendSmsCode.
        showProgressDialog(getString(R.string.progress_dispose));
        disposables.add(LoginApi.checkPhoneRegister(phoneNum, nickname, pwd)
                .subscribeWith(new DisposableObserver<BaseModel>() {
                    @Override
                    public void onNext(BaseModel t) {
                        handleRegisterResult(t);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgressDialog();
                        ToastUtils.showToastText(getString(R.string.tips_account_register_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleRegisterResult(BaseModel response) {
                        // Status 0 lets registration continue. Any other status shows the server's
                        // message and stays on this screen.
                        if (response.status == 0) {
                            if (canResend)
                                sendSmsCode(phoneNum);
                            else {
                                hideProgressDialog();
                                openSmsCodeScreen();
                            }
                        } else {
                            hideProgressDialog();
                            ToastUtils.showToastText(response.getMsg());
                        }
                    }
                })
        );
    }

    private void sendSmsCode(String phoneNum) {
        // Recorded before the request. If the send fails, lastSendTime is 0, so the next click for
        // the same phone still sets canResend.
        sentPhone = phoneNum;
        disposables.add(LoginApi.getVerifyCode(phoneNum, 0)
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onNext(DataResult t) {
                        handleSendCodeResult(t);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgressDialog();
                        lastSendTime = 0;
                        ToastUtils.showToastRes(R.string.tips_account_register_error);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleSendCodeResult(DataResult result) {
                        hideProgressDialog();
                        if (result.status == 0) {
                            // Only a successful send starts the 60-second window checked in
                            // onClick.
                            lastSendTime = System.currentTimeMillis();
                            openSmsCodeScreen();
                        } else {
                            lastSendTime = 0;
                            ToastUtils.showToastText(result.getMsg());
                        }
                    }
                })
        );
    }

    private void openSmsCodeScreen() {
        // Re-reads and trims the three fields from the edit texts, and passes canResend so the
        // code screen knows whether a code was just sent. The result returns to onActivityResult
        // under code 100.
        ARouter.getInstance().build("/account/smscode")
                .with(PhoneCodeActivity.buildArguments(0, "注册",
                        phoneEdit.getText().toString().trim(),
                        nickNameEdit.getText().toString().trim(),
                        passwordEdit.getText().toString().trim(),
                        canResend))
                .navigation(this, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing cancels any pending callbacks, so they cannot touch dialogs or views after
        // destruction.
        if (null != disposables)
            disposables.dispose();
    }

    @Override
    public String getTrackId() {
        return "m5";
    }

    @Override
    protected void onResume() {
        super.setRecordTrack(true, 0);
        super.onResume();
    }
}
