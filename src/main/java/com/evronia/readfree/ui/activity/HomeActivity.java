/*
 * Runs the app's home screen, which holds four tab fragments under a bottom tab bar. onCreate
 * fills the fragment list first, then binds the tab layout to it, picks the start tab from the
 * reading history, and then acts on the launch intent's extras; later intents arrive through
 * onNewIntent. It also starts a background update check, analytics set-up, an ad counter bump and
 * a delayed key load. EventBus events hide or show the bottom bar, jump to the store tab or
 * restyle the status bar, and the hidden-bar state changes what the back key does. onDestroy
 * undoes the EventBus and receiver registrations and stops the helpers started here.
 */
package com.evronia.readfree.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.cfglib.AppConfig;
import dalsanex.ixrovik.commonlib.AnalyticsConfig;
import dalsanex.ixrovik.commonlib.account.AccountErrorReceiver;
import dalsanex.ixrovik.commonlib.advert.AdvertCacheUploader;
import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ForegroundUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.onekey.OneKeyLoginHelper;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogButton;

import com.evronia.readfree.R;
import com.evronia.readfree.ReaderApplication;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.download.wrapper.DownloadService;
import com.evronia.readfree.holder.BackPressedEvent;
import com.evronia.readfree.holder.BoolFlag;
import com.evronia.readfree.holder.FlagHolder;
import com.evronia.readfree.holder.SwitchToStoreTabEvent;
import com.evronia.readfree.helper.AdMateAdvertHelper;
import com.evronia.readfree.helper.AppUpdater;
import com.evronia.readfree.helper.ReadStatisticsManager;
import com.evronia.readfree.helper.SecurityKeyLoader;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.UpdateInfo;
import com.evronia.readfree.ui.fragment.AccountFragment;
import com.evronia.readfree.ui.fragment.BookClassifyFragment;
import com.evronia.readfree.ui.fragment.BookShelfFragment;
import com.evronia.readfree.ui.fragment.BookStoreHomeFragment;
import com.evronia.readfree.ui.fragment.UpdateDialog;
import com.evronia.readfree.widget.HomeTabLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    /**
     * Bottom tab bar. It is switched by index, and the index matches the position in fragments.
     */
    private HomeTabLayout tabLayout;

    /**
     * Filled once by initFragments before initViews hands it to the tab layout, so list position
     * is the tab index: 0 shelf, 1 store, 2 classify, 3 account.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FrameLayout fragmentContainer;
    /**
     * Index of the tab this activity last selected. It also decides the status bar style: tab 0
     * gets one style and every other tab gets the other.
     */
    private int currentTab;
    /**
     * Last flag received in a BoolFlag event. While true, the back key posts BackPressedEvent
     * instead of leaving or changing tabs.
     */
    private boolean bottomBarHidden;
    /**
     * Kept so onDestroy can dismiss the dialog if it is still showing.
     */
    private UpdateDialog updateDialog;
    /**
     * Kept so the same instance registered in onCreate can be unregistered in onDestroy.
     */
    private AccountErrorReceiver accountErrorReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The fragment list must be filled before initViews passes it to setTabData, and both must
        // run before setCurrentTab below.
        initFragments();
        initViews();
        // The start tab depends on the reading history: store if there is none, shelf otherwise.
        resolveDefaultTab();
        tabLayout.setCurrentTab(currentTab);
        DisplayUtils.setStatusBarStyle(this, false,
            currentTab != 0, true);
        // Runs after the tab layout exists because publish types 1-4 and third-party ad extras
        // call setCurrentTab.
        handlePublishIntent();
        showPendingAd();
        checkUpdate();
        initMobStat();
        incrementSuspendAdsIndex();
        AdvertCacheUploader.scheduleCacheUpload(AppContext.get());
        scheduleDelayedInit();
        ReadStatisticsManager.getInstance().restoreTemp(true);
        // Registered here and unregistered in onDestroy, so the three subscriber methods only
        // receive events while the activity is alive.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        accountErrorReceiver = new AccountErrorReceiver();
        registerReceiver(accountErrorReceiver, new IntentFilter(AccountErrorReceiver.ACTION_ACCOUNT_ERROR));
    }

    private void checkUpdate() {
        // AppUpdater calls back only when an update package is already on disk, with its path. The
        // dialog offers to hand that file to the system installer.
        AppUpdater.getInstance().check(new AppUpdater.UpdateCallback() {
            @Override
            public void onApkReady(UpdateInfo info, final String apkPath) {
                updateDialog = new UpdateDialog.Builder(HomeActivity.this)
                    .setTitle(getResources().getString(R.string.home_check_new_version))
                    .setTips(getResources().getString(R.string.home_check_new_version_notice))
                    .setMessage(getString(R.string.home_apk_update_msg, info.version,
                        DisplayUtils.formatDecimal(info.apkSize / 1024d / 1024d), info.functional))
                    .setButton(getResources().getString(R.string.home_update_now), new UpdateDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(UpdateDialog dialog) {
                            File file = new File(apkPath);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The installer needs read permission on the content URI to open
                                // the package.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(HomeActivity.this,
                                    HomeActivity.this.getApplicationInfo().processName + ".fileprovider",
                                    file);
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            } else {
                                uri = Uri.fromFile(file);
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            }
                            startActivity(intent);
                        }
                    }).create();
                updateDialog.show();
            }
        });
    }

    private void initViews() {
        tabLayout = (HomeTabLayout) findViewById(R.id.home_tabs);
        fragmentContainer = (FrameLayout) findViewById(R.id.home_fragment);
        tabLayout.setTabData(this, R.id.home_fragment, fragments);
    }

    private void initFragments() {
        BookShelfFragment shelfFragment = new BookShelfFragment();
        fragments.add(shelfFragment);
        BookStoreHomeFragment storeFragment = new BookStoreHomeFragment();
        fragments.add(storeFragment);
        BookClassifyFragment classifyFragment = new BookClassifyFragment();
        fragments.add(classifyFragment);
        AccountFragment accountFragment = new AccountFragment();
        fragments.add(accountFragment);
    }

    private void resolveDefaultTab() {
        // A null or empty result means there is no reading history. A new user lands on the store
        // tab (1); anyone with history lands on the shelf (0).
        List<BookStack> lastRead = ReadDataStore.getInstance().getBookStacks(2);
        if (lastRead == null || lastRead.size() == 0) {
            currentTab = 1;
        } else {
            currentTab = 0;
        }
    }

    private void initMobStat() {
        try {
            // Initialises AlyFacade only when it has no config or no context yet, so a repeat
            // onCreate in a live process does not set it up twice.
            if (AlyFacade.config == null || AlyFacade.config.getContext() == null) {
                AlyFacade.init(new AnalyticsConfig());
                MobclickAgent.onEvent(AppContext.get(), "initMobStat");
                if (AppConfig.debugMode) {
                    String pn;
                    pn = ReaderApplication.readProcessName(android.os.Process.myPid());
                    // Only in debug mode, logs the current process name, or an empty string when
                    // it cannot be read.
                    MobclickAgent.onEvent(AppContext.get(), "initMobStatFail", pn == null ? "" : pn);
                }
            }
        } catch (Exception e) {
            // Any failure during analytics set-up is printed and swallowed so it cannot stop
            // onCreate.
            e.printStackTrace();
        }
    }

    private void incrementSuspendAdsIndex() {
        // Counts home screen creations in shared preferences, starting from 0. The first launch
        // stores 1, the next stores 2, and so on.
        int showIndex = SharedPrefsManager.getInstance().getInt(
            "pref_free_bttom_suspend_ads_show_index", 0);
        SharedPrefsManager.getInstance().putInt(
            "pref_free_bttom_suspend_ads_show_index", ++showIndex);
    }

    private void scheduleDelayedInit() {
        // The timer emits once after two seconds, so the key load runs off the main thread and
        // does not slow down the first frame. The subscription is not kept.
        Observable.timer(2L, TimeUnit.SECONDS).doOnNext(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                SecurityKeyLoader.loadSecurityKey();
            }
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe();
    }

    @Override
    protected void onStop() {
        // The time is stored only when ForegroundUtils reports the app as not in the foreground.
        // Stopping this activity while the app stays in the foreground leaves the stored time
        // unchanged.
        if (!ForegroundUtils.isForeground(this)) {
            SharedPrefsManager.getInstance().putLong("app_into_background_time",
                System.currentTimeMillis());
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass call, which saves view and fragment state, runs only below API 16. On
        // newer versions nothing is written to outState.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            super.onSaveInstanceState(outState);
        }
    }

    private void showPendingAd() {
        if (OneKeyLoginHelper.getInstance().isEnabled()) {
            OneKeyLoginHelper.getInstance().init(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent in handlePublishIntent reads the new
        // extras, not the launch ones.
        setIntent(intent);
        handlePublishIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void handlePublishIntent() {
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // Without a publish_type extra the intent is ignored, and so are any third-party ad
            // extras.
            if (extras != null && extras.containsKey("publish_type")) {
                int publishType = extras.getInt("publish_type");
                if (publishType == 0) {
                    // Type 0 either opens an external URI passed in the data extra, or jumps to a
                    // page named by publish_value and title.
                    boolean fromOutUrl = extras.getBoolean("fromOutUrl");
                    if (fromOutUrl) {
                        Uri data = extras.getParcelable("data");
                        if (data != null) {
                            ReadFreeRouter.jumpByUri(this, data.toString());
                        }
                    } else {
                        String tabItem = extras.getString("publish_value");
                        String title = extras.getString("title");
                        ReadFreeRouter.jumpToPage(this, publishType, tabItem, title);
                    }
                } else if (publishType == 1
                    || publishType == 2
                    || publishType == 3
                    || publishType == 4) {
                    // Publish types 1-4 switch to one of the home tabs
                    if (publishType == 2) {
                        // Publish type to tab: 2 goes to the shelf (0), 1 to the store (1), 3 to
                        // classify (2) and 4 to the account tab (3). For example, publish_type 3
                        // selects tab 2.
                        currentTab = 0;
                    } else if (publishType == 1) {
                        currentTab = 1;
                    } else if (publishType == 3) {
                        currentTab = 2;
                    } else {
                        currentTab = 3;
                    }
                    tabLayout.setCurrentTab(currentTab);
                    // The status bar is restyled here as well because the tab changed after
                    // onCreate's styling call.
                    DisplayUtils.setStatusBarStyle(this, false, currentTab != 0, true);
                } else {
                    String tabItem = extras.getString("publish_value");
                    String title = extras.getString("title");
                    // Any other type is routed with a share option. When need_share is missing it
                    // defaults to 2.
                    int needShare = extras.getInt("need_share", 2);
                    ReadFreeRouter.jumpToPageWithShare(this, publishType, tabItem, title, needShare);
                }
                // Runs after every publish_type branch, so an ad click can come with any publish
                // type.
                handleThirdAd(extras);
            }
        } catch (Exception e) {
            // A bad extra, such as a type mismatch, is printed and swallowed, so the home screen
            // still opens.
            e.printStackTrace();
        }
    }

    private void handleThirdAd(Bundle extras) {
        if (extras.getBoolean("is_third_ad", false)) {
            // Resets the tab to the history-based default, which overrides any tab a publish type
            // of 1-4 just selected.
            resolveDefaultTab();
            tabLayout.setCurrentTab(currentTab);
            ThirdAdAdvert.ThirdAdvertInfo pendingAdInfo = (ThirdAdAdvert.ThirdAdvertInfo)
                extras.getSerializable("third_ad_data");
            AdMateAdvertHelper.getInstance().handleClick(pendingAdInfo);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoolFlag event) {
        // Acts only on a change of state. Hiding drops the container's bottom margin to 0 and
        // slides the bar from 0 to 53 dp down. Showing restores a 53 dp margin and slides the bar
        // from 53 back to 0. An event that repeats the current state only rewrites the field.
        if (!bottomBarHidden && event.flag) {
            animateBottomBar(0, 0, 53);
        } else if (bottomBarHidden && !event.flag) {
            animateBottomBar(53, 53, 0);
        }
        bottomBarHidden = event.flag;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SwitchToStoreTabEvent event) {
        if (tabLayout != null) {
            // Selects the store tab. The currentTab field is not changed here.
            tabLayout.setCurrentTab(1);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHomeBarBg(FlagHolder event) {
        // Lets fragments choose the status bar style directly, with the flag taking the place of
        // currentTab != 0.
        DisplayUtils.setStatusBarStyle(this, false, event.flag, true);
    }

    private void animateBottomBar(int bottomMargin, final int fromValue, final int toValue) {
        FrameLayout.LayoutParams lys = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // The margin changes at once, while the bar's slide is posted and lasts 300 ms.
        lys.bottomMargin = DisplayUtils.dipToPixel((Context) this, bottomMargin);
        fragmentContainer.setLayoutParams(lys);
        // The subscriber runs on the main thread, so this Handler posts to the main queue. The
        // animation starts on a later pass of the queue, even with a zero delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the view reference being gone when the posted runnable finally
                // runs.
                if (tabLayout == null) {
                    return;
                }
                ObjectAnimator translation = ObjectAnimator.ofFloat(tabLayout,
                    "translationY",
                    new float[]{DisplayUtils.dipToPixel((Context) HomeActivity.this, fromValue),
                        DisplayUtils.dipToPixel((Context) HomeActivity.this, toValue)}
                );
                translation.setDuration(300);
                translation.start();
            }
        }, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the bar showing, the back key on the shelf tab asks before exiting, and on any
            // other tab it returns to the shelf. With the bar hidden, it is left to subscribers of
            // BackPressedEvent.
            if (!bottomBarHidden) {
                if (tabLayout.getCurrentTab() == 0) {
                    CommonDialog.MessageBuilder builder = new CommonDialog.MessageBuilder(this);
                    builder.setMessage(getString(R.string.reader_exixt_app_sure));
                    builder.setTitleText(getString(R.string.reader_exixt_app_title))
                        .addButton(getString(R.string.reader_exixt_app), new DialogButton.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                // Running download tasks are told to stop by the download service
                                // before the activity finishes.
                                stopDownloadTasks();
                                // Analytics are shut down before finish so nothing more is
                                // recorded for this session.
                                AlyFacade.shutdown();
                                dialog.dismiss();
                                System.gc();
                                HomeActivity.this.finish();
                            }
                        })
                        .addButton(getString(R.string.reader_exixt_app_again), new DialogButton.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                } else {
                    currentTab = 0;
                    tabLayout.setCurrentTab(currentTab);
                }
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(new BackPressedEvent());
            }
        }
        // Returns false for every key, including back, so the framework still treats the key as
        // unhandled.
        return false;
    }

    private void stopDownloadTasks() {
        // Sends the stop action as an explicit intent to DownloadService, so the service itself
        // stops its running tasks.
        Intent intent = new Intent("readfree.download.task.stop");
        intent.setClass(this, DownloadService.class);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is dismissed here.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        AlyFacade.shutdown();
        // Resets the global debug flag so it does not carry over into a later home screen in the
        // same process.
        AppConfig.debugMode = false;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        AdMateAdvertHelper.getInstance().release();
        AppUpdater.getInstance().stop();
        // Pairs with the registration in onCreate. The same receiver instance must be passed back
        // here.
        unregisterReceiver(accountErrorReceiver);
    }
}
