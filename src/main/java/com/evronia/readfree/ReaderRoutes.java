/*
 * Fills ARouter's route table by hand instead of leaving it to generated route classes. prepare
 * runs before ARouter.init and stores in ARouter's SharedPreferences cache just its root and
 * provider class names, with the installed version name and code beside them; register runs after
 * init and adds the app's routes through group. group turns each path and class-name pair into an
 * activity RouteMeta and skips pairs whose class can't be loaded. The order prepare, ARouter.init,
 * register is required: the cache must be written before init reads it, and routes can be added
 * only once init is done.
 */
package com.evronia.readfree;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The ARouter route table: each path that the code builds, to the screen that its name and extras
 * fit. Paths whose screens are not in the app stay unregistered.
 */
public class ReaderRoutes {

    /**
     * Before ARouter.init: ARouter finds its own route classes (its interceptor service among them)
     * by scanning the APK's dex files, or else in the cache that it keeps of them; the cache is
     * written here, for a host without dex files.
     */
    static void prepare(Context context) {
        // Looking up the package is the only step here that can throw; when it does, nothing at
        // all is written and the cache keeps whatever it held before.
        try {
            // Flags 0 ask for the basic package info only, which already carries versionName and
            // versionCode.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // commit writes synchronously and returns only once the values are stored, so they are
            // in place before ARouter.init runs right after prepare.
            context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi")))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and startup goes on without the written cache.
            e.printStackTrace();
        }
    }

    /**
     * After ARouter.init: the app's routes, one group per first path segment.
     */
    static void register() {
        // Both comment paths get the group "comment" from their first segment; if their activity
        // classes are absent from the build, group drops them without failing.
        group("/comment/pop", "dalsanex.ixrovik.comment.ui.Activity.CommentPopActivity",
                "/comment/dialog", "dalsanex.ixrovik.comment.ui.Activity.CommentDialogueActivity");
        // Each call is its own addRouteGroup registration, so several calls can share the group
        // name "readfree", taken from the path.
        group("/readfree/home", "com.evronia.readfree.ui.activity.HomeActivity");
        group("/readfree/search", "com.evronia.readfree.ui.activity.BookSearchActivity");
        group("/readfree/book/detail", "com.evronia.readfree.ui.activity.BookDetailTabActivity");
        group("/readfree/channel", "com.evronia.readfree.ui.activity.BookChannelActivity", "/readfree/rank", "com.evronia.readfree.ui.activity.RankingActivity");
        // Arguments alternate path, then class name; four pairs here make eight arguments.
        group("/readfree/recomm/hot", "com.evronia.readfree.ui.activity.BookHotActivity", "/readfree/recomm/friend", "com.evronia.readfree.ui.activity.BookRecommActivity",
                "/readfree/new", "com.evronia.readfree.ui.activity.BookNewActivity", "/readfree/share/read", "com.evronia.readfree.ui.activity.BookShareReadActivity");
        group("/readfree/folder", "com.evronia.readfree.ui.activity.BookFolderActivity", "/readfree/folder/detail", "com.evronia.readfree.ui.activity.FolderForBookActivity");
        group("/readfree/author/colum", "com.evronia.readfree.ui.activity.AuthorColumnTabActivity", "/readfree/author/detail", "com.evronia.readfree.ui.activity.AuthorForBookActivity");
        group("/readfree/webview", "com.evronia.readfree.webview.WebViewActivity", "/readfree/download/ad/apk", "com.evronia.readfree.ui.activity.AdDownloadApkActivity");
        // The same WebViewActivity as /readfree/webview but under group "common", so a path built
        // with either prefix opens it.
        group("/common/webview", "com.evronia.readfree.webview.WebViewActivity");
        // All account screens are registered in this one call, and each gets group "account".
        group("/account/login", "com.evronia.readfree.login.ui.activity.LoginActivity",
                "/account/onekey/login", "com.evronia.readfree.login.ui.activity.OneKeyLoginActivity",
                "/account/register/phone", "com.evronia.readfree.login.ui.activity.RegisterPhoneActivity",
                "/account/register/email", "com.evronia.readfree.login.ui.activity.RegisterEmailActivity",
                "/account/smscode", "com.evronia.readfree.login.ui.activity.PhoneCodeActivity",
                "/account/bind/phone", "com.evronia.readfree.login.ui.activity.BindPhoneActivity",
                "/account/rest/password", "com.evronia.readfree.login.ui.activity.ResetPasswordActivity",
                "/account/modify/password", "com.evronia.readfree.login.ui.activity.ModityUserPwdActivity",
                "/account/find/password", "com.evronia.readfree.login.ui.activity.FindPasswordActivity",
                "/account/find/password/input", "com.evronia.readfree.login.ui.activity.FindPasswordInputActivity",
                "/account/protection/verify", "com.evronia.readfree.login.ui.activity.ProtectionVerifyActivity",
                "/account/security/prompt", "com.evronia.readfree.login.ui.activity.AccountSecurityPromptActivity",
                "/account/bind/wechat", "com.evronia.readfree.login.ui.activity.BindAccountWechatActivity",
                "/account/bind/qq", "com.evronia.readfree.login.ui.activity.BindAccountQQActivity",
                "/account/bind/weibo", "com.evronia.readfree.login.ui.activity.BindAccountWeiboActivity",
                "/account/bind/onekey", "com.evronia.readfree.login.ui.activity.BindAccountOneKeyActivity",
                "/account/bind/onekey/lastlogin", "com.evronia.readfree.login.ui.activity.BindAccountOneKeyLastLoginActivity");
    }

    /**
     * Paths and the class names of their screens; a screen that is not in the app is left out.
     */
    private static void group(String... pathsAndScreens) {
        // The lambda's loadInto receives ARouter's route map as atlas and puts one entry per full
        // path into it.
        ARouter.getInstance().addRouteGroup(atlas -> {
            // Steps two at a time over path, class-name pairs; with an odd argument count, i + 1
            // runs past the end and the ArrayIndexOutOfBoundsException is not caught here.
            for (int i = 0; i < pathsAndScreens.length; i += 2) {
                String path = pathsAndScreens[i];
                try {
                    // The group is the segment after the leading slash:
                    // "/account/login".split("/") gives ["", "account", "login"], so index 1 is
                    // "account"; -1 is the priority argument and Integer.MIN_VALUE the extra
                    // argument of RouteMeta.build.
                    atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, Class.forName(pathsAndScreens[i + 1]), path,
                            path.split("/")[1], -1, Integer.MIN_VALUE));
                } catch (ClassNotFoundException e) {
                    // Only this pair is skipped and the loop goes on, so the path just stays
                    // unroutable.
                    e.printStackTrace();
                }
            }
        });
    }
}
