/*
 * Runs the startup splash screen: it gates startup on a user agreement and a once-a-day permission
 * request, shows a stored welcome image, then shows one open-screen advert (local image, GIF,
 * video or third-party) before moving on to the guide, home or an external link. Control passes
 * through WeakHandler messages: loading the welcome image posts message 3 and, 2 s later, message
 * 2 to load adverts; a shown advert or a fallback countdown schedules message 1, which calls
 * goNextScreen. Server results arriving through openPage are only saved to storage for a later
 * launch. startupStarted makes the startup sequence run once per instance, and exitOnJump makes
 * skipping simply close the screen.
 */
package com.evronia.readfree.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import dalsanex.ixrovik.commonlib.AnalyticsConfig;
import dalsanex.ixrovik.commonlib.CommonFlags;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;
import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.advert.logo.LogoInfo;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ExoPlayerHelper;
import dalsanex.ixrovik.commonlib.utils.FileUtils;
import dalsanex.ixrovik.commonlib.utils.ForegroundUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoadUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.StorageUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.permission2.PermissionListener;
import dalsanex.ixrovik.commonlib.utils.permission2.PermissionManager;
import dalsanex.ixrovik.commonlib.utils.permission.Permission;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.helper.AdMateAdvertHelper;
import com.evronia.readfree.helper.AdvertPageHelper;
import com.evronia.readfree.helper.AdvertPageUtils;
import com.evronia.readfree.helper.AppUpdater;
import com.evronia.readfree.helper.WelcomePageHelper;
import com.evronia.readfree.model.OpenPageInfo;
import com.evronia.readfree.model.WelPageInfo;
import com.evronia.readfree.model.WelcomePageInfo;
import com.evronia.readfree.contract.OpenPageContract;
import com.evronia.readfree.presenter.WelcomePresenter;
import com.evronia.readfree.widget.Eula;
import com.evronia.readfree.widget.LogoCountDownView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

