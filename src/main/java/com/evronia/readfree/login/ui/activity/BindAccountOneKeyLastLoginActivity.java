/*
 * After a one-key phone login, this screen offers to tie that phone identity to an existing
 * account or to a third-party login, or to neither through the title bar skip. Creation binds the
 * views and fills the agreement links. It then reads login_last_type from SharedPrefsManager and
 * shows either a card for the last third-party method or the account form prefilled with
 * login_last_account. The account form and the skip both fetch a one-key token and call
 * LoginApi.thirdPartyRegister. The third-party route comes back through onResult, runs a BaseLogin
 * for that platform, then binds the phone with LoginApi.bindPhoneNum and ends in onBindResult. The
 * EventBus registration made in onCreate is removed in onDestroy.
 */
package com.evronia.readfree.login.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.account.AccountChangeEvent;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.StringValidator;
import dalsanex.ixrovik.commonlib.utils.TextLinkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;
import dalsanex.ixrovik.onekey.OneKeyLoginHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.R;
import com.evronia.readfree.login.helper.BaseLogin;
import com.evronia.readfree.login.net.LoginApi;
import com.evronia.readfree.login.ui.widget.LoginDivideLayout;
import com.evronia.readfree.social.auth.model.AuthHuaweiToken;
import com.evronia.readfree.social.auth.model.AuthQQToken;
import com.evronia.readfree.social.auth.model.AuthWeiboToken;
import com.evronia.readfree.social.auth.model.AuthXiaomiToken;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * （一键登录）绑定账号页面
 */
