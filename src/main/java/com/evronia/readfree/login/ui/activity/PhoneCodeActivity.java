/*
 * Collects an SMS verification code for a phone number and submits it for one of several flows
 * chosen by the integer codeType from the intent. Type 0 registers, types 2 and 3 bind or change
 * the phone, type 1 checks the phone, and type 4 checks the code before opening the
 * modify-password page. buildArguments packs the arguments and initArgs reads them back with the
 * same keys. sendCode requests codes and submitCode checks them, and all requests live in one
 * CompositeDisposable that onDestroy disposes. The number and nickname of the last code request
 * are kept in cachedPhoneNum and cachedNickName, which are saved to SharedPrefsManager on destroy
 * and read back on the next open unless moreThanOneMinute is set.
 */
package com.evronia.readfree.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.account.IntHolder;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.StringValidator;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.CountDownTimerTextView;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.R;
import com.evronia.readfree.login.base.LoginBase;
import com.evronia.readfree.login.net.LoginApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 验证编码页面
 */

public class PhoneCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 请求code的类型
     */
    public int codeType;
    private CountDownTimerTextView sendCodeView;
    private EditText codeEditText;
    /**
     * Holds every request started here so onDestroy can cancel those still pending. It is created
     * in initArgs, before the first sendCode.
     */
    private CompositeDisposable disposables;
    /**
     * When true, the cached number and nickname start from this intent's values instead of the
     * values saved by the previous instance.
     */
    private boolean moreThanOneMinute;
    private String nickName;
    private String phoneNum;
    private String title;
    /**
     * Number tied to the last code request. It is returned to the caller on success and saved to
     * preferences on destroy. Until sendCode runs, it can hold a value saved by an earlier screen
     * rather than phoneNum.
     */
    private String cachedPhoneNum;
    private String cachedNickName;
    private String extraToken;
    /**
     * Read by onSendCodeResult to drop a send-code reply; sendCode resets it to false.
     */
    private boolean codeRequestCancelled;

    /**
     * These keys must match the ones read in initArgs. The extra token goes under the same key on
     * both sides.
     */
    public static Bundle buildArguments(int codeType, String title, String phoneNum,
                                        String nickName, String extraToken, boolean moreThanOneMinute) {
        Bundle args = new Bundle();
        args.putInt("type", codeType);
        args.putString("title", title);
        args.putString("phoneNum", phoneNum);
        args.putString("nickName", nickName);
        args.putString("", extraToken);
        args.putBoolean("isMoreThanOneMinute", moreThanOneMinute);
        return args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.account_act_phone_code);
        DisplayUtils.setStatusBar(this, true);

        initArgs();
        initViews();
    }

    private void initArgs() {
        // Created before the type-4 sendCode below, which adds its request to this container.
        disposables = new CompositeDisposable();
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            codeType = extra.getInt("type", 0);
            title = extra.getString("title");
            phoneNum = extra.getString("phoneNum");
            nickName = extra.getString("nickName");
            extraToken = extra.getString("");
            moreThanOneMinute = extra.getBoolean("isMoreThanOneMinute", false);
            // For example, an intent with isMoreThanOneMinute false ignores its own phoneNum for
            // the cache and restores the number saved by the last onDestroy.
            if (moreThanOneMinute) {
                cachedPhoneNum = phoneNum;
                cachedNickName = nickName;
            } else {
                cachedPhoneNum = SharedPrefsManager.getInstance().getString(SharedPrefsManager.PrefKeys.CURRENT_PHONE_NUM_KEY, "");
                cachedNickName = SharedPrefsManager.getInstance().getString(SharedPrefsManager.PrefKeys.CURRENT_NICK_NAME_KEY, "");
            }
        }

        // Type 4 requests its code as soon as the screen opens. Other types send no code here.
        if (codeType == 4) {
            sendCode();
        }
    }

    private void initViews() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle(title);

        TextView tipsTv = (TextView) findViewById(R.id.code_tips_tv);
        tipsTv.setText(getString(R.string.account_phone_code_tips, phoneNum));

        TextView commitBt = (TextView) findViewById(R.id.commit_bt);
        commitBt.setOnClickListener(this);
        codeEditText = (EditText) findViewById(R.id.code_et);
        sendCodeView = (CountDownTimerTextView) findViewById(R.id.code_send_tv);
        sendCodeView.setOnClickListener(this);

        // The countdown starts on every open, whether or not this screen itself sent a code.
        sendCodeView.start();
        if (codeType == 4) {
            commitBt.setText(R.string.account_find_pwd_input_next);
        }

        // The button starts disabled, and enableWhenFilled ties its state to the code field.
        commitBt.setEnabled(false);
        DisplayUtils.enableWhenFilled(commitBt, codeEditText);
    }

    public void sendCode() {
        // Resetting the flag lets this request's reply through onSendCodeResult.
        codeRequestCancelled = false;
        // The cache follows the number a code was actually requested for, so onDestroy persists
        // that number.
        cachedPhoneNum = phoneNum;
        cachedNickName = nickName;

        // getCodeType translates the screen type into the server's code type; for example, 4
        // becomes 13.
        disposables.add(LoginApi.getVerifyCode(phoneNum, getCodeType())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        DataResult result = (DataResult) value;
                        onSendCodeResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is passed on as null, so onSendCodeResult shows the
                        // generic send-failure toast.
                        onSendCodeResult(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Network and empty input are checked before any dialog opens. Types 1 and 4 share
     * verifyPhoneCode, and any type outside 0 to 4 falls through with nothing sent.
     */
    public void submitCode() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(R.string.tips_net_error);
            return;
        }
        // Trimmed, so a code made only of spaces counts as empty.
        final String code = codeEditText.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(code)) {
            ToastUtils.showToastRes(R.string.tips_account_code_not_empty);
            return;
        }

        if (codeType == 0) {
            verifyRegisterCode(code);
        } else if (codeType == 2 || codeType == 3) {
            verifyBindCode(code);
        } else if (codeType == 1) {
            verifyPhoneCode(code);
        } else if (codeType == 4) {
            verifyPhoneCode(code);
        }
    }

    private void verifyRegisterCode(String code) {
        showProgressDialog(getString(R.string.progress_dispose));
        // Number, nickname, extra token and code go in one call. Both the reply and a failure end
        // in onRegisterResult, which closes the dialog.
        disposables.add(LoginApi.phoneRegister(phoneNum, nickName, extraToken, code)
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        DataResult<User> result = (DataResult<User>) value;
                        onRegisterResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onRegisterResult(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    private void verifyBindCode(String code) {
        showProgressDialog(getString(R.string.progress_dispose));
        // code is captured by the observer without a final modifier, which compiles because it is
        // effectively final. A failure passes null so onVerifyResult shows the verify-error toast.
        disposables.add(LoginApi.bindPhoneNum(phoneNum, code, extraToken, "")
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        BaseModel model = (BaseModel) value;
                        hideProgressDialog();
                        onVerifyResult(model, code);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        onVerifyResult(null, "");
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void verifyPhoneCode(final String code) {
        showProgressDialog(getString(R.string.progress_dispose));
        // This local shadows the field, which is why the field is read through this and
        // PhoneCodeActivity.this. submitCode calls this method only for types 1 and 4, which map
        // to 1 and 13.
        int codeType = -1;
        if (this.codeType == 4) {
            codeType = 13;
        } else if (this.codeType == 1) {
            codeType = 1;
        }

        disposables.add(LoginApi.checkVerifyCode(phoneNum, code, codeType)
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object value) {
                        BaseModel model = (BaseModel) value;
                        hideProgressDialog();
                        if (PhoneCodeActivity.this.codeType == 1) {
                            onVerifyResult(model, code);
                        } else if (PhoneCodeActivity.this.codeType == 4) {
                            // On status 0 the code is forwarded to the password page and this
                            // screen stays open. Any other status shows the server message.
                            if (model.status == 0) {
                                ARouter.getInstance().build("/account/modify/password")
                                        .with(ModityUserPwdActivity.buildArguments(true, code)).navigation();
                            } else {
                                ToastUtils.showToastText(model.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        // Both branches end in the same verify-error toast; type 1 reaches it
                        // through the null path of onVerifyResult.
                        if (PhoneCodeActivity.this.codeType == 1) {
                            onVerifyResult(null, "");
                        } else {
                            ToastUtils.showToastRes(R.string.tips_account_verify_error);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void onRegisterResult(DataResult<User> dataResult) {
        hideProgressDialog();

        if (dataResult != null) {
            int status = dataResult.getStatus();
            // Status 0 is success, 1 is a system error and 1017 is a wrong code. Every other
            // status, and a failed request passed as null, share the generic registration-error
            // toast.
            if (status == 0) {
                ToastUtils.showToastRes(R.string.tips_account_register_succeed);
                setResult(RESULT_OK, new Intent());
                finish();

                // After finishing, an IntHolder(3) and a DefaultIntHolder are posted on EventBus
                // for subscribed screens.
                EventBus.getDefault().post(new IntHolder(3));
                EventBus.getDefault().post(new DefaultIntHolder());
            } else if (status == 1) {
                ToastUtils.showToastRes(R.string.tips_system_error);
            } else if (status == 1017) {
                ToastUtils.showToastRes(R.string.tips_account_code_error);
            } else {
                ToastUtils.showToastRes(R.string.tips_account_register_error);
            }
        } else {
            ToastUtils.showToastRes(R.string.tips_account_register_error);
        }
    }

    /**
     * Shared by the bind/change and phone-check flows. On status 0 the cached number is masked for
     * storage: replace(3, 7, "****") turns 12345678901 into 123****8901. The caller still receives
     * the unmasked number and the code in the result intent.
     */
    private void onVerifyResult(BaseModel model, String code) {
        if (model != null) {
            if (model.status == 0) {
                if (codeType == 2) {
                    ToastUtils.showToastRes(R.string.tips_account_bind_phone_succeed);
                } else if (codeType == 3) {
                    ToastUtils.showToastRes(R.string.tips_account_change_phone_succeed);
                }
                String phone = cachedPhoneNum;
                // A number that fails isPhoneNumber is stored under "phone" unchanged.
                if (StringValidator.isPhoneNumber(cachedPhoneNum)) {
                    StringBuilder phoneBuilder = new StringBuilder(cachedPhoneNum);
                    phoneBuilder.replace(3, 7, "****");
                    phone = phoneBuilder.toString();
                }
                AccountManager.saveStringValue("phone", phone);

                Intent intent = new Intent();
                // The extra carries cachedPhoneNum, which can differ from phoneNum.
                intent.putExtra("phoneNum", cachedPhoneNum);
                intent.putExtra("code", code);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showToastText(model.getMsg());
            }
        } else {
            ToastUtils.showToastRes(R.string.tips_account_verify_error);
        }
    }

    private void onSendCodeResult(DataResult dataResult) {
        // A reply that arrives after cancellation is dropped, with no toast and no countdown
        // restart.
        if (codeRequestCancelled) {
            return;
        }

        if (dataResult != null) {
            if (dataResult.status != 0) {
                ToastUtils.showToastText(dataResult.getMsg());
            } else {
                // The countdown restarts only on status 0. A non-zero status shows the server
                // message and leaves the timer alone.
                sendCodeView.start();
            }
        } else {
            ToastUtils.showToastRes(R.string.tips_account_get_code_error);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.code_send_tv) {
            sendCode();
        } else if (v.getId() == R.id.commit_bt) {
            submitCode();
        }
    }

    /**
     * Screen types 0 and 1 keep their values and 4 becomes 13. Types 2, 3 and any other value fall
     * back to 2.
     */
    private int getCodeType() {
        int codeType = 2;
        if (this.codeType == 0) {
            codeType = 0;
        } else if (this.codeType == 1) {
            codeType = 1;
        } else if (this.codeType == 4) {
            codeType = 13;
        }
        return codeType;
    }

    /**
     * Any LoginBase event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginBase loginBase) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            // Disposing stops pending replies from reaching observers that would touch a destroyed
            // screen's views.
            disposables.dispose();
        }
        sendCodeView.cancel();

        // Saved so the next instance opened without moreThanOneMinute picks these values up in
        // initArgs.
        SharedPrefsManager.getInstance().putString2(SharedPrefsManager.PrefKeys.CURRENT_PHONE_NUM_KEY, cachedPhoneNum);
        SharedPrefsManager.getInstance().putString2(SharedPrefsManager.PrefKeys.CURRENT_NICK_NAME_KEY, cachedNickName);
    }
}
