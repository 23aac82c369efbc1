/*
 * Shows a prompt screen that offers to bind a phone number or skip. parseIntent reads "type" and
 * "id" from the launch extras, and type 0 marks the prompt as shown in AppStatus. The bind button
 * opens the bind-phone route with request code 100, and onActivityResult closes this screen once
 * that route reports RESULT_OK. The skip button closes the screen at once.
 */
package com.evronia.readfree.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.AppStatus;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.login.R;

public class AccountSecurityPromptActivity extends BaseActivity implements View.OnClickListener {
    private int type;
    private long id;
    private TextView bindPhoneView, skipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_security_prompt);
        DisplayUtils.setStatusBar(this, true);
        parseIntent();
        // 初始化控件
        bindPhoneView = findViewById(R.id.tv_prompt_bind_phone);
        skipView = findViewById(R.id.tv_prompt_skip);
        bindPhoneView.setOnClickListener(this);
        skipView.setOnClickListener(this);
    }

    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            // The field's own value, 0 unless set earlier, is the fallback when the extra is
            // absent.
            id = bundle.getLong("id", id);
            // Only type 0 sets the shared flag; BaseLoginActivity launches this screen with type
            // 1, so that path leaves the flag untouched.
            if (type == 0) {
                AppStatus.getInstance().promptShown = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This local id shadows the field and holds the clicked view's id.
        int id = v.getId();
        if (id == R.id.tv_prompt_bind_phone) {
            ARouter.getInstance().build("/account/bind/phone").withInt("type", 0).navigation(this, 100);
        } else if (id == R.id.tv_prompt_skip) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one passed in onClick, so a successful phone bind also
        // dismisses this prompt.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

}
