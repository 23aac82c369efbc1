/*
 * Asks for a login before a share can go on, showing a slide-up panel whose description depends on
 * the entity type. The login button opens the "/account/login" route through ARouter. Each time
 * the page resumes with a logged-in user, it passes the same content to ShareLauncher and slides
 * itself away. Tapping the background closes it without sharing.
 */
package com.evronia.readfree.social.share.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.social.R;
import com.evronia.readfree.social.share.launch.ShareLauncher;
import com.evronia.readfree.social.share.model.ClientContent;
import com.evronia.readfree.social.share.model.ShareUrlParams;
import com.umeng.analytics.MobclickAgent;

public class ClientShareLoginActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener {
    private TranslateAnimation enterAnimation;
    private TranslateAnimation exitAnimation;

    private RelativeLayout backgroundLayout;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView descView;
    private TextView loginButton;

    //share target
    private ClientContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_share_login);
        DisplayUtils.setStatusBar(this, false);
        initViews();
        initAnimations();
        initData();
        MobclickAgent.onEvent(AppContext.getApplication(), "share_page_count");
        AlyFacade.reportEvent(this, new EventParam("share_page_count", 60, ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first display, so a user already logged in is sent on at once;
        // after returning from login this starts the share.
        if(AccountManager.isLoggedIn()) {
            ShareLauncher.getInstance().launch(this,content);
            closePanel(true);
        }
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_share_content);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_share_bg);
        titleView = (TextView) findViewById(R.id.tv_share_title);
        descView = (TextView) findViewById(R.id.tv_share_desc);
        loginButton = (TextView) findViewById(R.id.tv_share_login);

        backgroundLayout.setOnTouchListener(this);
        loginButton.setOnClickListener(this);
    }

    private void initAnimations() {
        enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        enterAnimation.setDuration(150);
        enterAnimation.setFillAfter(true);
        contentLayout.startAnimation(enterAnimation);
        contentLayout.setVisibility(View.VISIBLE);

        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        exitAnimation.setDuration(150);
        exitAnimation.setFillAfter(true);
    }

    private void initData() {
        // content must be present, since its share parameters are read right away.
        content = (ClientContent) getIntent().getSerializableExtra("data");
        ShareUrlParams shareUrlParams = content.getShareUrlParams();
        // Only entity type 2 gets the program text; null parameters or any other type get the book
        // text.
        if(null==shareUrlParams||shareUrlParams.getEntityType()!=2){
            descView.setText(R.string.share_for_free_desc_book);
        }else {
            descView.setText(R.string.share_for_free_desc_program);
        }
    }

    private void closePanel(final boolean finishOnAnimationEnd) {
        // clear the background before the exit animation
        backgroundLayout.setBackgroundColor(getResources().getColor(R.color.color_00ffffff));
        contentLayout.startAnimation(exitAnimation);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Always called with true here, so the page finishes once the slide ends.
                if (finishOnAnimationEnd) {
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A release on the background closes the panel without sharing; returning true consumes
        // the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            closePanel(true);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share_login) {
           // Only opens the login route; the share resumes through onResume when the user comes
           // back logged in.
           ARouter.getInstance().build("/account/login").navigation();
        }
    }

}
