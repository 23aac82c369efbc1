/*
 * Serves as the abstract base for login screens: it inflates the layout, wires the third-party
 * buttons in the divider and creates a LoginPresenter. A button press goes through
 * handleThirdLoginType to loginByType, which creates an AuthHandler with this activity as callback
 * and starts authorization. The handler answers through notifyToken or notifyMessage, and
 * notifyToken keeps the token and asks the presenter to log in. The presenter answers through
 * onLoginResult, onLoginFailed or onResult, and status 1 in onResult opens a bind screen with
 * request code 101. That screen's result comes back through onActivityResult into onLoginResult,
 * and every activity result is also forwarded to the stored AuthHandler.
 */
package com.evronia.readfree.login.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.account.IntHolder;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.R;
import com.evronia.readfree.login.presenter.LoginPresenter;
import com.evronia.readfree.login.contract.LoginContract;
import com.evronia.readfree.login.ui.widget.LoginDivideLayout;
import com.evronia.readfree.social.auth.callback.AuthCallback;
import com.evronia.readfree.social.auth.factory.AuthHandlerFactory;
import com.evronia.readfree.social.auth.handler.AuthHandler;
import com.evronia.readfree.social.auth.handler.WeChatAuthHandler;
import com.evronia.readfree.social.auth.model.AuthBaseToken;
import com.evronia.readfree.social.auth.model.AuthQQToken;
import com.evronia.readfree.social.auth.model.AuthWeiboToken;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseLoginActivity extends BaseActivity implements LoginContract.View, AuthCallback {
    /**
     * Looked up in initThirdLoginDivide, so any layout returned by getLayoutResId must contain
     * login_divide_layout.
     */
    LoginDivideLayout loginDivideLayout;
    /**
     * Created in onCreate after the views are set up and destroyed in onDestroy.
     */
    protected LoginContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can override getLayoutResId to swap the layout; it must be set before
        // initThirdLoginDivide runs findViewById.
        setContentView(getLayoutResId());
        initThirdLoginDivide();
        presenter = new LoginPresenter(this, this);
    }

    protected int getLayoutResId() {
        return R.layout.account_act_base_login;
    }

    /**
     * 初始化第三方登录分割线
     */
    private void initThirdLoginDivide() {
        loginDivideLayout = findViewById(R.id.login_divide_layout);
        // The subclass hook runs after the divider is found but before its click listener is
        // attached.
        onInitViews();
        // Maps each divider button to a type code: QQ 0, WeChat 1, Weibo 2, onXimiaoLogin 3,
        // Huawei 4.
        loginDivideLayout.setOnThirdLoginClickListener(new LoginDivideLayout.OnThirdLoginListener() {
            @Override
            public void onWeiboLogin() {
                handleThirdLoginType(2);
            }

            @Override
            public void onQqLogin() {
                handleThirdLoginType(0);
            }

            @Override
            public void onWechatLogin() {
                handleThirdLoginType(1);
            }

            @Override
            public void onXimiaoLogin() {
                handleThirdLoginType(3);
            }

            @Override
            public void onHuaweiLogin() {
                handleThirdLoginType(4);
            }

            @Override
            public void onAccountLogin() {
                // The extra account entry in the divider is routed to the onForgotPassword hook,
                // which does nothing here.
                onForgotPassword();
            }
        });
    }

    /**
     * Codes 0, 2 and 3 use the generic auth-handler flow and code 1 uses the WeChat bind screen;
     * code 4 and any other value reach default and do nothing unless a subclass overrides this
     * method.
     */
    protected void handleThirdLoginType(int type) {
        switch (type) {
            case 0:
                loginByType(0);
                break;
            case 1:
                loginByWechat();
                break;
            case 2:
                loginByType(2);
                break;
            case 3:
                loginByType(3);
                break;
            default:
                break;
        }
    }

    protected void loginByWechat() {
        // 微信登录
        if (!isNetworkReady()) return;

        // The cast relies on the factory returning a WeChatAuthHandler for type 1; this handler is
        // only used for the checks and is not stored in authHandler.
        WeChatAuthHandler weChatAuthHandler = (WeChatAuthHandler) AuthHandlerFactory.create(this, 1);
        // WeChat must be installed and its API supported before the bind screen opens; otherwise a
        // toast explains which check failed.
        if (!weChatAuthHandler.isWxInstalled()) {
            ToastUtils.showToastRes(R.string.toast_weixin_not_install);
        } else if (!weChatAuthHandler.isWxApiSupported()) {
            ToastUtils.showToastRes(R.string.toast_weixin_not_support);
        } else {
            // Request code 101 sends the bind screen's result to onActivityResult, which reads the
            // "login_by_wx" flag to record type 1.
            ARouter.getInstance().build("/account/bind/wechat")
                    .with(BindAccountWechatActivity.buildArguments(bindFlag))
                    .navigation(this, 101);
        }
    }

    @Override
    public void showLoading(boolean is_show) {
        // Called by the presenter to show or hide the login progress dialog around a request.
        if (is_show) {
            showProgressDialog(getString(R.string.progress_user_login));
        } else {
            hideProgressDialog();
        }
    }

    protected void loginByType(int type) {
        // Returns without any action when the subclass reports no network; any message to the user
        // is left to isNetworkReady.
        if (!isNetworkReady()) return;
        // Stored so onActivityResult can forward SDK results to it and onDestroy can release it;
        // with this activity as callback, the handler calls notifyToken or notifyMessage.
        this.authHandler = AuthHandlerFactory.create(this, type);
        this.authHandler.setCallback(this).authorize();
    }

    /**
     * 登录成功回调
     */
    @Override
    public void onLoginResult(DataResult<User> result, int type) {
        //正确的数据返回，登录成功后，更新AccountManager内存数据和sharedpreference里面的用户数据
        if (result != null && result.status == 0) {
            // The user is saved only for status 0 with data present; the rest of the success flow
            // runs whatever the status.
            if (result.data != null) {
                AccountManager.saveUser(result.data, true);
            }
        }

        // Type -1 (a bind result not from WeChat) and type 5 are not stored as the last login
        // type.
        if (type != -1 && type != 5) {
            SharedPrefsManager.getInstance().putInt("login_last_type", type);
        }

        //登录次数统计
        MobclickAgent.onEvent(AppContext.getApplication(), "login_count");
        // The same login_count event is reported to both analytics services.
        AlyFacade.reportEvent(this, new EventParam("login_count", 0, ""));
        ToastUtils.showSuccessRes(this, R.string.tips_account_login_succeed);
        //发送刷新数据通知
        EventBus.getDefault().post(new DefaultIntHolder());
        // Two refresh events are posted: a DefaultIntHolder and an IntHolder carrying 1.
        EventBus.getDefault().post(new IntHolder(1));

        // 登录成功-回调
        onLoginSucceeded();

        //设置返回数据,RESULT_OK
        setResult(RESULT_OK);

        //触发登录后最常用的Fragment显示新手引导
        AccountManager.getUser().user.showGudie();
        //该账号没有绑定手机号，提示绑定手机号
        bindPhonePromptIfNeeded();
        // 关闭当前activity
        finish();
    }

    /**
     * 该账号没有绑定手机号，提示绑定手机号
     */
    private void bindPhonePromptIfNeeded() {
        // 登录成功后弹出提示用户绑定手机号码
        if (StringUtils.isEmpty(AccountManager.getString("phone", ""))) {
            // The preference holds user ids that were already prompted, separated by commas.
            // Splitting an empty string yields a list with one empty entry, so the list is never
            // empty.
            List<String> promptList = Arrays.asList(SharedPrefsManager.getInstance().getString("security_unbind_phone_prompt_list", "").split(","));
            // 当前用户没被提示绑定手机号码，登录弹出"绑定手机号码"界面
            if (!promptList.contains(String.valueOf(AccountManager.getUserId()))) {
                // Type 1 keeps the prompt screen from setting AppStatus.promptShown, and id -1 is
                // passed as a placeholder value.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putLong("id", -1);

                // Navigation has no request code, so the prompt's result never comes back here;
                // this activity finishes right after.
                ARouter.getInstance().build("/account/security/prompt")
                        .with(bundle)
                        .navigation();

                // Rebuilds the list with the current id appended, so each user is prompted once.
                // For example, stored "12,34" and user 56 gives "12,34,56"; an empty store gives
                // list [""] and so ",56".
                StringBuilder newString = new StringBuilder();
                for (int i = 0; i < promptList.size(); i++) {
                    newString.append(promptList.get(i)).append(",");
                }
                newString.append(AccountManager.getUserId());
                SharedPrefsManager.getInstance().putString("security_unbind_phone_prompt_list", newString.toString());
            }
        }
    }

    /**
     * 登录失败回调
     */
    @Override
    public void onLoginFailed(DataResult<User> result) {
        // A null result gets the generic failure toast. Statuses 12033 to 12035 go to
        // showAccountDialog instead of the server message toast.
        if (result != null) {
            //安全检测
            if (result.status == 12033 || result.status == 12034 || result.status == 12035) {
                showAccountDialog(result);
                return;
            }
            ToastUtils.showFailText(this, result.getMsg());
        } else {
            ToastUtils.showFailText(this, getString(R.string.tips_account_login_failed));
        }
    }

    /**
     * 第三方登录结果回调
     */
    @Override
    public void onResult(int type, DataResult<User> result) {
        // A null result gets the retry toast; status 1 means the account must be bound first, so
        // the matching bind screen opens with request code 101.
        if (result == null) {
            // 提示用户绑定出错，请重试
            ToastUtils.showToastText(getString(R.string.tips_account_login_failed_1));
        } else if (result.status == 1) {
            switch (type) {
                case 0:
                    // The cast relies on notifyToken having stored a QQ token for this type; the
                    // Weibo case likewise casts to AuthWeiboToken.
                    AuthQQToken qqToken = (AuthQQToken) authToken;
                    ARouter.getInstance().build("/account/bind/qq")
                            .with(BindAccountQQActivity.buildArguments(qqToken.getOpenId(), qqToken.getAccessToken(), qqToken.getExpires()))
                            .navigation(this, 101);
                    break;
                case 5: {
                    // One-key login opens its bind route without arguments.
                    ARouter.getInstance().build("/account/bind/onekey/lastlogin").navigation(this, 101);
                    break;
                }
                case 2:
                    AuthWeiboToken weiboToken = (AuthWeiboToken) authToken;
                    ARouter.getInstance().build("/account/bind/weibo")
                            .with(BindAccountWeiboActivity.buildArgs(
                                    weiboToken.getOpenId(),
                                    weiboToken.getAccessToken(),
                                    weiboToken.getRefreshToken(),
                                    weiboToken.getExpiresIn()))
                            .navigation(this, 101);
                    break;
                default:
                    break;
            }
        } else if (result.status == 12033 || result.status == 12034 || result.status == 12035) {
            //安全检测
            showAccountDialog(result);
        } else if (type == 5) {
            // Other one-key failures show a fixed message rather than the server text.
            ToastUtils.showToastRes(R.string.tips_account_one_key_login_failed);
        } else {
            //显示失败信息
            ToastUtils.showToastText(result.getMsg());
        }
    }

    //登录成功后的回调
    private void onLoginSucceeded() {

    }

    //用于登录前的回调，子类实现
    protected abstract void onLoginStart();

    //用于取消登录回调，子类可重载
    protected void onLoginCancelled() {
    }

    //用于初始化UI，子类可重载
    protected void onInitViews() {
    }

    //登录分割栏附加入口的点击回调，子类可重载
    protected void onForgotPassword() {
    }

    /**
     * Shows the dialog only for statuses 12034 and 12035. For 12034, status != 12033 makes the
     * first clause true and the second clause matches, so the dialog appears; for 12033 the second
     * clause is false, so nothing is shown.
     */
    protected void showAccountDialog(DataResult<User> result) {
        if (result == null) {
            // 提示用户绑定出错，请重试
            ToastUtils.showFailText(this, getString(R.string.tips_account_login_failed_1));
            return;
        }

        User user = result.data;
        //弹出dialog
        if ((result.status != 12033 || user == null || user.user == null)
                && (result.status == 12034 || result.status == 12035)) {
            // Kept in the field so onDestroy can dismiss it if it is still showing.
            dialog = new CommonDialog.MessageBuilder(this)
                    .setTitleRes(R.string.prompt)
                    .setMessage(result.getMsg())
                    .addButton(R.string.account_find_pwd_title,
                            new DialogButton.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    // The dialog is dismissed before the find-password screen
                                    // opens.
                                    dialog.dismiss();
                                    ARouter.getInstance().build("/account/find/password").navigation();
                                }
                            })
                    .addEmptyButton(R.string.confirm)
                    .create();
            dialog.show();
        }
    }

    /**
     * authToken is set by notifyToken and read by onResult to build the bind arguments;
     * authHandler is set by loginByType and used in onActivityResult and onDestroy.
     */
    protected AuthBaseToken authToken;
    protected AuthHandler authHandler;

    @Override
    public void notifyToken(int type, AuthBaseToken token) {
        // The token is stored before the request because a later onResult with status 1 needs it
        // for the bind screen.
        this.authToken = token;
        switch (type) {
            case 5:
                // Each provider prefixes the open id, so QQ open id "abc" becomes "QQ_abc". Type 5
                // sends an empty token, and type 3 sends only the "Xiaomi_" prefix with the access
                // token.
                presenter.requestLogin(type, "Phone_" + token.getOpenId(), "");
                break;
            case 0:
                presenter.requestLogin(type, "QQ_" + token.getOpenId(), token.getAccessToken());
                break;
            case 2:
                presenter.requestLogin(type, "Sina_" + token.getOpenId(), token.getAccessToken());
                break;
            case 3:
                presenter.requestLogin(type, "Xiaomi_", token.getAccessToken());
                break;
            case 4:
                presenter.requestLogin(type, "HuaWei_" + token.getOpenId(), token.getAccessToken());
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyMessage(int type, String msg) {
        // Every failure message first calls the cancel hook, then shows a toast chosen by type;
        // type 1, type 3 and unknown types use the generic bind error.
        onLoginCancelled();
        switch (type) {
            case 2:
                ToastUtils.showToastRes(R.string.tips_account_bind_weibo_error);
                break;
            case 0:
                ToastUtils.showToastRes(R.string.tips_account_bind_qq_error);
                break;
            case 4:
                ToastUtils.showToastRes(R.string.tips_account_bind_huawei_error);
                break;
            case 5:
                ToastUtils.showToastRes(R.string.tips_account_one_key_login_failed);
                break;
            default:
                ToastUtils.showToastRes(R.string.tips_account_bind_login_error);
                break;
        }
    }

    /**
     * Passed into the WeChat bind arguments; this class never assigns it, so it stays false unless
     * a subclass sets it.
     */
    protected boolean bindFlag;
    /**
     * 判断网络状态
     *
     * @return true 网络已经连接， false 网络未连接
     */
    protected abstract boolean isNetworkReady();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays -1 unless the bind screen reports a WeChat login, so onLoginResult records no last
        // type for other bind results.
        int fromType = -1;
        DataResult<User> result = null;
        // Request code 100 only closes this screen on success. Request code 101 carries
        // bind-screen results; if data is null, onLoginResult still runs with a null result and
        // saves no user.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                boolean isWxLogin = false;
                if (data != null) {
                    isWxLogin = data.getBooleanExtra("login_by_wx", false);
                    // This is an unchecked cast of the serialized extra written by the bind
                    // screen.
                    result = (DataResult<User>) data.getSerializableExtra("login_user");
                    if (isWxLogin) {
                        fromType = 1;
                    }
                }
                onLoginResult(result, fromType);
            }
        }
        // Every result, including codes 100 and 101, is also passed to the current auth handler so
        // the provider SDK can finish its own flow.
        if (authHandler != null) {
            authHandler.handleResult(requestCode, resultCode, data);
        }
    }

    private Dialog dialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and auth handler and dismisses any open dialog, so no window
        // outlives the activity.
        presenter.destroy();

        if (authHandler != null) {
            authHandler.release();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
