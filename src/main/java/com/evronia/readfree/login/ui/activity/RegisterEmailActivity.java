/*
 * Runs e-mail sign-up: it reads four fields, checks them locally and checks the network, then
 * makes two server calls in a fixed order. The first call checks that the e-mail and nickname are
 * free, and only a clear result starts the registration call. The progress dialog opened before
 * the first call stays up across both calls. It closes through showErrorTip on any failure or
 * through onRegisterSuccess. Both subscriptions share one CompositeDisposable, which onDestroy
 * disposes.
 */
package com.evronia.readfree.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.AdvertUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.TextLinkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.EmailAutoCompleteTextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.R;
import com.evronia.readfree.login.server.AccountRepository;
import com.evronia.readfree.login.helper.InputValidator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册界面
 */
public class RegisterEmailActivity extends BaseActivity implements View.OnClickListener {
    private EmailAutoCompleteTextView emailEt;
    private EditText nickNameEt;
    private EditText confirmEt;
    private EditText pwdEt;
    private TextView tvAgreement;
    /**
     * Holds the duplicate-check and registration subscriptions so one dispose() in onDestroy ends
     * both.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_register_email);
        AdvertUtils.initStatusBar(this, true);
        // Created before initViews, so it exists before any click on the register button can add a
        // subscription.
        disposables = new CompositeDisposable();
        initViews();
    }

    private void initViews() {
        tvAgreement = findViewById(R.id.tv_user_agreement);
        emailEt = findViewById(R.id.email_et);
        nickNameEt = findViewById(R.id.nick_name_et);
        pwdEt = findViewById(R.id.pwd_et);
        confirmEt = findViewById(R.id.confim_et);
        emailEt.requestFocus();
        //密码显示方式设置
        pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //密码显示方式设置
        confirmEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Makes the "用户协议" part of the agreement text a link in colour color_6a8fb7. Clicking it
        // opens the /common/webview route with ApiConfig.baseUrl plus the user-agreement path
        // under key_url.
        TextLinkUtils.setClickableSpan(tvAgreement, tvAgreement.getText().toString(), "用户协议",
                getResources().getColor(R.color.color_6a8fb7), AdvertUtils.dip2px(this, 13.0), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/common/webview")
                                .withString("key_url", ApiConfig.baseUrl + "/h5/help/user_agreement_bookfree")
                                .navigation();
                    }
                });
        View registerBt = findViewById(R.id.register_bt);
        registerBt.setOnClickListener(this);
        // The button starts disabled. In the four calls below, each field is passed first exactly
        // once, with the other three in the array.
        registerBt.setEnabled(false);
        AdvertUtils.bindButtonWithInputs(registerBt, emailEt, new EditText[]{nickNameEt, pwdEt, confirmEt});
        AdvertUtils.bindButtonWithInputs(registerBt, nickNameEt, new EditText[]{emailEt, pwdEt, confirmEt});
        AdvertUtils.bindButtonWithInputs(registerBt, pwdEt, new EditText[]{emailEt, nickNameEt, confirmEt});
        AdvertUtils.bindButtonWithInputs(registerBt, confirmEt, new EditText[]{emailEt, pwdEt, nickNameEt});
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_bt) {
            // All four values are trimmed, so a password with leading or trailing spaces is both
            // checked and sent without them.
            String email = emailEt.getText().toString().trim();
            String nickName = nickNameEt.getText().toString().trim();
            String pwd = pwdEt.getText().toString().trim();
            String confirm = confirmEt.getText().toString().trim();
            // The && short-circuits: checkNickname runs only if the e-mail passes, and the
            // password pair and network are checked only after both pass.
            if (InputValidator.checkEmail(email) && InputValidator.checkNickname(nickName)) {
                if (InputValidator.checkPasswordConfirm(pwd, confirm)) {
                    if (!NetworkUtils.isNetworkConnected(this)) {
                        ToastUtils.showToast(R.string.tips_account_register_net_error);
                    } else {
                        // Hides the soft keyboard before the request so it does not cover the
                        // progress dialog or toasts.
                        AdvertUtils.toggleSoftInput(RegisterEmailActivity.this, false, v);
                        //检验并提交注册
                        checkAccount(email, nickName, pwd, confirm);
                    }
                }
            }
        }
    }

    /**
     * 检查邮箱和昵称
     */
    private void checkAccount(final String email, final String nickName, final String pwd, final String confirm) {
        // This dialog is not closed on status 0 of the check, so it stays visible through
        // submitRegistration too.
        showProgressDialog(getString(R.string.progress_register_loading));
        disposables.add(AccountRepository.checkEmailAndNickName(email, nickName).subscribeWith(new DisposableObserver<BaseModel>() {
            @Override
            public void onNext(BaseModel result) {
                handleCheckResult(result, email, nickName, pwd);
            }

            @Override
            public void onError(Throwable e) {
                // showErrorTip also hides the progress dialog, so a failed check request leaves no
                // dialog behind.
                showErrorTip(getString(R.string.tips_account_register_error));
            }

            @Override
            public void onComplete() {

            }
        }));
    }


