/*
 * Runs the launch screen: on first launch it shows the EULA, then requests phone-state and storage
 * permissions, initialises app services and, one second later, asks the presenter for splash
 * adverts. The presenter calls back into showAdverts, which picks one advert that is live now,
 * shows it with a countdown and schedules message 1 on the handler. That message, a tap on the
 * countdown or the no-advert fallback all lead to jumpToNextPage, which picks the guide, home or
 * an external-link route. When the process was already running, handleLaunchIntent either marks
 * this as an ad-recovery splash or forwards external links and closes at once.
 */
package com.evronia.readfree.module.logo.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import dalsanex.ixrovik.commonlib.account.AccountErrorReceiver;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.permission.PermissionHelper;
import dalsanex.ixrovik.commonlib.utils.permission.model.PermissionResult;
import dalsanex.ixrovik.commonlib.utils.AdvertUtils;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.AppInitializer;
import dalsanex.ixrovik.commonlib.utils.AppStateUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefs;
import dalsanex.ixrovik.lib.aly.Analytics;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.router.ActivityRouter;
import com.evronia.readfree.utils.ImageLoader;
import com.evronia.readfree.utils.PreferenceHelper;
import com.evronia.readfree.model.LogoInfo;
import com.evronia.readfree.module.guide.GuideActivity;
import com.evronia.readfree.module.home.HomeActivity;
import com.evronia.readfree.module.logo.contract.LogoContract;
import com.evronia.readfree.module.logo.presenter.LogoPresenter;
import com.evronia.readfree.widget.Eula;
import com.evronia.readfree.widget.LogoCountDownView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Logo Activity
 */
public class LogoActivity extends BaseActivity implements View.OnClickListener, dalsanex.ixrovik.commonlib.utils.permission.PermissionCallback, LogoContract.LogoView, Eula.OnEulaAgreedTo {

    private LogoCountDownView countDownView;
    private SimpleDraweeView adImage;
    private LinearLayout defaultLayout;
    /**
     * Set only when showAdverts found a currently valid advert; a tap on the ad image does nothing
     * while it is false.
     */
    private boolean hasAdvert;
    private LogoInfo.AdvertList advert;
    private boolean permissionGranted;
    /**
     * Cleared once a permission request starts and set again in onStop when the app leaves the
     * foreground, so a later onResume can ask again while permissions are still not granted.
     */
    private boolean needPermissionRequest = true;
    private AccountErrorReceiver accountErrorReceiver;
    /**
     * True when an already-running app shows this screen only to display a recovery advert;
     * jumpToNextPage then just finishes instead of routing anywhere.
     */
    private boolean skipLogoAd = false;

