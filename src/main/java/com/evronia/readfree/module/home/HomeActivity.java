/*
 * Runs the app's main screen: four tab fragments under a bottom tab bar, plus startup work for
 * login, analytics, ads and app updates. onCreate builds the tabs and picks the first tab from the
 * saved book stacks, then lets the launch intent override it. It also registers this activity for
 * EventBus messages and an account-error broadcast. EventBus events hide or show the tab bar,
 * switch tabs and restyle the status bar, and the back key depends on the bar's state and the open
 * tab. Update info is fetched in the background and stored, its package is downloaded, and
 * checkForUpdate in onCreate offers to install a package already on disk.
 */
package com.evronia.readfree.module.home;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import dalsanex.ixrovik.cfglib.FileConfig;
import dalsanex.ixrovik.commonlib.AnalyticsConfig;
import dalsanex.ixrovik.commonlib.AppConfig;
import dalsanex.ixrovik.commonlib.account.AccountErrorReceiver;
import dalsanex.ixrovik.commonlib.advert.AdvertManager;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.AdvertUtils;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.AppUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefs;
import dalsanex.ixrovik.lib.aly.Analytics;
import dalsanex.ixrovik.login.LoginManager;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.listener.OnButtonClickListener;

import com.evronia.readfree.R;
import com.evronia.readfree.ReaderApplication;
import com.evronia.readfree.api.UpdateApi;
import com.evronia.readfree.db.BookCollectStore;
import com.evronia.readfree.event.HomeBarEvent;
import com.evronia.readfree.message.BackPressEvent;
import com.evronia.readfree.message.BarVisibilityEvent;
import com.evronia.readfree.message.TabSwitchEvent;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.UpdateAppInfo;
import com.evronia.readfree.model.UpdateInfo;
import com.evronia.readfree.module.bookshelf.ui.ShelfFragment;
import com.evronia.readfree.module.discover.ui.DiscoverFragment;
import com.evronia.readfree.module.listen.ListenFragment;
import com.evronia.readfree.module.mine.ui.MineFragment;
import com.evronia.readfree.router.ActivityRouter;
import com.evronia.readfree.utils.AppInitializer;
import com.evronia.readfree.utils.FileUtils;
import com.evronia.readfree.widget.HomeTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class HomeActivity extends BaseActivity {

    private HomeTabLayout tabLayout;
    /**
     * Order matters: the position in this list is the tab index used everywhere, so 0 is the
     * shelf, 1 discover, 2 mine and 3 listen.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Set straight from each BarVisibilityEvent's visible flag; while true, back presses go to
     * subscribers as a BackPressEvent instead of being handled here.
     */
    private boolean tabBarHidden;

    /**
     * Holds the update-fetch subscription so onDestroy can cancel it if it has not finished.
     */
    private CompositeDisposable disposables;
    private AccountErrorReceiver accountErrorReceiver;
    private FrameLayout fragmentContainer;
    /**
     * Starts at 0 (shelf); initTabIndex, handleLaunchIntent and the back key change it before it
     * is passed to the tab bar.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        fragments.add(new ShelfFragment());
        fragments.add(new DiscoverFragment());
        fragments.add(new MineFragment());
        fragments.add(new ListenFragment());
        tabLayout = (HomeTabLayout) findViewById(R.id.home_tabs);
        fragmentContainer = (FrameLayout) findViewById(R.id.home_fragment);
        // The tab layout swaps the fragments in the container with id home_fragment, the same view
        // kept in fragmentContainer for margin changes.
        tabLayout.setTabData(this, R.id.home_fragment, fragments);

        initTabIndex(); // 获取tab选项卡的位置

        // The status bar style uses the tab chosen from the bookshelf only, because the launch
        // intent is read after this call; a non-shelf tab gets the dark style.
        AdvertUtils.setStatusBar(this, false, currentTab != 0, true);
        tabLayout.setCurrentTab(currentTab);

        // Registration must come before handleLaunchIntent and the other startup calls, and is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
        // Needs tabLayout set up above, since it may switch tabs directly.
        handleLaunchIntent();
        initLoginSdk();
        checkForUpdate();
        fetchUpdateInfo();
        initStatistics();
        registerAccountErrorReceiver();

        // 加载广告
        AdvertManager.loadAdvert(AppContext.getContext());
        // 初始化应用
        AppInitializer.init();
    }

    /**
     * 获取首页默认显示哪个Tab
     */
    private void initTabIndex() {
        // An empty or null shelf opens the discover tab (1) instead of the shelf; otherwise
        // currentTab keeps its default 0.
        List<BookStack> bookStacks = BookCollectStore.getInstance().getBookStacks();
        if (bookStacks == null || bookStacks.size() == 0) {
            currentTab = 1;
        }
    }

    /**
     * 注册账号异常广播
     */
    private void registerAccountErrorReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evronia.readfree.action.account_error");
        accountErrorReceiver = new AccountErrorReceiver();
        // Registered on the activity context, so onDestroy must unregister it to avoid leaking the
        // receiver.
        registerReceiver(accountErrorReceiver, filter);
    }

    /**
     * 初始化统计
     */
    private void initStatistics() {
        try {
            // Initialises only when there is no instance or no tracker yet, so a repeat onCreate
            // does not set up analytics twice.
            if (Analytics.instance == null || Analytics.instance.getTracker() == null) {
                Analytics.init(new AnalyticsConfig());
                MobclickAgent.onEvent(AppContext.getContext(), "initMobStat");
                if (AppConfig.isDebug) {
                    int pid = android.os.Process.myPid();
                    String processName = ReaderApplication.getProcessName(pid);
                    // Debug builds also report the current process name, sending an empty string
                    // when the lookup returns null.
                    MobclickAgent.onEvent(AppContext.getContext(), "initMobStatFail", processName != null ? processName : "");
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStop() {
        // The time is written only when the whole app has left the foreground, not when another of
        // its own activities covers this one.
        if (!AppUtils.isForeground(this)) {
            SharedPrefs.getInstance().putLong("app_into_background_time", System.currentTimeMillis());
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only below API 16 is the default state saving run; from 16 on, nothing is written to
        // outState.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            super.onSaveInstanceState(outState);
        }
    }
    //------------------------------------更新相关start--------------------------------------------

    /**
     * 检测是否有已下载的更新文件，如果有则提示用户更新。
     */
    private void checkForUpdate() {
        // Looks for the same directory and file name that checkUpdate passes to
        // UpdateApi.download, so a package downloaded in an earlier session is offered here.
        boolean exists = FileUtils.exists(FileConfig.DOWNLOAD_DIR, "readfree.apk");
        long size = FileUtils.getFileSize(FileConfig.DOWNLOAD_DIR, "readfree.apk");
        if (exists && size > 0) {
            UpdateInfo updateInfo = BookCollectStore.getInstance().getUpdateInfo();
            // An intVersion of 1 or less counts as no update, matching the threshold checkUpdate
            // uses before it stores and downloads.
            if (updateInfo == null || updateInfo.intVersion <= 1) {
                return;
            }

            // apkSize is taken as bytes; for example 5242880 bytes gives 5242880 / 1024 / 1024 =
            // 5.0 MB.
            double apkSizeMB = updateInfo.apkSize / 1024.0 / 1024.0;
            String contentStr = "版本：" + updateInfo.version + "\n\n" + "大小：" + AdvertUtils.formatSize(apkSizeMB)
                    + "MB" + "\n\n" + "更新说明:\n\n" + updateInfo.functional;
            new UpdateDialog.DialogBuilder()
                    .setTitle("检测到新版本")
                    .setTips("不更新则不能使用本软件，建议在wifi下进行更新")
                    .setContent(contentStr)
                    .setConfirmText("立即更新")
                    .setOnPositiveListener(new UpdateDialog.OnPositiveListener() {
                        @Override
                        public void onPositive(UpdateDialog dialog) {
                            installApk(FileConfig.DOWNLOAD_DIR + "readfree.apk");
                        }
                    })
                    .setOnNegativeListener(new UpdateDialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            // Declining the update closes the home screen, so the app can only be
                            // used after installing.
                            finish(); // 让用户不更新则不能使用本软件
                        }
                    })
                    .build().show(getSupportFragmentManager(), "dialog_update");
        }
    }

    /**
     * 安装APK
     *
     * @param filePath 文件的路径
     */
    private void installApk(String filePath) {
        File appFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N, a file URI cannot be handed to another app, so the package is shared
        // through a FileProvider content URI with a read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标应用临时授权
            // The authority is built from the process name plus ".fileprovider" and has to match a
            // provider declared for the app.
            Uri contentUri = FileProvider.getUriForFile(this, this.getApplicationInfo().processName + ".fileprovider", appFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");

        }
        startActivity(intent);
    }

    /**
     * 获取更新信息
     */
    private void fetchUpdateInfo() {
        Disposable disposable = UpdateApi.fetchUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UpdateAppInfo>() {
                    @Override
                    public void onNext(UpdateAppInfo value) {
                        // Runs on the main thread because of observeOn above; errors are ignored,
                        // so a failed fetch changes nothing.
                        checkUpdate(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        disposables.add(disposable);
    }

    private void checkUpdate(UpdateAppInfo value) {
        if (value == null || value.version == null) {
            return;
        }

        // Needs a download URL and an intVersion above 1; old stored info is cleared before the
        // new one is saved, so checkForUpdate later reads this version.
        if (!TextUtils.isEmpty(value.version.downUrl)
                && value.version.intVersion > 1) {
            BookCollectStore.getInstance().clearUpdateInfo();
            BookCollectStore.getInstance().saveUpdateInfo(value.version);
            UpdateApi.download(value.version.downUrl, FileConfig.DOWNLOAD_DIR, "readfree.apk", value.version);
        }
    }
    //------------------------------------更新相关end--------------------------------------------

    /**
     * 初始化登录SDK
     */
    private void initLoginSdk() {
        // Initialises only when the login manager says it needs it, so repeat calls from a
        // recreated activity do nothing.
        if (LoginManager.getInstance().needInit()) {
            LoginManager.getInstance().init(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one first, because handleLaunchIntent reads it through
        // getIntent.
        setIntent(intent);
        handleLaunchIntent();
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

    /**
     * 处理主界面接受到的来自其他Activity传入的Intent，这里主要是推荐位跳转配置
     */
    private void handleLaunchIntent() {
        try {
            // Called from onCreate and onNewIntent; any failure, such as wrongly typed extras, is
            // caught and only printed.
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("publish_type")) {
                int publishType = extras.getInt("publish_type");
                switch (publishType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Types 1 to 4 only pick a tab: 2 opens the shelf (0), 1 discover (1), 3
                        // mine (2) and 4 listen (3).
                        if (publishType == 2)
                            currentTab = 0;
                        else if (publishType == 1)
                            currentTab = 1;
                        else if (publishType == 3)
                            currentTab = 2;
                        else
                            currentTab = 3;

                        tabLayout.setCurrentTab(currentTab);
                        break;
                    case 0: {
                        // Type 0 opens either an outside link passed as a Uri under "data", or a
                        // publish target described by "title" and "publish_value".
                        if (extras.getBoolean("fromOutUrl", false)) {
                            Uri uri = extras.getParcelable("data");
                            if (uri != null) {
                                String outerLinkUrl = uri.toString();
                                ActivityRouter.openUrl(this, outerLinkUrl);
                            }
                        } else {
                            String title = extras.getString("title");
                            String outerLinkUrl = extras.getString("publish_value");
                            ActivityRouter.openPublish(this, publishType, outerLinkUrl, title);
                        }
                        break;
                    }
                    // Any other type goes to openPublish as well, with sharing turned on unless
                    // "need_share" is false.
                    default:
                        String title = extras.getString("title");
                        String value = extras.getString("publish_value");
                        boolean needShare = extras.getBoolean("need_share", true);
                        ActivityRouter.openPublish(this, publishType, value, title, needShare);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarVisibilityEvent event) {
        // Animates only when the flag changes. If the flag was false and the event is true, the
        // content margin becomes 0 and the bar slides from 0 to 53 dp; the opposite case restores
        // a 53 dp margin and slides the bar back to 0.
        if (!tabBarHidden && event.visible) {
            animateTabBar(0, 0, 53);
        } else if (tabBarHidden && !event.visible) {
            animateTabBar(53, 53, 0);
        }
        tabBarHidden = event.visible;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabSwitchEvent event) {
        if (tabLayout != null) {
            // Always switches to the discover tab (1), whatever the event holds.
            tabLayout.setCurrentTab(1);
        }
    }

    /**
     * 改变状态栏样式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHomeBarBg(HomeBarEvent homeBarEvent) {
        AdvertUtils.setStatusBar(this, false, homeBarEvent.darkStatusBar, true);
    }

    /**
     * 处理底部tab栏动画效果
     *
     * @param contentBottomMargin 底部margin(dp)
     * @param start               起始Y坐标(dp)
     * @param end                 结束Y坐标(dp)
     */
    private void animateTabBar(int contentBottomMargin, final int start, final int end) {
        // Assumes the container's parent is a FrameLayout, since the params are cast to that type.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
        layoutParams.bottomMargin = AdvertUtils.dpToPx(this, contentBottomMargin);
        fragmentContainer.setLayoutParams(layoutParams);

        // The animation is posted to the main looper, so it starts after the margin change has
        // been queued for layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabLayout != null) {
                    ObjectAnimator objectAnimator = ObjectAnimator
                            .ofFloat(tabLayout, "translationY", AdvertUtils.dpToPx(HomeActivity.this, start), AdvertUtils.dpToPx(HomeActivity.this, end));
                    objectAnimator.setDuration(300);
                    objectAnimator.start();
                }
            }
        }, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!tabBarHidden) {
                // On the shelf tab the user is asked before leaving. From any other tab, back
                // returns to the shelf without closing.
                if (tabLayout.getCurrentTab() == 0) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(this);
                    builder.setMessage(getString(R.string.reader_exixt_app_sure));
                    builder.setTitle(getString(R.string.reader_exixt_app_title))
                            .addButton(getString(R.string.reader_exixt_app), new OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    // Full exit stops downloads through a broadcast and stops
                                    // analytics before finishing; the second button only finishes,
                                    // and the third just closes the dialog.
                                    stopDownloadTask();
                                    Analytics.stop();
                                    dialog.dismiss();
                                    System.gc();
                                    finish();
                                }
                            })
                            .addButton(getString(R.string.reader_exixt_app_hide), new OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .addButton(getString(R.string.reader_exixt_app_again), new OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).build().show();
                } else {
                    currentTab = 0;
                    tabLayout.setCurrentTab(currentTab);
                }
            } else {
                // While tabBarHidden is true, the back press is sent to EventBus subscribers
                // instead of changing tabs.
                EventBus.getDefault().post(new BackPressEvent());
            }
        }

        return false;
    }

    /**
     * 停止下载任务
     */
    private void stopDownloadTask() {
        Intent stopDownLoadIntent = new Intent("readfree.download.task.stop");
        sendBroadcast(stopDownLoadIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Cancels the update fetch if it is still running, so its callback cannot reach a
        // destroyed activity.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        // The null check covers a destroy that happens before the receiver was registered.
        if (accountErrorReceiver != null) {
            unregisterReceiver(accountErrorReceiver);
        }
    }

}