    /**
     * 处理邮箱昵称检查后的结果
     */
    private void handleCheckResult(BaseModel model, String email, String nickName, String pwd) {
        // Status 0 moves straight on to registration with the dialog still open. Statuses 1 to 3
        // hide it, focus a field and show a toast. For example, status 3 focuses the e-mail field
        // even though both values clash. Any other status goes to the generic error, which also
        // hides the dialog.
        switch (model.getStatus()) {
            case 0://都通过
                submitRegistration(email, nickName, pwd);
                break;
            case 1://邮箱重复
                hideProgressDialog();
                emailEt.requestFocus();
                showErrorTip(getString(R.string.tips_account_eamil_exit));
                break;
            case 2://昵称重复
                hideProgressDialog();
                nickNameEt.requestFocus();
                showErrorTip(getString(R.string.tips_account_nickname_exit));
                break;
            case 3://邮箱和昵称都有重复
                hideProgressDialog();
                emailEt.requestFocus();
                showErrorTip(getString(R.string.tips_account_nickname_and_email_exit));
                break;
            default:
                showErrorTip(getString(R.string.tips_account_register_error));
                break;
        }
    }

    /**
     * 提交注册
     */
    private void submitRegistration(final String email, final String nickName, final String pwd) {
        // No new dialog is shown here; the one from checkAccount is still up.
        disposables.add(AccountRepository.registerByEmail(email, nickName, pwd).subscribeWith(new DisposableObserver<DataResult<User>>() {
            @Override
            public void onNext(DataResult<User> result) {
                handleRegisterResult(result);
            }

            @Override
            public void onError(Throwable e) {
                showErrorTip(getString(R.string.tips_account_register_error));
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * 处理注册结果
     */
    private void handleRegisterResult(DataResult<User> result) {
        // Status 1000 falls through to the 1001 message and 1004 to the 1005 message, and 999
        // shares the nickname-exists text with 1006. Every non-zero path goes through
        // showErrorTip, which closes the dialog.
        switch (result.getStatus()) {
            case 1000:
            case 1001: //帐号不合法
                showErrorTip(getString(R.string.tips_account_not_valid));
                break;
            case 1002: //帐号已存在
                showErrorTip(getString(R.string.tips_account_exit));
                break;
            case 1004:
            case 1005: //昵称不匹配
                showErrorTip(getString(R.string.tips_account_nickname_not_matcher));
                break;
            case 1006: //昵称已存在
                showErrorTip(getString(R.string.tips_account_nickname_exit));
                break;
            case 1007: //邮箱不匹配
                showErrorTip(getString(R.string.tips_account_eamil_not_matcher));
                break;
            case 1008: //邮箱已存在
                showErrorTip(getString(R.string.tips_account_eamil_exit));
                break;
            case 1009: //重试过多
                showErrorTip(getString(R.string.tips_account_register_too_more));
                break;
            case 999: //昵称已存在
                showErrorTip(getString(R.string.tips_account_nickname_exit));
                break;
            case 0: //注册成功
                onRegisterSuccess();
                break;
            default:
                showErrorTip(getString(R.string.tips_account_register_error));
                break;
        }
    }

    /**
     * 注册成功
     */
    private void onRegisterSuccess() {
        // Order: the dialog is closed, the next screen is opened, the result is set, this screen
        // finishes, and then DefaultIntHolder(3) is posted.
        hideProgressDialog();
        ARouter.getInstance().build("/account/introduce/follow")
                .navigation();
        // Returns RESULT_OK with an empty Intent to whichever activity started this one for a
        // result.
        setResult(RESULT_OK, new Intent());
        finish();
        EventBus.getDefault().post(new DefaultIntHolder(3));
    }

    /**
     * 失败提示语
     */
    private void showErrorTip(String resId) {
        // Closing the dialog here first means every error path in the check and register handlers
        // ends with it hidden.
        hideProgressDialog();

        // A null or empty message falls back to the generic register-error string.
        if (TextUtils.isEmpty(resId)) {
            ToastUtils.showToast(R.string.tips_account_register_error);
        } else {
            ToastUtils.showToast(resId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // Disposing stops any in-flight check or registration from calling back into this
            // finished activity.
            disposables.dispose();
        }
    }
}