    /**
     * Carries the delayed advert load and message 1, the timed jump to the next page.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    private LogoPresenter logoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without agreement the layout sits behind the EULA dialog, and all setup waits for
        // onEulaAgreedTo.
        if (Eula.isAgreeEula(this)) {
            initLogo();
        } else {
            setContentView(R.layout.activity_logo);
            Eula.show(this);
        }
    }

    private void initLogo() {
        // Runs before the views are built and may already have called finish(), but the layout,
        // views and receiver are still set up afterwards.
        handleLaunchIntent();
        setContentView(R.layout.activity_logo);
        bindViews();
        registerAccountErrorReceiver();
    }

    @Override
    public void onEulaAgreedTo() {
        // onResume skipped the permission request while the EULA was unaccepted, so it is
        // triggered here directly.
        initLogo();
        requestPermissionsIfNeeded();
    }

    private void registerAccountErrorReceiver() {
        IntentFilter filter = new IntentFilter();
        // Registered on every initLogo and unregistered in onDestroy only if it was created.
        filter.addAction("com.evronia.readfree.action.account_error");
        accountErrorReceiver = new AccountErrorReceiver();
        this.registerReceiver(accountErrorReceiver, filter);
    }

    private void handleLaunchIntent() {
        // A fresh process stores the granted flag as false and returns, so the normal splash and
        // permission flow runs.
        if (!AppStateUtils.isAlreadyRunning(this)) {
            PreferenceHelper.getInstance().putBoolean("pref_free_permission_granted", false);
            return;
        }

        // For an already-running app the screen stays open only when the background gap is long
        // enough to show an advert again; otherwise it routes an external link if there is one and
        // closes.
        if (isAdRecoveryDue()) {
            skipLogoAd = true;
            return;
        }

        String action = getIntent().getAction();
        Uri data = getIntent().getData();
        boolean fromOutUrl = false;
        if (Intent.ACTION_VIEW.equals(action)) {
            fromOutUrl = true;
        } else if (data != null && data.toString().contains("lazyreadfree")) {
            fromOutUrl = true;
        }

        if (fromOutUrl) {
            // 页面跳转
            ActivityRouter.getInstance().build(0).withParcelable("data", data).withBoolean("fromOutUrl", fromOutUrl).jump(this);
        }
        finish();
    }

    private boolean isAdRecoveryDue() {
        boolean isDelayTime = false;
        long currentTimeMillis = System.currentTimeMillis();
        // When no background time was stored the default is now, giving a gap of 0, so recovery is
        // never due.
        long lastAppTimeMillis = SharedPrefs.getInstance().getLong("app_into_background_time", currentTimeMillis);

        String openAdDelayTimeMillis = Analytics.getConfigParam(this, "openscreen_ad_recovery_time");
        // Default 30 minutes, 1,800,000 ms, replaced by the remote config value when it is
        // numeric; e.g. 40 minutes in the background gives 2,400,000 > 1,800,000, so the advert is
        // shown and counted.
        int intervalTime = 1000 * 60 * 30;
        if (!TextUtils.isEmpty(openAdDelayTimeMillis) && AdvertUtils.isNumeric(openAdDelayTimeMillis)) {
            intervalTime = Integer.parseInt(openAdDelayTimeMillis);
        }

        // The absolute value means a clock set backwards still yields a positive gap.
        if (Math.abs(currentTimeMillis - lastAppTimeMillis) > intervalTime) {
            isDelayTime = true;
            MobclickAgent.onEvent(AppContext.get(), "recovery_ad_show_count");
            Analytics.onEvent(AppContext.get(), new EventParam("recovery_ad_show_count", 0, ""));
        }
        return isDelayTime;
    }

    private void bindViews() {
        countDownView = (LogoCountDownView) findViewById(R.id.logo_jump_btn);
        adImage = (SimpleDraweeView) findViewById(R.id.logo_ad_img);
        defaultLayout = (LinearLayout) findViewById(R.id.ll_logo_default);
        countDownView.setOnClickListener(this);
        adImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Eula.isAgreeEula(this)) {
            requestPermissionsIfNeeded();
        }
    }

    private void requestPermissionsIfNeeded() {
        // 申请权限
        if (needPermissionRequest && !permissionGranted) {
            if (!PermissionHelper.getInstance().isRequesting()) {
                // While this tag is true, onActivityResult forwards results to PermissionHelper;
                // the result callback and a state restore clear it.
                PreferenceHelper.getInstance().putBoolean("permission_necessary_tag", true);
                needPermissionRequest = false;
                requestPermissions();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After the activity is recreated, the tag is cleared so onActivityResult no longer
        // forwards results to PermissionHelper.
        PreferenceHelper.getInstance().putBoolean("permission_necessary_tag", false);
    }

    private void requestPermissions() {
        PermissionHelper.getInstance().requestPermissions(this, this,
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /***
     * 权限请求结果回调
     */
    @Override
    public void onPermissionResult(PermissionResult result) {
        // Whatever the result holds, permissions are recorded as granted and the advert flow
        // starts.
        PreferenceHelper.getInstance().putBoolean("pref_free_permission_granted", true);
        PreferenceHelper.getInstance().putBoolean("permission_necessary_tag", false);
        permissionGranted = true;

        initAndFetchLogo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PreferenceHelper.getInstance().getBoolean("permission_necessary_tag", false)) {
            PermissionHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void initAndFetchLogo() {
        // The analytics provider is only installed when the user has a token.
        if (!TextUtils.isEmpty(AccountManager.getToken())) {
            Analytics.setProvider(new dalsanex.ixrovik.commonlib.AnalyticsProvider());
            dalsanex.ixrovik.commonlib.CommonLibConfig.analyticsInitialized = true;
        }

        AppInitializer.init();

        // 请求logo页数据
        logoPresenter = new LogoPresenter(this, this);
        // The load starts one second later; a countdown tap before then removes this runnable
        // along with every other callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logoPresenter.loadAdverts("3");
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v == countDownView) {
            // Removing everything also cancels a pending advert load, so the jump happens only
            // once.
            handler.removeCallbacksAndMessages(null);
            jumpToNextPage();
        } else if (v == adImage && hasAdvert && advert != null && advert.publishType > 0) {
            // Only the timed jump is removed, because this branch leaves the page itself.
            handler.removeMessages(1);

            //统计广告点击
            ClientAdvert clientAdvert = new ClientAdvert();
            clientAdvert.setAction(advert.publishType);
            clientAdvert.setId(advert.id);
            clientAdvert.setName(advert.description);
            dalsanex.ixrovik.commonlib.advert.AdvertStatistics.reportClick(clientAdvert, 1);
            // 页面跳转
            ActivityRouter.getInstance().build(0)
                    .withInt("publish_type", advert.publishType)
                    .withString("publish_value", advert.publishValue)
                    .withString("title", advert.showName)
                    .withBoolean("need_share", advert.shareType == 2 ? false : true)
                    .jump(this);
            // The router is told need_share is false only when shareType is 2; the splash then
            // closes.
            finish();
        }
    }