@SuppressWarnings("deprecation")
public class LogoActivity extends BaseActivity implements
        View.OnClickListener,
        PermissionListener,
        OpenPageContract.OpenPageView,
        Eula.OnEulaAgreedTo {

    /**
     * Set by checkPermissionAndLaunch when an in-app relaunch is due for an advert; goNextScreen
     * then only finishes instead of opening the guide, home or a link.
     */
    private boolean exitOnJump;                     // 跳过时是否直接关闭页面
    private boolean permissionGranted;              // 是否已经获取权限
    /**
     * Re-armed in onStop when the whole app leaves the foreground, and cleared once a request is
     * made, so permissions are asked at most once per foreground session.
     */
    private boolean needPermissionCheck = true;     // 是否需要检查权限
    /**
     * True only while an advert is on screen (set in showAd, cleared in startCountdown);
     * openAdTarget ignores taps when it is false.
     */
    private boolean adShowing;
    /**
     * Guards onPermissionsReady, which can be reached from onResume, onEulaAgreedTo and the
     * permission callback.
     */
    private boolean startupStarted;                 // 启动流程是否已执行
    private LogoCountDownView jumpButton;           // 跳过按钮
    private GifImageView gifAdView;                 // 广告内容显示
    private SimpleDraweeView imageAdView;
    private SimpleDraweeView defaultLogoView;       // 默认显示的壁纸
    private FrameLayout adLayout;                   // 开屏广告布局、可隐藏
    private RelativeLayout bottomView;              // 开屏广告底部菜单、可隐藏
    private SimpleExoPlayerView playerView;

    private WelcomePresenter welcomePresenter;      // 开屏广告请求控制加载器
    /**
     * Created with the activity on the main thread, so messages posted from the io thread in
     * loadRandomWelcomePage are handled on the main thread.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private SimpleExoPlayer player;                               // 播放视频广告的播放器
    private ThirdAdAdvert.ThirdAdvertInfo thirdAdInfo;  // 第三方广告数据
    private AdvertInfo advertInfo;                  // 当前展示的广告信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the agreement already accepted, startup runs at once; otherwise the layout is shown
        // under the agreement dialog and startup waits for onEulaAgreedTo.
        if (Eula.isAgreeEula(this)) {
            isDestroyedOrFinishing();
        } else {
            setContentView(R.layout.activity_logo);
            Eula.show(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // 适配挖孔屏
        if (Build.VERSION.SDK_INT >= 28) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    @Override
    protected boolean isTrackEnabled() {
        // Analytics tracking in the base activity is enabled only after the user agreement has
        // been accepted.
        return Eula.isAgreeEula(this);
    }

    /**
     * Called from onCreate or onEulaAgreedTo; checkPermissionAndLaunch may already call finish,
     * but the layout is still set and bound so later callbacks find their views.
     */
    private void isDestroyedOrFinishing() {
        checkPermissionAndLaunch();
        setContentView(R.layout.activity_logo);
        bindViews();
        startReadHelperService();
    }

    /**
     * Builds the WebView user agent once and caches it under WEBVIEW_USER_AGENT_KEY; a later
     * launch reads the cached value and skips this work.
     */
    private void startReadHelperService() {
        Application app = AppContext.getApplication();
        String ua = SharedPrefsManager.getInstance().getString(SharedPrefsManager.PrefKeys.WEBVIEW_USER_AGENT_KEY, "");
        if (StringUtils.isNullOrEmpty(ua)) {
            // A WebView may only be created on the main thread, so off it the value stays uncached
            // until a later call.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                WebView webView = new WebView(app);
                String webUa = webView.getSettings().getUserAgentString();

                // The cached string is the WebView agent followed by " RFUA/", device agent,
                // network type and device key joined with "/".
                ua = webUa + " RFUA/" + DeviceUtils.getUserAgent(app) + "/" +
                        NetworkUtils.getNetworkType(app) + "/" + DeviceUtils.getDeviceInfoKey(app);
                SharedPrefsManager.getInstance().putString2(SharedPrefsManager.PrefKeys.WEBVIEW_USER_AGENT_KEY, ua);
            }
        }
    }

    @Override
    public void openPage(OpenPageInfo adInfo) {
        if (adInfo != null) {
            saveWelcomePages(adInfo.welcomePageInfo);
            saveLogoAds(adInfo.logoInfo);
        }
    }

    private void saveLogoAds(LogoInfo logoInfo) {
        // A null logoInfo leaves stored adverts untouched, while a present but empty list deletes
        // cached files and clears the advert database.
        if (logoInfo != null) {
            try {
                List<AdvertInfo> list = logoInfo.advertList;
                if (!ListUtils.isEmpty(list)) {
                    List<AdvertInfo> dbList = AdvertPageUtils.getAdvertsForPage(list);
                    // The positions 3, 38, 72 and 73 match those requested in
                    // initWelcomePresenter.
                    AdvertPageHelper.getInstance().refreshAdverts(dbList, Arrays.asList(
                            Integer.valueOf(3),
                            Integer.valueOf(38),
                            Integer.valueOf(72),
                            Integer.valueOf(73)));
                } else {
                    // 清空开屏广告
                    StorageUtils.deleteFilesInDirectory(StoragePaths.getAdDir());
                    AdvertDatabase.getInstance().clearAdverts();
                }

            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    private void saveWelcomePages(WelcomePageInfo welcPageInfo) {
        // As with adverts, null keeps stored welcome pages, and an empty list deletes the welcome
        // files and the download records.
        if (welcPageInfo != null) {
            try {
                List<WelPageInfo> list = welcPageInfo.welcomePageList;
                if (!ListUtils.isEmpty(list)) {
                    WelcomePageHelper helper = WelcomePageHelper.getInstance();
                    helper.saveWelPages(list);
                } else {
                    StorageUtils.deleteFilesInDirectory(StoragePaths.getWelcomeDir());
                    ReadDataStore.getInstance().clearDownloads();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onEulaAgreedTo() {
        // Runs the startup delayed in onCreate, then asks for permissions, because onResume may
        // have run before the agreement was accepted.
        isDestroyedOrFinishing();
        requestPermissionsIfNeeded();
    }

    private void checkPermissionAndLaunch() {
        // When supported, this decides whether this instance is only an in-app relaunch: if no
        // advert is due, it forwards any external link and finishes; if one is due, it stays and
        // only finishes after the advert.
        if (ForegroundUtils.isSupported(this)) {
            if (!isAdRecoveryDue()) {
                String action = getIntent().getAction();
                Uri uri = getIntent().getData();

                // 从外部链接跳转过来时，直接打开外链内容
                if (isExternalLaunch(action, uri)) {
                    ReadFreeRouter.getInstance().route(0)
                            .withParcelable("data", uri)
                            .withBoolean("fromOutUrl", true)
                            .navigate();
                }
                finish();
            } else {
                exitOnJump = true;
            }
        } else {
            // Without support the permission flag is reset, and the full splash flow continues.
            SharedPrefsManager.getInstance().putBoolean2("pref_free_permission_granted", false);
        }
    }

    /**
     * 判断是否是外调用启动
     */
    private boolean isExternalLaunch(String action, Uri uri) {
        // True for any ACTION_VIEW intent, or when the data URI contains "lazyreadfree".
        return Intent.ACTION_VIEW.equals(action) || (uri != null && uri.toString().contains("lazyreadfree"));
    }

    /**
     * 判断是否需要恢复开屏广告
     */
    private boolean isAdRecoveryDue() {
        // Compares now with the stored time the app went to the background; with no stored time
        // the default is now, the gap is 0 and no advert is due.
        boolean isAdRecoveryDue = false;
        long duration = System.currentTimeMillis();
        long backTime = SharedPrefsManager.getInstance().getLong("app_into_background_time", duration);
        String recoveryTime = AlyFacade.getPreferenceConfig(this, "openscreen_ad_recovery_time");
        // Defaults to 900000 ms, replaced only by a numeric online value; for example a 1200000 ms
        // gap exceeds 900000, so an advert is shown and the recovery event is reported to both
        // analytics services.
        int mRecoveryTime = 900000;

        if (!TextUtils.isEmpty(recoveryTime) && DisplayUtils.isNumeric(recoveryTime)) {
            mRecoveryTime = Integer.parseInt(recoveryTime);
        }

        if (Math.abs(duration - backTime) > mRecoveryTime) {
            isAdRecoveryDue = true;

            String event = "recovery_ad_show_count";
            MobclickAgent.onEvent(AppContext.getApplication(), event);
            AlyFacade.reportEvent(AppContext.getApplication(), new EventParam(event, 0, ""));
        }

        return isAdRecoveryDue;
    }

    private void bindViews() {
        jumpButton = findViewById(R.id.logo_jump_btn);
        gifAdView = findViewById(R.id.logo_ad_gif);
        imageAdView = findViewById(R.id.logo_ad_img);
        defaultLogoView = findViewById(R.id.iv_default_logo);
        playerView = findViewById(R.id.exo_player_view);
        adLayout = findViewById(R.id.fl_ad_layout);
        bottomView = findViewById(R.id.logo_bottom_view);

        jumpButton.setOnClickListener(this);
        gifAdView.setOnClickListener(this);
        imageAdView.setOnClickListener(this);

        // The player view consumes every touch and opens the advert target only on ACTION_DOWN, so
        // one tap triggers one navigation.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    openAdTarget();
                }
                return true;
            }
        });

        // The advert image keeps its top edge when cropped and the default logo keeps its bottom
        // edge.
        setFocusPoint(imageAdView, 0);
        setFocusPoint(defaultLogoView, 1);
    }

    /**
     * FOCUS_CROP centers horizontally and uses y as the vertical focus, from 0 at the top to 1 at
     * the bottom.
     */
    private void setFocusPoint(SimpleDraweeView simpleDraweeView, float y) {
        com.facebook.drawee.generic.GenericDraweeHierarchy roundingParams = simpleDraweeView.getHierarchy();
        roundingParams.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FOCUS_CROP);
        roundingParams.setActualImageFocusPoint(new PointF(0.5f, y));
    }

    private void openAdTarget() {
        // Only adverts with a positive publishType have a target; the countdown message is
        // cancelled first so goNextScreen cannot run while the target opens.
        if (adShowing && advertInfo != null && advertInfo.publishType > 0) {
            handler.removeMessages(1);

            releasePlayer();
            AdvertPageUtils.recordAdvertClick(advertInfo, 0L);

            try {
                // Carries the advert's publish values and any third-party data to the home route,
                // finishing this screen only once navigation arrives.
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/readfree/home")
                        .withInt("publish_type", advertInfo.publishType)
                        .withString("publish_value", advertInfo.publishValue)
                        .withString("title", advertInfo.showName)
                        .withInt("need_share", advertInfo.shareType)
                        .withBoolean("is_third_ad", advertInfo.sourceType == 1)
                        .withSerializable("third_ad_data", thirdAdInfo)
                        .navigation(this, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                            @Override
                            public void onArrival(com.alibaba.android.arouter.facade.Postcard postcard) {
                                finish();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stops a video advert's player; release happens in onDestroy.
     */
    private void releasePlayer() {
        // 视频广告需要释放
        if (advertInfo != null && advertInfo.materialType == 1 && player != null) {
            player.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before agreement, onEulaAgreedTo makes this call instead.
        if(Eula.isAgreeEula(this)) {
            requestPermissionsIfNeeded();
        }
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    private void requestPermissionsIfNeeded() {
        // isFirstLaunchToday stores today's date as a side effect, so on a second call on the same
        // day the else branch runs startup without asking again.
        if (isFirstLaunchToday(this)) {
            // If the first call of the day is skipped because a dialog is showing or a request was
            // already made, nothing starts here; a later call that day takes the else branch.
            if (needPermissionCheck && !permissionGranted && !PermissionManager.getInstance().isDialogShowing()) {
                // While this tag is true onActivityResult forwards results to PermissionManager;
                // it is cleared in onPermissionResult and onRestoreInstanceState.
                SharedPrefsManager.getInstance().putBoolean2("permission_necessary_tag", true);
                needPermissionCheck = false;
                requestPermissions();
            }
        } else {
            onPermissionsReady();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 恢复状态时取消当前"权限"逻辑的拦截
        SharedPrefsManager.getInstance().putBoolean2("permission_necessary_tag", false);
    }

    private void requestPermissions() {
        PermissionManager.getInstance().requestPermissionsWithRationale(
                this,
                this,
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public void onPermissionResult(Permission permission) {
        // Reached from the permission manager's result; startup then proceeds through
        // onPermissionsReady.
        SharedPrefsManager.getInstance().putBoolean2("pref_free_permission_granted", true);
        SharedPrefsManager.getInstance().putBoolean2("permission_necessary_tag", false);

        this.permissionGranted = true;
        onPermissionsReady();
    }

    /**
     * The first caller wins: accounts, directories, the welcome image and advert loading, the
     * open-page request and the updater each start once.
     */
    private void onPermissionsReady() {
        if (startupStarted) {
            return;
        }
        startupStarted = true;
        initAccount();
        StoragePaths.createDirectories();
        loadRandomWelcomePage();     // 加载开机壁纸

        initWelcomePresenter();
        AppUpdater.getInstance().start();
    }

    private void initWelcomePresenter() {
        welcomePresenter = new WelcomePresenter(this, this);
        // 同时请求多个开屏广告位
        String adTypes = new StringBuffer().append(3).append(",")
                .append(38).append(",")
                .append(72).append(",")
                .append(73)
                .toString();
        welcomePresenter.loadOpenPage(adTypes);
    }

    private void initAccount() {
        // Analytics setup needs a logged-in user id above zero and marks analyticsReady for other
        // code.
        if (AccountManager.getUserId() > 0) {
            // 初始化第三方配置
            AlyFacade.init(new AnalyticsConfig());
            CommonFlags.analyticsReady = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while a permission request started here is pending.
        if (SharedPrefsManager.getInstance().getBoolean("permission_necessary_tag", false)) {
            PermissionManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == jumpButton) {
            goNextScreen();
        } else if (view == gifAdView || view == imageAdView) {
            openAdTarget();
        }
    }

    private void startCountdown() {
        // Used whenever no advert can be shown: clearing adShowing disables taps and message 1
        // moves on after 1000 ms.
        adShowing = false;

        jumpButton.start(1000L);
        handler.sendEmptyMessageDelayed(1, 1000L);
    }

    private void showWelcomeImage(WelPageInfo welPageInfo) {
        // A null page, as sent by an empty message 3, or a page whose file is not on disk falls
        // back to the bundled image.
        if (welPageInfo != null) {
            // 显示已下载的开机壁纸
            String path = AdvertPageUtils.getExternalAdvertPath(welPageInfo.icon);
            if (FileUtils.fileExists(path)) {
                defaultLogoView.setImageURI(Uri.fromFile(new File(path)));
            } else {
                showDefaultImage();
            }
        } else {
            showDefaultImage();
        }

        defaultLogoView.setVisibility(View.VISIBLE);
    }

    private void showDefaultImage() {
        int resId = DisplayUtils.isFullScreenRatio(this) ?
                R.drawable.full_openpage_default : R.drawable.openpage_default;
        defaultLogoView.setImageURI(Uri.parse("res://" + getPackageName() + "/" + resId));
    }

    private void loadRandomWelcomePage() {
        // Reads stored pages on the io thread and posts results to the main thread, so views are
        // touched only in the handler.
        Observable.create(new ObservableOnSubscribe<List<WelPageInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WelPageInfo>> emitter) throws Exception {
                List<WelPageInfo> list = ReadDataStore.getInstance().loadWelPages();
                if (!ListUtils.isEmpty(list)) {
                    // Picks a stored page uniformly at random; for three pages, nextInt(3) gives
                    // index 0, 1 or 2.
                    WelPageInfo info = list.get(new Random().nextInt(list.size()));
                    LogUtil.log(Log.ERROR, "LogoActivity", info.getIcon());
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = info;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3);
                }
                // Advert loading starts 2000 ms later, so the welcome image is on screen at least
                // that long before an advert replaces it.
                handler.sendEmptyMessageDelayed(2, 2000L);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    private void loadAdverts() {
        AdvertPageHelper.getInstance().loadAdverts(new AdvertPageHelper.LoadCallback() {
            @Override
            public void onSuccess(List<AdvertInfo> infoList) {
                // The chosen index comes from a helper keyed on first-launch and last-shown-index
                // preferences.
                int selectedIndex = DisplayUtils.pickAdIndex(infoList,
                        "pref_key_openpage_is_first_launch",
                        "pref_free_logo_ads_show_index",
                        true);
                advertInfo = infoList.get(selectedIndex);
                int dataSource = advertInfo.sourceType;
                int materialType = advertInfo.materialType;

                // Source 0 is a locally cached advert and source 1 a third-party request.
                if (dataSource == 0) {
                    String path = null;
                    if (materialType == 1) {
                        path = AdvertPageUtils.getCachedAdvertPath(
                                advertInfo.videoUrl);
                    } else {
                        path = AdvertPageUtils.getCachedAdvertPath(
                                advertInfo.cover);
                    }

                    // A missing video file still goes to showVideoAd, which falls back to the
                    // cover image or a countdown; a missing image goes straight to the countdown.
                    if (!FileUtils.fileExists(path)) {
                        // 本地找不到对应的广告资源
                        if (materialType == 1) {
                            showVideoAd();
                        } else {
                            startCountdown();
                        }
                        return;
                    }

                    // Material 0 is an image and 1 a video; any other value has no display path
                    // and only counts down.
                    if (materialType == 0) {
                        showImageAd();
                    } else if (materialType == 1) {
                        showVideoAd();
                    } else {
                        startCountdown();
                    }
                } else if (dataSource == 1) {
                    loadThirdPartyAds(dataSource);
                }
            }

            @Override
            public void onFailure() {
                startCountdown();
            }
        });
    }

    /**
     * 请求第三方广告数据
     */
    private void loadThirdPartyAds(int dataSource) {
        // The countdown started here runs alongside the request below.
        if (advertInfo == null) {
            startCountdown();
        }

        AdMateAdvertHelper.getInstance().requestAdvert(
                advertInfo, dataSource, 272,
                new AdMateAdvertHelper.AdvertCallback() {

                    @Override
                    public void onAdLoaded(List<ThirdAdAdvert.ThirdAdvertInfo> adInfoList) {
                        // One of the returned third-party adverts is chosen at random and kept in
                        // thirdAdInfo so openAdTarget can pass it on.
                        thirdAdInfo = adInfoList.get(new Random().nextInt(adInfoList.size()));
                        showThirdPartyAd(thirdAdInfo);
                    }

                    @Override
                    public void onNoAd() {
                        startCountdown();
                    }
                }
        );
    }

    /**
     * 展示本地图片
     */
    private void showImageAd() {
        try {
            // showAd runs first, so the countdown is already scheduled even if decoding the file
            // throws below.
            showAd(false);

            String path = AdvertPageUtils.getCachedAdvertPath(
                    advertInfo.cover);
            // GIFs go to the GIF view, matching the visibility choice made in showAd from the same
            // path check.
            if (AdvertPageUtils.isGifFile(path)) {
                GifDrawable gifDrawable = new GifDrawable(new File(path));
                gifAdView.setImageDrawable(gifDrawable);
            } else {
                ImageLoadUtils.loadImageFromUri(imageAdView, Uri.fromFile(
                        new File(AdvertPageUtils.
                                getCachedAdvertPath(advertInfo.cover))));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when a video file is missing or fails: the cover image is shown if cached, otherwise
     * the countdown runs.
     */
    private void fallbackToImageAd() {
        String path = AdvertPageUtils.getCachedAdvertPath(advertInfo.cover);
        if (FileUtils.fileExists(path)) {
            showImageAd();
        } else {
            startCountdown();
        }
    }

    /**
     * 展示第三方开屏图片
     */
    private void showThirdPartyAd(ThirdAdAdvert.ThirdAdvertInfo thirdAdInfo) {
        showAd(false);

        String imgUrl = DisplayUtils.pickRandomSrcUrl(thirdAdInfo);
        // With no source URL from the response, the cover URL gets a size suffix inserted before
        // its extension, chosen by whether the advert is non-full-screen.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = DisplayUtils.insertBeforeExtension(advertInfo.cover,
                    AdvertPageUtils.getBannerSizeSuffix(advertInfo.fullScreen == 0));
        }
        ImageLoadUtils.loadImageFromUrl(imageAdView, imgUrl);
        // The impression is reported for the third-party advert right after loading starts.
        AdMateAdvertHelper.getInstance().reportShow(thirdAdInfo);
        LogUtil.log(Log.ERROR, getClassName(), imgUrl);
    }

    /**
     * 播放开屏视频
     */
    private void showVideoAd() {
        String path = AdvertPageUtils.getCachedAdvertPath(advertInfo.videoUrl);
        if (FileUtils.fileExists(path)) {
            // The advert is shown only when the player reports ready, through message 4, so
            // showAd(true) can read the video duration.
            player = new ExoPlayerHelper.Builder()
                    .setPlayerView(playerView)
                    .setFile(path)
                    .build()
                    .prepare(new ExoPlayerHelper.PlaybackListener() {
                        @Override
                        public void onReady() {
                            handler.sendEmptyMessage(4);
                        }

                        @Override
                        public void onError() {
                            fallbackToImageAd();
                        }
                    });
        } else {
            fallbackToImageAd();
        }
    }

    private void showAd(boolean isVideo) {
        // Every advert path ends here: it swaps the welcome image for the advert layout and
        // schedules the move on by message 1 after the computed time.
        adShowing = true;

        updateJumpText();                               // 展示之前更新跳过按钮文本
        jumpButton.setVisibility(View.VISIBLE);
        defaultLogoView.setVisibility(View.GONE);
        adLayout.setVisibility(View.VISIBLE);
        // The bottom bar is shown only for adverts whose fullScreen value is non-zero.
        bottomView.setVisibility(advertInfo != null && advertInfo.fullScreen != 0 ? View.VISIBLE : View.GONE);

        // showTime is in seconds with a 1000 ms floor: showTime 5 gives 5000 ms and showTime 0
        // gives 1000 ms.
        long showTimeOfImage = (advertInfo == null ||
                advertInfo.showTime * 1000 < 1000) ?
                1000L :
                advertInfo.showTime * 1000;
        long showTimeOfVideo;

        if (isVideo) {
            imageAdView.setVisibility(View.INVISIBLE);
            gifAdView.setVisibility(View.INVISIBLE);
            playerView.setVisibility(View.VISIBLE);

            // For video, the display time is the shorter of the image time and the value from
            // player.getDuration(). A null player counts as 1000 ms.
            showTimeOfVideo = (player == null) ? 1000L
                    : player.getDuration();
            // For example showTime 5 and a 3200 ms video give 3200 ms; a 7000 ms video is cut at
            // 5000 ms.
            showTimeOfImage = (showTimeOfVideo < showTimeOfImage) ?
                    showTimeOfVideo : showTimeOfImage;
        } else {
            playerView.setVisibility(View.INVISIBLE);

            if (AdvertPageUtils.isGifFile(AdvertPageUtils.getCachedAdvertPath(advertInfo.getCover()))) {
                imageAdView.setVisibility(View.INVISIBLE);
                gifAdView.setVisibility(View.VISIBLE);
            } else {
                imageAdView.setVisibility(View.VISIBLE);
                gifAdView.setVisibility(View.INVISIBLE);
            }
        }

        // The button countdown and the handler delay use the same time, so the button reaches zero
        // as the screen moves on.
        jumpButton.start(showTimeOfImage);
        handler.sendEmptyMessageDelayed(1, showTimeOfImage);

        AdvertPageUtils.recordAdvertShow(advertInfo, 0L);
    }

    /**
     * 更新跳过按钮文本
     */
    private void updateJumpText() {
        // Publish types 23 and 24 and all third-party adverts use the "skip ad" wording; others
        // use the plain skip text.
        if (advertInfo.publishType == 23
                || advertInfo.publishType == 24
                || advertInfo.sourceType == 1) {
            jumpButton.setmJumpAdsText(getResources().getString(R.string.logo_jump_ad));
        } else {
            jumpButton.setmJumpAdsText(getResources().getString(R.string.logo_jump));
        }
    }

    private void goNextScreen() {
        // Clears pending messages of every kind so a countdown, advert load or welcome image
        // cannot fire after leaving.
        handler.removeCallbacksAndMessages(null);

        if (exitOnJump) {
            finish();
            return;
        }
        releasePlayer();

        // Both preferences default to -1 when unset.
        long currentVersion = SharedPrefsManager.getInstance().getLong("pref_key_guide", -1L);
        long preVersion = SharedPrefsManager.getInstance().getLong("pref_key_oversion", -1L);

        // Records the old guide value once: for example a stored 100 with no old value saves 100
        // and shows the guide; an unset value of -1 saves nothing.
        if (currentVersion != -1 && currentVersion < 105 && preVersion < 0) {
            SharedPrefsManager.getInstance().putLong2("pref_key_oversion", currentVersion);
        }

        // Any value below 105, including the unset -1, shows the guide instead of home or the
        // external link.
        if (currentVersion < 105) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            String action = getIntent().getAction();
            Uri uri = getIntent().getData();
            if (isExternalLaunch(action, uri)) {
                // 外部跳转过来的
                ReadFreeRouter.getInstance().route(0)
                        .withParcelable("data", uri)
                        .withBoolean("fromOutUrl", true)
                        .navigate();
            } else {
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
        }
    }

    /**
     * Returns true on the first call on each calendar day by comparing yyyyMMdd strings, saving
     * today's string synchronously with commit so the next call sees it.
     */
    private boolean isFirstLaunchToday(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String LAST_REQUEST_PERMISSION_DATE = "permission_request";
        String lastDate = preferences.getString(LAST_REQUEST_PERMISSION_DATE, "19700101");

        Date now = new Date();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
        String nowDate = format.format(now);

        if (!nowDate.equals(lastDate)) {
            preferences.edit().putString(LAST_REQUEST_PERMISSION_DATE, nowDate).commit();
            return true;
        }

        return false;
    }

    @Override
    protected void onStop() {
        // Re-arms the permission check only when the whole app has gone to the background, not
        // when another screen of the app covers this one.
        if (!ForegroundUtils.isAppForeground(AppContext.getApplication())) {
            needPermissionCheck = true;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Tears down presenter, pending messages, advert and welcome helpers, updater and player
        // so no callback reaches a destroyed screen.
        super.onDestroy();
        if (welcomePresenter != null) {
            welcomePresenter.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        AdvertPageHelper.getInstance().release();
        WelcomePageHelper.getInstance().clearInstance();
        AppUpdater.getInstance().stop();

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Holds the activity weakly so queued delayed messages do not keep a finished screen in
     * memory; a collected activity makes each message a no-op.
     */
    private static class WeakHandler extends Handler {

        private final WeakReference<LogoActivity> activityRef;

        WeakHandler(LogoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogoActivity activity = activityRef.get();
            if (activity != null) {
                // 1 moves to the next screen, 2 loads adverts, 3 shows the welcome image from
                // msg.obj, and 4 shows a ready video advert.
                switch (msg.what) {
                    case 1:
                        activity.goNextScreen();
                        break;
                    case 2:
                        activity.loadAdverts();
                        break;
                    case 3:
                        activity.showWelcomeImage((WelPageInfo) msg.obj);
                        break;
                    case 4:
                        activity.showAd(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
