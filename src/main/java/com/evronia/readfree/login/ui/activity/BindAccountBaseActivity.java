/*
 * Provides the abstract base for account-bind screens with an account field, a password field, a
 * bind button and a skip action in the title bar. The bind button calls submit(true), which
 * validates the input and calls doBind with type 1. The skip action calls submit(false), which
 * clears both values and calls doBind with type 0. Subclasses create bindTask and implement
 * doBind, and onDestroy disposes the disposables and releases bindTask.
 */
package com.evronia.readfree.login.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.StringValidator;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.evronia.readfree.login.R;
import com.evronia.readfree.login.helper.BaseLogin;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BindAccountBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This static field is shared by all instances; a subclass's buildArgs fills it before the
     * screen opens, and it keeps its value after the screen closes.
     */
    protected static Bundle sharedArgs;
    /**
     * Set from doBind's isShow, so only the bind path shows a success toast.
     */
    protected boolean showSuccessToast;

    protected TitleBarView titleBar;
    protected EditText accountEdit, passwordEdit;
    protected CompositeDisposable disposables;
    protected BaseLogin bindTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_bind_sns);
        DisplayUtils.setStatusBar(this, true);
        disposables = new CompositeDisposable();

        initView();
    }

    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        accountEdit = findViewById(R.id.account_et);
        passwordEdit = findViewById(R.id.pwd_et);
        View bindBt = findViewById(R.id.bind_bt);
        titleBar.setRightText(getString(R.string.account_account_skip));
        titleBar.setRightClickListener(new TitleBarView.RightClickListener() {
            @Override
            public void onClick3() {
                submit(titleBar, false);
            }
        });

        bindBt.setOnClickListener(this);
        // The button stays disabled until both fields have text; it is registered on each field so
        // a change in either field rechecks the other.
        bindBt.setEnabled(false);

        DisplayUtils.enableWhenAllFilled(bindBt, accountEdit, new EditText[]{passwordEdit});
        DisplayUtils.enableWhenAllFilled(bindBt, passwordEdit, new EditText[]{accountEdit});
    }

    protected abstract void doBind(int type, String account, String password, boolean isShow);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_bt)
            submit(v, true);
    }

    /**
     * Checks run in order: empty account, then account format, then empty password, each stopping
     * with its own toast. Skip bypasses them all but still needs a network connection.
     */
    private void submit(View v, boolean isBind) {
        String account = accountEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString().trim();
        if (isBind) {
            if (StringUtils.isNullOrEmpty(account)) {
                ToastUtils.showToastRes(R.string.tips_account_login_account_empty);
                return;
            }
            if (!StringValidator.isValidAccount(account)) {
                ToastUtils.showToastRes(R.string.tips_account_account_not_matcher);
                return;
            }
            if (StringUtils.isNullOrEmpty(pwd)) {
                ToastUtils.showToastRes(R.string.tips_account_password_empty);
                return;
            }
        } else {
            account = "";
            pwd = "";
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(R.string.tips_account_login_net_error);
            return;
        }

        // Hides the keyboard before the bind request starts.
        DisplayUtils.toggleKeyboard(this, false, v);

        if (isBind) {
            // The type code passed to doBind is 1 for bind and 0 for skip.
            doBind(1, account, pwd, true);
        } else {
            doBind(0, account, pwd, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (bindTask != null)
            bindTask.release();
    }
}
