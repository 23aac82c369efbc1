/*
 * One screen serving two recovery modes, chosen by the "type" extra. Type 1, which is also the
 * default, looks up an account's security questions; any other value sends a password reset email.
 * Both paths read and check the account field and the network, show a progress dialog and add
 * their request to one CompositeDisposable. When questions are found, the verification screen
 * opens and this one closes. A sent email starts a 200-second countdown that keeps the button
 * disabled and posts countdownRunnable again each second. onDestroy disposes pending requests and
 * removes any pending countdown tick.
 */
package com.evronia.readfree.login.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.R;
import com.evronia.readfree.login.helper.InputValidator;
import com.evronia.readfree.login.model.ProtectionQuesion;
import com.evronia.readfree.login.net.LoginApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public class FindPasswordInputActivity extends BaseActivity {
    private EditText accountEditText;
    private TextView tagView;
    private TextView emailRemindView;
    private TextView nextButton;
    private int type;
    /**
     * Time in milliseconds when the server accepted the last email; the countdown is measured from
     * it.
     */
    private long emailSentTime;
    /**
     * The trimmed input of the last click, kept for the callbacks that navigate with it or show it
     * in the reminder text.
     */
    private String account;
    private CompositeDisposable compositeDisposable;
    /**
     * A single shared instance, so removeCallbacks in onDestroy can cancel the tick posted by
     * updateCountdown.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_find_pwd_input);
        DisplayUtils.setStatusBar(this, true);
        compositeDisposable = new CompositeDisposable();
        // A missing extra gives 1, the security-question mode.
        this.type = getIntent().getIntExtra("type", 1);
        initViews();
    }

    private void initViews() {
        accountEditText = (EditText) findViewById(R.id.account_et);
        tagView = (TextView) findViewById(R.id.tag_tv);
        emailRemindView = (TextView) findViewById(R.id.email_remind_tv);
        nextButton = (TextView) findViewById(R.id.next_bt);

        // The button label, hint, tag and click handler all follow the mode; any type other than 1
        // is treated as email.
        if (type == 1) {
            nextButton.setText(R.string.account_find_pwd_input_next);
            accountEditText.setHint(R.string.account_find_pwd_input_encrypted_hint);
            tagView.setText(R.string.account_find_pwd_input_encrypted_tag);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestProtection();
                }
            });
        } else {
            nextButton.setText(R.string.account_find_pwd_input_send_email);
            accountEditText.setHint(R.string.account_find_pwd_input_email_hint);
            tagView.setText(R.string.account_find_pwd_input_email_tag);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendResetEmail();
                }
            });
        }

        nextButton.setEnabled(false);
        DisplayUtils.enableWhenFilled(nextButton, accountEditText);
    }

    // 获取密保问题，如果各种错误还是输入账号界面，如果获取上了就跳转到密保回答界面
    private void requestProtection() {
        // Stored in the field because the response handler passes it to the verification screen.
        account = accountEditText.getText().toString().trim();

        // 判断一下账号是否为空
        if (StringUtils.isNullOrEmpty(account)) {
            ToastUtils.showToastRes(R.string.tips_account_account_empty);
            return;
        }

        // 判断一下网络
        if (!checkNetwork()) {
            return;
        }

        showProgressDialog(getString(R.string.progress_requset_protection));

        compositeDisposable.add(LoginApi.getProtectionQuestion(account)
                .subscribeWith(new DisposableObserver<ProtectionQuesion>() {
                    @Override
                    public void onNext(ProtectionQuesion quesion) {
                        handleProtectionResult(quesion);
                    }

                    private void handleProtectionResult(ProtectionQuesion quesion) {
                        hideProgressDialog();

                        // Status 0 opens the verification screen with both questions and the
                        // account. Statuses 2 and 3 have their own messages. Any other code shows
                        // the generic error, and the user stays on this screen to retry.
                        switch (quesion.status) {
                            case 0:
                                ARouter.getInstance()
                                        .build("/account/protection/verify")
                                        .withInt("option", 0)
                                        .withString("A", quesion.question_A)
                                        .withString("B", quesion.question_B)
                                        .withString("account", account)
                                        .navigation();
                                // Finished so that going back from the verification screen skips
                                // this input screen.
                                finish();
                                break;
                            case 2:
                                ToastUtils.showToastRes(R.string.tips_account_no_such);
                                break;
                            case 3:
                                ToastUtils.showToastRes(R.string.tips_account_protection_empty);
                                break;
                            default:
                                ToastUtils.showToastRes(R.string.tips_account_protection_get_error);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        ToastUtils.showToastRes(R.string.tips_account_protection_get_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    private void sendResetEmail() {
        account = accountEditText.getText().toString().trim();

        // 先检查邮箱格式
        if (!InputValidator.checkEmail(account)) {
            return;
        }

        // 检查一下网络
        if (!checkNetwork()) {
            return;
        }

        showProgressDialog(getString(R.string.progress_send_email_loading));

        compositeDisposable.add(LoginApi.sendPasswordEmail(account)
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        handleEmailSendResult(integer);
                    }

                    private void handleEmailSendResult(Integer error) {
                        hideProgressDialog();
                        // Code 0 means the email went out and starts the countdown; every other
                        // code hides the reminder and shows a message.
                        switch (error) {
                            case 0:
                                emailRemindView.setVisibility(View.VISIBLE);
                                // Recorded before the first updateCountdown call, so the first
                                // value shown is about 200.
                                emailSentTime = System.currentTimeMillis();
                                updateCountdown();
                                break;
                            case 1:
                                emailRemindView.setVisibility(View.GONE);
                                ToastUtils.showToastRes(R.string.tips_account_email_unbind);
                                break;
                            case 2:
                                emailRemindView.setVisibility(View.GONE);
                                ToastUtils.showToastRes(R.string.tips_account_email_no_such);
                                break;
                            default:
                                emailRemindView.setVisibility(View.GONE);
                                ToastUtils.showToastRes(R.string.tips_account_email_send_error);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        ToastUtils.showToastRes(R.string.tips_account_email_send_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    // 发送邮件后200秒内不能重发，每秒刷新一次倒计时
    private void updateCountdown() {
        // Whole seconds left in the 200-second window, truncated. Sent at T and called at T+1500
        // ms gives (200000-1500)/1000 = 198. Called at T+199500 ms gives 500/1000 = 0, which ends
        // the countdown.
        int countdown = (int) ((emailSentTime + 200_000 - System.currentTimeMillis()) / 1000);

        String value = "";
        if (countdown > 0) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.color.color_acacac);
            value = "(" + countdown + ")";
            // Schedules itself again while time remains; each run recomputes from the clock, so
            // late ticks don't add up to drift.
            nextButton.postDelayed(countdownRunnable, 1000);
        } else {
            // value stays empty here, so the resend label shows no number once the window is over.
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.color.color_ec573c);
        }

        // Rewritten on every tick along with the button label, both using the account of the last
        // send.
        emailRemindView.setText(getString(R.string.tips_account_email_send_succeed, account));
        nextButton.setText(getString(R.string.tips_account_email_send_again, value));
    }

    /**
     * Shared by both modes; shows the network toast and returns false when offline.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastRes(R.string.tips_net_error);
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // Cancels any question or email request still in flight, so no callback runs after
            // destroy.
            compositeDisposable.dispose();
        }
        if (nextButton != null) {
            // Drops a pending tick so updateCountdown doesn't touch the views after destroy.
            nextButton.removeCallbacks(countdownRunnable);
        }
    }
}
