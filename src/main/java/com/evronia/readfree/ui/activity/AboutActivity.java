/*
 * Shows the about screen. It sets the status bar, fills in the current version label, and turns
 * four tappable views into links. Each link opens a site page through the in-app web view route,
 * using the configured web base URL with a fixed path appended to it.
 */
package com.evronia.readfree.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The layout must be set before initView and initListener run, because both look up views by
     * id in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        initView();
        initListener();
    }

    private void initView() {
        // 设置状态栏显示模式
        DisplayUtils.setStatusBar(this,true);
        TextView tvCurrentVersion = findViewById(R.id.tv_current_version);
        // The version text is made by formatting the about_current_version string resource with a
        // fixed literal, not with a value read at runtime.
        tvCurrentVersion.setText(getString(R.string.about_current_version, "1.0.5"));
    }

    private void initListener() {
        findViewById(R.id.view_business_cooperation_bg).setOnClickListener(this);
        findViewById(R.id.tv_about_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_about_privacy_policy).setOnClickListener(this);
        findViewById(R.id.tv_about_jurisdiction_explain).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the four ids registered in initListener maps to one site path. Any other id does
        // nothing, because there is no default branch.
        switch (v.getId()) {
            case R.id.view_business_cooperation_bg:
                openWebPage("/h5/help/business");
                break;
            case R.id.tv_about_user_agreement:
                openWebPage("/h5/help/user_agreement_bookfree");
                break;
            case R.id.tv_about_privacy_policy:
                openWebPage("/h5/help/privacy_android_bookfree");
                break;
            case R.id.tv_about_jurisdiction_explain:
                openWebPage("/h5/help/permission_bookfree_android");
                break;
        }
    }

    /**
     * 跳转站点内的页面
     */
    private void openWebPage(String url) {
        // The full address is a plain concatenation of ApiConfig.webUrl and the path, so every
        // path passed here starts with a slash. It is handed to the /readfree/webview route under
        // the key key_url.
        ARouter.getInstance()
                .build("/readfree/webview")
                .withString("key_url", ApiConfig.webUrl + url)
                .navigation();
    }


}