public class BindAccountOneKeyLastLoginActivity extends BaseLoginActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private LoginDivideLayout loginDivideLayout2;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView bindButton;
    private TextView bindLastLoginText;
    private TextView lastLoginIcon;
    private LinearLayout noLastLoginLayout;
    private RelativeLayout lastLoginLayout;
    private LinearLayout thirdLoginLayout;
    private CheckBox protocolCheckBox;
    private TextView agreementText;
    /**
     * Holds the BaseLogin that onResult creates for the chosen platform; it is replaced each time
     * onResult sees status 1.
     */
    private BaseLogin loginTask;

    /**
     * Read once in onLoginSucceeded and passed unchanged to handleThirdLoginType when the
     * last-login card is tapped; it stays -1 until then.
     */
    private int lastLoginType = -1; // 上次登录的方式
    /**
     * Set by onResult to the platform whose login came back with status 1. onBindResult falls back
     * to it when its own type is -1, so it decides what is written to login_last_type.
     */
    private int lastBindType = -1; // 上次绑定手机的方式

    /**
     * Collects the network subscriptions of both bind flows; it is created in
     * bindPhonePromptIfNeeded during onCreate.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the two onEventMainThread subscribers close the
        // screen on account events.
        EventBus.getDefault().register(this);
        DisplayUtils.setStatusBar(this, true);
        // View lookup must come first, because the agreement and last-login setup run inside it
        // and touch the views it binds.
        initThirdLoginDivide();
        bindPhonePromptIfNeeded();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.account_act_bind_acount_one_key_last_login;
    }

    private void initThirdLoginDivide() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        loginDivideLayout2 = (LoginDivideLayout) findViewById(R.id.login_divide_layout);
        accountEdit = (EditText) findViewById(R.id.account_et);
        passwordEdit = (EditText) findViewById(R.id.pwd_et);
        bindButton = (TextView) findViewById(R.id.bind_bt);
        bindLastLoginText = (TextView) findViewById(R.id.tv_bind_last_login);
        lastLoginIcon = (TextView) findViewById(R.id.tv_last_login_icon);
        noLastLoginLayout = (LinearLayout) findViewById(R.id.ll_no_last_login);
        lastLoginLayout = (RelativeLayout) findViewById(R.id.ll_last_login);
        thirdLoginLayout = (LinearLayout) findViewById(R.id.ll_third_login);

        titleBar.setTitle(getString(R.string.account_account_web_title));
        titleBar.setRightText(getString(R.string.account_account_skip));
        titleBar.setRightClickListener(new TitleBarView.RightClickListener() {
            @Override
            public void onClick3() {
                // Skip: submitBind with showToast false ignores the typed fields and skips
                // validation. It binds with type 0, which stores no last-login record and shows no
                // success toast.
                submitBind(titleBar, false);
            }
        });

        bindLastLoginText.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // The button starts disabled; each field gets an enableWhenAllFilled hook naming the other
        // field, so typing in either one can enable it.
        bindButton.setEnabled(false);
        DisplayUtils.enableWhenAllFilled(bindButton, accountEdit, new EditText[]{passwordEdit});
        DisplayUtils.enableWhenAllFilled(bindButton, passwordEdit, new EditText[]{accountEdit});

        protocolCheckBox = (CheckBox) findViewById(R.id.protocol_cb);
        agreementText = (TextView) findViewById(R.id.agreement_tv);

        // 初始化协议和上次登录信息
        onLoginStart();
        // Must run after every findViewById above, since whichever branch it picks changes view
        // visibility and the account field.
        onLoginSucceeded();
    }

    /**
     * Checks only the protocol checkbox, not connectivity: when it is unchecked this shows the
     * protocol toast and returns false.
     */
    @Override
    protected boolean isNetworkReady() {
        if (!protocolCheckBox.isChecked()) {
            ToastUtils.showToastRes(R.string.tips_account_login_failed_selected_protocol);
            return false;
        }
        return true;
    }

    @Override
    protected void onLoginStart() {
        // Builds the agreement line. The HTML string is shown, then the two phrases get link spans
        // whose listeners match by position: the first opens the user agreement page and the
        // second the privacy page, both through the /readfree/webview route with key_url.
        agreementText.setText(Html.fromHtml(getString(R.string.user_agreement)));
        View.OnClickListener[] clickListeners = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance()
                                .build("/readfree/webview")
                                .withString("key_url", ApiConfig.baseUrl + "/h5/help/user_agreement_bookfree")
                                .navigation();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance()
                                .build("/readfree/webview")
                                .withString("key_url", ApiConfig.baseUrl + "/h5/help/privacy_android_bookfree")
                                .navigation();
                    }
                }
        };
        TextView textView = (TextView) findViewById(R.id.agreement_tv);
        TextLinkUtils.setClickableSpans(textView, getString(R.string.user_agreement),
                new String[]{"用户协议", "隐私政策"}, getResources().getColor(R.color.color_6a8fb7),
                DisplayUtils.dpToPx(this, 13.0), clickListeners);
    }

    /**
     * Routes to /account/bind/onekey; no password reset screen is opened here.
     */
    @Override
    protected void onForgotPassword() {
        ARouter.getInstance()
                .build("/account/bind/onekey")
                .navigation();
    }

    private void onLoginSucceeded() {
        // -1 when nothing was ever stored. The bind screens write 0 to 3, and a phone-account bind
        // writes 6. For example, a stored 6 lands in default: the account form is shown.
        lastLoginType = SharedPrefsManager.getInstance().getInt("login_last_type", -1);
        // For example, a stored 1 calls showLastLogin with 1, the account_login_wechat text and
        // icon_wx, which shows the last-login card and hides item 1 in the divide layout.
        switch (lastLoginType) {
            case 0:
                showLastLogin(0, getString(R.string.account_login_qq), R.drawable.icon_qq);
                break;
            case 1:
                showLastLogin(1, getString(R.string.account_login_wechat), R.drawable.icon_wx);
                break;
            case 2:
                showLastLogin(2, getString(R.string.account_login_weibo), R.drawable.button_login_weibo);
                break;
            case 3:
                showLastLogin(3, getString(R.string.account_login_xiaomi), R.drawable.icon_xm_binding);
                break;
            case 4:
                showLastLogin(4, getString(R.string.account_login_huawei), R.drawable.icon_huawei_login);
                break;
            default:
                // No known third-party type: show the account form with the third-party row.
                showNoLastLogin(true);
                break;
        }
    }

    // 展示上次登录的记录
    private void showLastLogin(int lastLoginType, String lastLoginType2, int iconId) {
        // Swaps the form for the last-login card and passes the platform type to
        // hideThirdLoginItem. The lastLoginType parameter shadows the field of the same name, and
        // lastLoginType2 is the label substituted into account_login_third_login_account.
        noLastLoginLayout.setVisibility(View.GONE);
        lastLoginLayout.setVisibility(View.VISIBLE);
        loginDivideLayout2.hideThirdLoginItem(lastLoginType);
        Drawable drawable = getResources().getDrawable(iconId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        lastLoginIcon.setCompoundDrawables(null, drawable, null, null);
        // Puts 8dp between the icon drawn above the text and the label below it.
        lastLoginIcon.setCompoundDrawablePadding(DisplayUtils.dpToPx(this, 8.0));
        lastLoginIcon.setText(getString(R.string.account_login_third_login_account, lastLoginType2));
    }

    private void showNoLastLogin(boolean isShow) {
        // Shows the account form. hideThirdLoginItem gets 6, a value none of the showLastLogin
        // cases uses; the only caller passes true, keeping the third-party row visible.
        noLastLoginLayout.setVisibility(View.VISIBLE);
        lastLoginLayout.setVisibility(View.GONE);
        loginDivideLayout2.hideThirdLoginItem(6);
        if (isShow) {
            thirdLoginLayout.setVisibility(View.VISIBLE);
        } else {
            thirdLoginLayout.setVisibility(View.GONE);
        }
        // Prefills the account last saved by bindPhoneAccount, or an empty string if none was
        // saved, and moves the cursor to its end.
        accountEdit.setText(SharedPrefsManager.getInstance().getString("login_last_account", ""));
        accountEdit.setSelection(accountEdit.getText().length());
    }

    private void bindPhonePromptIfNeeded() {
        // Creates the subscription set that both bind flows add to, and sets the inherited
        // bindFlag.
        disposables = new CompositeDisposable();
        bindFlag = true;
    }

    /**
     * Binds the one-key phone number after a platform bind. A fresh one-key token is requested and
     * sent to bindPhoneNum with three empty fields. A reply goes to onBindResult with the original
     * result and type. A token failure or request error calls onBindResult(null, -1, null), which
     * logs out and shows the bind-phone error. The dialog shown here is hidden in every
     * onBindResult branch.
     */
    @Override
    public void onLoginResult(final DataResult<User> result, final int type) {
        showProgressDialog(getString(R.string.progress_dispose));
        OneKeyLoginHelper.getInstance().requestToken(new OneKeyLoginHelper.TokenListener() {
            @Override
            public void onSuccess(String token) {
                disposables.add(
                    LoginApi.bindPhoneNum("", "", "", token)
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((BaseModel) o);
                        }

                        public void handleResult(BaseModel baseModel) {
                            onBindResult(result, type, baseModel);
                        }

                        @Override
                        public void onError(Throwable e) {
                            onBindResult(null, -1, null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    })
                );
            }

            @Override
            public void onFailure() {
                onBindResult(null, -1, null);
            }
        });
    }

    /**
     * Handles a third-party login outcome. A null result shows a generic failure. Status 1 means
     * the platform account must be bound: its token, read from the inherited authToken, is packed
     * by the matching bind screen's builder and a BaseLogin for that type is started. Any other
     * status shows a toast: the one-key message when type is 5, otherwise the server message.
     */
    @Override
    public void onResult(int type, DataResult<User> result) {
        if (result == null) {
            ToastUtils.showToastText(getString(R.string.tips_account_login_failed_1));
        } else if (result.status == 1) {
            Bundle args = null;
            lastBindType = type;
            // For example, type 3 casts authToken to AuthXiaomiToken and builds args from its open
            // id and access token; type 1 matches no case, so args stays null when it reaches
            // BaseLogin.create.
            switch (type) {
                case 2:
                    AuthWeiboToken weiboToken = (AuthWeiboToken) authToken;
                    args = BindAccountWeiboActivity.buildArgs(weiboToken.getOpenId(), weiboToken.getAccessToken(), weiboToken.getRefreshToken(), weiboToken.getExpiresIn());
                    break;
                case 0:
                    AuthQQToken qqToken = (AuthQQToken) authToken;
                    args = BindAccountQQActivity.buildArguments(qqToken.getOpenId(), qqToken.getAccessToken(), qqToken.getExpires());
                    break;
                case 3:
                    AuthXiaomiToken xiaomiToken = (AuthXiaomiToken) authToken;
                    args = BindAccountXiaoMiActivity.buildArguments(xiaomiToken.getOpenId(), xiaomiToken.getAccessToken());
                    break;
                case 4:
                    AuthHuaweiToken huaweiToken = (AuthHuaweiToken) authToken;
                    args = BindAccountHuaweiActivity.buildArgs(huaweiToken.getOpenId(), huaweiToken.getAccessToken(), huaweiToken.getNickName(), huaweiToken.getCover());
                    break;
            }
            loginTask = BaseLogin.create(BindAccountOneKeyLastLoginActivity.this, args, type, new BaseLogin.LoginCallback() {
                @Override
                public void onLoginStart() {
                    showProgressDialog(getString(R.string.progress_user_login));
                }

                @Override
                public void onLoginSuccess(BaseModel result) {
                    hideProgressDialog();
                    // Status 0 means the platform bind worked. Passing a null result makes
                    // onBindResult skip saving a user, while lastBindType still decides the stored
                    // login type.
                    if (result.getStatus() == 0) {
                        BindAccountOneKeyLastLoginActivity.this.onLoginResult(null, lastBindType);
                    } else {
                        ToastUtils.showToastText(result.getMsg());
                    }
                }

                @Override
                public void onLoginFailure() {
                    hideProgressDialog();
                    ToastUtils.showToastText(getString(R.string.tips_account_bind_error));
                }
            });

            // Starts the login with "0" and an empty account and password; progress and the
            // outcome arrive through the callback above.
            loginTask.doLogin(String.valueOf(0), "", "");
        } else {
            if (type == 5) {
                ToastUtils.showToastRes(R.string.tips_account_one_key_login_failed);
            } else {
                ToastUtils.showToastText(result.getMsg());
            }
        }
    }

    /**
     * Finishes the phone bind. A null response, from a token failure or request error, logs out
     * and shows the bind-phone error. Status 0 saves the user only when a non-null result with
     * status 0 and data came along, then announces the change on EventBus, records the login type
     * and closes. Any other status logs out and shows the server message.
     */
    private void onBindResult(DataResult<User> result, int type, BaseModel response) {
        hideProgressDialog();
        if (response != null) {
            if (response.status == 0) {
                if (result != null && result.status == 0 && result.data != null) {
                    AccountManager.saveUser(result.data, true);
                }
                ToastUtils.showToastRes(R.string.tips_account_bind_phone_succeed);

                // 登录成功事件
                EventBus.getDefault().post(new AccountChangeEvent());
                // The AccountChangeEvent posted just above also reaches this activity's own
                // subscriber, which calls finish as well.
                EventBus.getDefault().post(new DefaultIntHolder());
                // Worked example: type -1 with lastBindType 2 stores 2 and sets RESULT_OK, and
                // type 0 stores 0 whatever lastBindType holds. When both are -1, nothing is stored
                // and no result is set, yet the screen still finishes.
                if (type != -1 || lastBindType != -1) {
                    if (type != -1) {
                        SharedPrefsManager.getInstance().putInt2("login_last_type", type);
                    } else {
                        SharedPrefsManager.getInstance().putInt2("login_last_type", lastBindType);
                    }
                    setResult(Activity.RESULT_OK);
                }
                finish();
            } else {
                AccountManager.logout();
                ToastUtils.showToastText(response.getMsg());
            }
        } else {
            AccountManager.logout();
            ToastUtils.showFailRes(this, R.string.tips_account_one_key_login_bind_phone_error);
        }
    }

    /**
     * Shared by the bind button (showToast true) and the skip (false). Only the button path
     * validates, in this order: non-empty account, StringValidator.isValidAccount, non-empty
     * password, stopping at the first failed check with its toast. The skip path replaces both
     * values with empty strings. Both paths need a network connection and hide the keyboard for v
     * before binding.
     */
    private void submitBind(View v, boolean showToast) {
        // Trimmed, so "  name " is checked and sent as "name", and a password made only of spaces
        // counts as empty.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (showToast) {
            if (StringUtils.isNullOrEmpty(account)) {
                ToastUtils.showToastRes(R.string.tips_account_login_account_empty);
                return;
            }
            if (!StringValidator.isValidAccount(account)) {
                ToastUtils.showToastRes(R.string.tips_account_account_not_matcher);
                return;
            }
            if (StringUtils.isNullOrEmpty(password)) {
                ToastUtils.showToastRes(R.string.tips_account_password_empty);
                return;
            }
        } else {
            account = "";
            password = "";
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(R.string.tips_account_login_net_error);
            return;
        }
        DisplayUtils.toggleKeyboard(BindAccountOneKeyLastLoginActivity.this, false, v);
        // The button binds with type 1 and a success toast; the skip binds with type 0 and none.
        if (showToast) {
            bindPhoneAccount(1, account, password, true);
        } else {
            bindPhoneAccount(0, account, password, false);
        }
    }

    /**
     * Requests a one-key token, then registers through thirdPartyRegister with the type as text,
     * "Phone_" plus the token, and the account and password; the other fields are empty. Status 0
     * sets RESULT_OK and finishes, and any other status shows the server message. A token failure
     * or request error shows the generic bind error.
     */
    private void bindPhoneAccount(final int type, final String account, final String password, final boolean showToast) {
        showProgressDialog(getString(R.string.progress_user_login));
        OneKeyLoginHelper.getInstance().requestToken(new OneKeyLoginHelper.TokenListener() {
            @Override
            public void onSuccess(String token) {
                disposables.add(
                    LoginApi.thirdPartyRegister(String.valueOf(type),
                            "Phone_" + token, "", "", "", account, password,
                            "", "", "").subscribeWith(new DisposableObserver() {
                        @Override
                        public void onNext(Object o) {
                            BaseModel result = (BaseModel) o;
                            handleResult(result);
                        }

                        public void handleResult(BaseModel result) {
                            hideProgressDialog();
                            if (result.getStatus() == 0) {
                                // Only the account path (type 1) records a last login, as type 6
                                // plus the account. The next visit therefore falls to the default
                                // branch of onLoginSucceeded and prefills that account.
                                if (type != 0) {
                                    SharedPrefsManager.getInstance().putInt2("login_last_type", 6);
                                    SharedPrefsManager.getInstance().putString2("login_last_account", account);
                                }
                                setResult(Activity.RESULT_OK);
                                if (showToast) {
                                    ToastUtils.showToastRes(R.string.tips_account_bind_succeed);
                                }
                                finish();
                            } else {
                                ToastUtils.showToastText(result.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgressDialog();
                            ToastUtils.showToastText(getString(R.string.tips_account_bind_error));
                        }

                        @Override
                        public void onComplete() {

                        }
                    })
                );
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                ToastUtils.showToastText(getString(R.string.tips_account_bind_error));
            }
        });
    }

    /**
     * Any account change, including the one onBindResult posts, closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangeEvent event) {
        finish();
    }

    /**
     * Only a holder value of 1 closes the screen; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DefaultIntHolder holder) {
        if (holder.value == 1) {
            finish();
        }
    }

    /**
     * Both clickable items require the protocol checkbox first. The last-login card then hands the
     * stored lastLoginType to handleThirdLoginType.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_bt) {
            if (!protocolCheckBox.isChecked()) { // 验证协议
                ToastUtils.showToastRes(R.string.tips_account_login_failed_selected_protocol);
                return;
            }
            submitBind(v, true);
        } else if (id == R.id.tv_bind_last_login) {
            // 验证协议
            if (!protocolCheckBox.isChecked()) {
                ToastUtils.showToastRes(R.string.tips_account_login_failed_selected_protocol);
                return;
            }
            handleThirdLoginType(lastLoginType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.setRecordTrack(true, Integer.valueOf(0));
        super.onResume();
    }

    @Override
    public String getTrackId() {
        // Returns m3, while the QQ, WeChat and Weibo bind screens return m4.
        return "m3";
    }
}