    @Override
    public void showAdverts(List<LogoInfo.AdvertList> advertArray) {
        // A null list and a list with no currently valid advert both fall back to a one-second
        // countdown followed by the jump.
        if (advertArray != null) {
            List<LogoInfo.AdvertList> array = filterValidAdverts(advertArray);
            if (array != null && array.size() > 0) {
                defaultLayout.setVisibility(View.GONE);
                hasAdvert = true;
                countDownView.setVisibility(View.VISIBLE);
                // Uniform random pick; with 3 adverts, Math.random() * 3 truncates to index 0, 1
                // or 2.
                advert = array.get((int) (Math.random() * array.size()));
                String path = ImageLoader.getCachePath(AppContext.get().getApplicationContext());
                // 背景图
                ImageLoader.loadImage(adImage, advert.cover, path);

                ClientAdvert clientAdvert = new ClientAdvert();
                clientAdvert.setAction(advert.publishType);
                clientAdvert.setId(advert.id);
                clientAdvert.setName(advert.description);
                clientAdvert.setPriority(advert.priority);
                dalsanex.ixrovik.commonlib.advert.AdvertStatistics.reportShow(clientAdvert, 1);

                // Duration is showTime seconds but never under one second: showTime 0 gives 1000
                // ms, showTime 5 gives 5000 ms.
                countDownView.start(((advert.showTime * 1000) < 1000) ? 1000 : (advert.showTime * 1000));
                // Publish types 23 and 24 get the longer skip-advert label; all others get the
                // short skip label.
                if (advert != null && (advert.publishType == 23 || advert.publishType == 24)) {
                    countDownView.setmJumpAdsText("跳过广告");
                } else {
                    countDownView.setmJumpAdsText("跳过");
                }
                // Same duration as the countdown, so message 1 jumps exactly when the countdown
                // ends unless the user skips first.
                handler.sendEmptyMessageDelayed(1, ((advert.showTime * 1000) < 1000) ? 1000 : (advert.showTime * 1000));
            } else {
                hasAdvert = false;
                countDownView.start(1000);
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        } else {
            hasAdvert = false;
            countDownView.start(1000);
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private List<LogoInfo.AdvertList> filterValidAdverts(List<LogoInfo.AdvertList> list) {
        List<LogoInfo.AdvertList> filterList = new ArrayList<>();
        long start;  //开始时间
        long end;    //结束时间
        long current;
        // Keeps adverts whose window includes now, both ends inclusive; the current time is read
        // again for each item.
        for (int i = 0; i < list.size(); i++) {
            LogoInfo.AdvertList advertList = list.get(i);
            current = System.currentTimeMillis(); //当前时间
            start = advertList.startTime; //广告开始时间
            end = advertList.endTime; //广告结束时间
            if (current >= start && current <= end) {
                filterList.add(advertList);
            }
        }
        return filterList;
    }

    private void jumpToNextPage() {
        if (skipLogoAd) {
            finish();
        } else {
            // The default -1 also sends a user with no stored count to the guide.
            long startCount = PreferenceHelper.getInstance().getLong("pref_key_guide", -1L);
            if (startCount < 1) {
                startActivity(new Intent(this, GuideActivity.class));
                finish();
            } else {
                // Same external-link test as handleLaunchIntent: VIEW action or a URI containing
                // "lazyreadfree".
                String action = getIntent().getAction();
                Uri data = getIntent().getData();
                boolean fromOutUrl = false;
                if (Intent.ACTION_VIEW.equals(action)) {
                    fromOutUrl = true;
                } else if (data != null && data.toString().contains("lazyreadfree")) {
                    fromOutUrl = true;
                }

                if (fromOutUrl) {
                    // 页面跳转
                    ActivityRouter.getInstance().build(0).withParcelable("data", data).withBoolean("fromOutUrl", fromOutUrl).jump(this);
                } else {
                    startActivity(new Intent(this, HomeActivity.class));
                }
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        // Only a real move to the background re-arms the permission request; stopping for another
        // screen of this app does not.
        if (!AppStateUtils.isForeground(AppContext.get())) {
            needPermissionRequest = true;
        }
        super.onStop();
    }

    /**
     * Empty override: back does nothing on the splash screen.
     */
    @Override
    public void onBackPressed() {
        //禁止按返回键
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler stops a pending advert load or jump from running after destroy.
        super.onDestroy();

        // 移除handler所有消息
        handler.removeCallbacksAndMessages(null);
        // The presenter exists only after the permission result, and the receiver only after
        // initLogo, so both are null-checked.
        if (logoPresenter != null) {
            logoPresenter.release();
        }
        if (accountErrorReceiver != null) {
            unregisterReceiver(accountErrorReceiver);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive;
     * message 1 calls jumpToNextPage and is dropped if the activity is gone.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<LogoActivity> activityRef;

        ActivityHandler(LogoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogoActivity mActivity = activityRef.get();
            if (mActivity != null) {
                switch (msg.what) {
                    case 1:
                        mActivity.jumpToNextPage();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
