/*
 * Account-and-password login screen built on BaseLoginActivity, whose presenter, loginDivideLayout
 * and layout hook it uses. onCreate may first redirect to one-key login when that helper is
 * enabled, the caller did not pass notJump, and a stored phone passes the masked-number check.
 * Otherwise it sets up the fields, focus, agreement links and click handlers. initViews relies on
 * the views found in onInitViews, so onInitViews must have run by then. A login click must pass
 * the protocol checkbox, non-empty fields and a network check before the credentials reach
 * presenter.requestLoginWithCode.
 */
package com.evronia.readfree.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StringValidator;
import dalsanex.ixrovik.commonlib.utils.TextLinkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.EmailAutoCompleteTextView;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;
import dalsanex.ixrovik.onekey.OneKeyLoginHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.R;

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {
    private EmailAutoCompleteTextView accountEditText;
    private EditText passwordEditText;
    private TitleBarView titleBarView;
    private CheckBox protocolCheckBox;
    private TextView agreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() inside tryAutoLogin does not end onCreate, so the view setup below still runs.
        tryAutoLogin();
        DisplayUtils.setStatusBar(this, true);
        initViews();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.account_act_login;
    }

    @Override
    protected boolean isNetworkReady() {
        // Blocks with a toast while the protocol box is unchecked.
        if (!protocolCheckBox.isChecked()) {
            ToastUtils.showToastRes(R.string.tips_account_login_failed_selected_protocol);
            return false;
        }
        return true;
    }

    private void tryAutoLogin() {
        // A true notJump extra keeps the user on this screen even when one-key login is possible.
        boolean disableAutoLogin = getIntent().getBooleanExtra("notJump", false);
        String phone = SharedPrefsManager.getInstance().getString("one_key_login_phone_scrip", "");
        if (
            OneKeyLoginHelper.getInstance().isEnabled() &&
            !disableAutoLogin &&
            StringValidator.isMaskedPhoneNumber(phone)
        ) {
            ARouter.getInstance()
                    .build("/account/onekey/login")
                    .withString("securityphone", phone)
                    .navigation();
            // Closed so this screen doesn't stay under the one-key login screen.
            finish();
        }
    }

    private void initViews() {
        // Sets up the clickable agreement and privacy links before the fields.
        onLoginStart();
        accountEditText.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setInputOptions(accountEditText);
        setInputOptions(passwordEditText);

        View loginBtn = findViewById(R.id.login_bt);
        loginBtn.setEnabled(false);
        // Each field is passed first once, with the other field after it.
        DisplayUtils.enableWhenAllFilled(loginBtn, accountEditText, passwordEditText);
        DisplayUtils.enableWhenAllFilled(loginBtn, passwordEditText, accountEditText);

        // When onInitViews prefilled the last account, focus goes straight to the password.
        if (accountEditText.getText().toString().length() > 0) {
            passwordEditText.requestFocus();
        } else {
            accountEditText.requestFocus();
        }

        loginBtn.setOnClickListener(this);
        findViewById(R.id.find_pwd_tv).setOnClickListener(this);
        findViewById(R.id.login_register_tv).setOnClickListener(this);
    }

    @Override
    protected void onLoginStart() {
        // The two link words are the user agreement (index 0) and the privacy policy (index 1);
        // their order must match onClickListeners.
        agreementView.setText(Html.fromHtml(getString(R.string.user_agreement)));
        View.OnClickListener[] onClickListeners = new View.OnClickListener[2];
        onClickListeners[0] = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/readfree/webview")
                        .withString("key_url", ApiConfig.baseUrl + "/h5/help/user_agreement_bookfree")
                        .navigation();
            }
        };
        onClickListeners[1] = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/readfree/webview")
                        .withString("key_url", ApiConfig.baseUrl + "/h5/help/privacy_android_bookfree")
                        .navigation();
            }
        };
        TextLinkUtils.setClickableSpans(
                (TextView) findViewById(R.id.agreement_tv),
                getString(R.string.user_agreement),
                new String[]{"用户协议", "隐私政策"},
                getResources().getColor(R.color.color_6a8fb7),
                DisplayUtils.dpToPx(this, 13.0),
                onClickListeners
        );
    }

    @Override
    protected void onInitViews() {
        accountEditText = (EmailAutoCompleteTextView) findViewById(R.id.account_et);
        passwordEditText = (EditText) findViewById(R.id.pwd_et);
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        protocolCheckBox = (CheckBox) findViewById(R.id.protocol_cb);
        agreementView = (TextView) findViewById(R.id.agreement_tv);
        // -1 when nothing is stored; values 0 to 4 only mark the last login type, and anything
        // else prefills the last account.
        int loginType = SharedPrefsManager.getInstance().getInt("login_last_type", -1);
        switch (loginType) {
            case 0:
                loginDivideLayout.setLastType(0);
                break;
            case 1:
                loginDivideLayout.setLastType(1);
                break;
            case 2:
                loginDivideLayout.setLastType(2);
                break;
            case 3:
                loginDivideLayout.setLastType(3);
                break;
            case 4:
                loginDivideLayout.setLastType(4);
                break;
            default:
                accountEditText.setText(SharedPrefsManager.getInstance().getString("login_last_account", ""));
                // Puts the cursor after the prefilled text.
                accountEditText.setSelection(accountEditText.getText().length());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_bt) {
            submitLogin();
        } else if (id == R.id.login_register_tv) {
            // Only registration is started for a result; a successful registration also closes
            // this screen.
            ARouter.getInstance()
                    .build("/account/register/phone")
                    .navigation(this, 100);
        } else if (id == R.id.find_pwd_tv) {
            // Find password reuses the bind-phone screen in type 1 mode, started without a result,
            // so login stays open below it.
            ARouter.getInstance()
                    .build("/account/bind/phone")
                    .withInt("type", 1)
                    .navigation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }


    private void submitLogin() {
        String account = accountEditText.getText().toString().trim();
        String pwd = passwordEditText.getText().toString().trim();
        // The checks run in order: protocol, account, password, network. Each failure shows a
        // toast and sends nothing.
        if (!protocolCheckBox.isChecked()) {
            ToastUtils.showToastRes(R.string.tips_account_login_failed_selected_protocol);
            return;
        }
        if (account.length() == 0) {
            ToastUtils.showToastRes(R.string.tips_account_login_account_empty);
            return;
        }
        if (pwd.length() == 0) {
            ToastUtils.showToastRes(R.string.tips_account_password_empty);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(R.string.no_network);
            return;
        }
        presenter.requestLoginWithCode(0, account, pwd, "", "");
    }

    private void setInputOptions(final EditText editText) {
        // Both fields, the password included, use the email-address input variation and a Done
        // action.
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisplayUtils.fixInputMethodLeak(this);
    }

    @Override
    protected void onResume() {
        super.setRecordTrack(true, 0);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "m2";
    }
}
