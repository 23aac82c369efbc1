/*
 * Shows a one-tap login screen for the phone number passed in the launching intent, or sends the
 * user to the regular login page when that value is not a masked phone number. onCreate registers
 * with EventBus, binds the views, builds the agreement line through onLoginStart, and then fills
 * in the number. The one-key button starts the inherited login through loginByType. isNetworkReady
 * gates that login and opens the progress dialog, which onLoginCancelled and showLoading(false)
 * close. The screen closes itself on any AccountEvent or on a DefaultIntHolder whose value is 1,
 * and it unregisters from EventBus in onDestroy.
 */
package com.evronia.readfree.login.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountEvent;
import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringValidator;
import dalsanex.ixrovik.commonlib.utils.TextLinkUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.onekey.OneKeyLoginHelper;
import dalsanex.ixrovik.widget.round.RoundTextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一键登录
 */
public class OneKeyLoginActivity extends BaseLoginActivity implements View.OnClickListener {
    private RoundTextView oneKeyLoginButton;
    private RoundTextView othersLoginButton;
    private TextView descText;
    private CheckBox protocolCheckBox;
    /**
     * Value of the "securityphone" intent extra, shown in phoneNumText with four digits masked.
     */
    private String securityPhone;
    private TextView phoneNumText;

    @Override
    protected int getLayoutResId() {
        return R.layout.account_act_one_key_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setStatusBar(this, true);
        EventBus.getDefault().register(this);

        // Must run before onLoginSucceeded, which writes into phoneNumText. That field is only
        // assigned inside initThirdLoginDivide, so reversing the two calls would dereference null.
        initThirdLoginDivide();
        onLoginSucceeded();
    }

    private void initThirdLoginDivide() {
        phoneNumText = (TextView) findViewById(R.id.tv_one_key_login_phone_num);
        protocolCheckBox = (CheckBox) findViewById(R.id.protocol_cb);
        oneKeyLoginButton = (RoundTextView) findViewById(R.id.tv_one_key_login);
        othersLoginButton = (RoundTextView) findViewById(R.id.tv_others_login);
        descText = (TextView) findViewById(R.id.tv_one_key_login_desc);

        oneKeyLoginButton.setOnClickListener(this);
        othersLoginButton.setOnClickListener(this);
        phoneNumText.setOnClickListener(this);

        // onLoginStart is an override, called here directly so the agreement line is built as soon
        // as the views are bound.
        onLoginStart();
    }

    private void onLoginSucceeded() {
        securityPhone = getIntent().getStringExtra("securityphone");
        if (StringValidator.isMaskedPhoneNumber(securityPhone)) {
            // substring(3, 7) takes the fourth to seventh characters, so 12345678901 becomes
            // 123****8901. String.replace swaps every occurrence of that four-character run, not
            // only the one at index 3.
            phoneNumText.setText(securityPhone.replace(securityPhone.substring(3, 7), "****"));
        } else {
            // 无可用号码时转到普通登录页面
            LogUtil.log(5, "", "");
            // The login route gets notJump set to true, and this screen then finishes, leaving
            // only the regular login page.
            ARouter.getInstance().build("/account/login").withBoolean("notJump", true).navigation();
            finish();
        }
        OneKeyLoginHelper.getInstance().requestPhoneScrip(null);
    }

    @Override
    protected void onLoginStart() {
        // Operator type 3 switches the link phrases, the agreement text and the contract URL to
        // the alternate set below. Any other value keeps the defaults assigned here.
        int operatorType = DeviceUtils.getSimOperatorType();
        // The three phrases line up by index with the three click listeners built below: user
        // agreement, privacy policy, then the operator contract.
        String[] linkMaps = {
                getString(R.string.user_agreement_lr_login_desc),
                getString(R.string.agreement_privacy_lr_login_desc),
                getString(R.string.user_agreement_cmcc_one_key_login_desc)
        };
        // The same resource is kept both as parsed HTML for display and as raw text for
        // TextLinkUtils, so the operator-3 branch must switch both together.
        Spanned linkText = Html.fromHtml(getString(R.string.user_agreement_one_key_login));
        String cmccText = getString(R.string.user_agreement_one_key_login);
        String pageUrl = ApiConfig.baseUrl + "/app/chinamobile/contract";
        if (operatorType == 3) {
            linkMaps = new String[]{
                    getString(R.string.user_agreement_lr_login_desc),
                    getString(R.string.agreement_privacy_lr_login_desc),
                    getString(R.string.user_agreement_tele_one_key_login_desc)
            };
            linkText = Html.fromHtml(getString(R.string.user_agreement_tele_one_key_login));
            cmccText = getString(R.string.user_agreement_tele_one_key_login);
            pageUrl = ApiConfig.baseUrl + "/app/chinanet/agreement";
        }
        // pageUrl is reassigned above, so it is not effectively final and an anonymous listener
        // cannot capture it; this copy can.
        final String finalUrl = pageUrl;
        View.OnClickListener[] onClickListeners = {
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("")
                                .withString("key_url", ApiConfig.baseUrl + "/h5/help/user_agreement_bookfree").navigation();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("")
                                .withString("key_url", ApiConfig.baseUrl + "/h5/help/privacy_android_bookfree").navigation();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("").withString("key_url", finalUrl).navigation();
                    }
                }
        };

        TextView cmccTextView = (TextView) findViewById(R.id.agreement_tv);
        // The parsed HTML is set before setClickableSpans is called on the same agreement_tv view.
        cmccTextView.setText(linkText);
        TextLinkUtils.setClickableSpans((TextView) findViewById(R.id.agreement_tv), cmccText, linkMaps,
                getResources().getColor(R.color.color_6a8fb7),
                DisplayUtils.dpToPx(this, 12.0), onClickListeners);
    }

    /**
     * Any AccountEvent closes this screen. It is delivered on the main thread, so finish runs on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        finish();
    }

    /**
     * Only a holder whose value is 1 closes the screen; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DefaultIntHolder intHolder) {
        if (intHolder.value == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_one_key_login) {
            // Starts the inherited login with type 5.
            loginByType(5);
        } else if (id == R.id.tv_others_login) {
            // Opens the regular login page without finishing, so this screen stays underneath it.
            ARouter.getInstance().build("/account/login").withBoolean("notJump", true).navigation();
        }
    }

    @Override
    protected boolean isNetworkReady() {
        // Checked in order: the protocol box first, then connectivity. Each failure shows its own
        // toast and returns false without opening a dialog.
        if (!protocolCheckBox.isChecked()) {
            ToastUtils.showToastRes(R.string.tips_account_login_failed_selected_protocol);
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastRes(R.string.no_network);
            return false;
        }
        // The dialog opens only when both checks pass, so every true return leaves a dialog that
        // onLoginCancelled or showLoading(false) must close.
        showProgressDialog(getString(R.string.progress_user_login));
        return true;
    }

    @Override
    protected void onLoginCancelled() {
        hideProgressDialog();
    }

    @Override
    public void showLoading(boolean loading) {
        // Only the hide half is handled here. The dialog is shown in isNetworkReady, so
        // showLoading(true) does nothing.
        if (!loading) {
            hideProgressDialog();
        }
    }

    @Override
    protected void onResume() {
        super.setRecordTrack(true, null);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so a destroyed screen stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTrackId() {
        return "";
    }
}
