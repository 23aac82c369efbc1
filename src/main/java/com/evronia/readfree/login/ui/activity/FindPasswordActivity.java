/*
 * Menu of three password recovery routes. The encrypted and email entries open the input screen
 * with type 1 or 2 and don't report back. The phone entry opens the bind-phone screen in type 1
 * mode for a result, and a RESULT_OK from it also closes this menu.
 */
package com.evronia.readfree.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.R;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_find_pwd);
        DisplayUtils.setStatusBar(this, true);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone route is started with request code 100; after the other two routes this
        // menu stays on the back stack.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    private void initViews() {
        findViewById(R.id.find_by_phone_tv).setOnClickListener(this);
        findViewById(R.id.find_by_email_tv).setOnClickListener(this);
        findViewById(R.id.find_by_encrypted_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // On the input screen, type 1 requests security questions and type 2 sends a reset email.
        if (v.getId() == R.id.find_by_encrypted_tv) {
            ARouter.getInstance()
                    .build("/account/find/password/input")
                    .withInt("type", 1)
                    .navigation(this);
        } else if (v.getId() == R.id.find_by_email_tv) {
            ARouter.getInstance()
                    .build("/account/find/password/input")
                    .withInt("type", 2)
                    .navigation(this);
        } else if (v.getId() == R.id.find_by_phone_tv) {
            // Type 1 puts the bind-phone screen into find-password mode, which leads to the
            // password reset screen.
            ARouter.getInstance()
                    .build("/account/bind/phone")
                    .withInt("type", 1)
                    .navigation(this, 100);
        }
    }
}
