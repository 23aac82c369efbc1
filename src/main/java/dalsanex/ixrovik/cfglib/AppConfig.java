/*
 * Holds mutable static settings that any code can read or change at run time, and reads this app's
 * version name and code from the package manager through the application context.
 */
package dalsanex.ixrovik.cfglib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import dalsanex.ixrovik.commonlib.utils.AppContext;

/**
 * 应用配置：网络客户端的超时与连接池参数、版本信息、调试开关
 */
public class AppConfig {
    // 统计/配置客户端的连接超时（秒）
    public static int pollIntervalSeconds = 15;
    // 统计/配置客户端的读写超时（秒）
    public static int batchSize = 20;
    // 连接池最大空闲连接数
    public static int maxRetry = 5;
    // 连接池空闲连接保活时间（秒）
    public static int timeoutSeconds = 300;
    // 下载客户端的连接超时（秒）
    public static int pageSize = 15;
    // 下载客户端的读超时（秒）
    public static int cacheSize = 30;

    // 调试模式
    public static boolean debugMode = false;

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Gives "" when no package info is found or its versionName is null.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Gives 0 when no package info is found.
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppContext.getApplication();
        // With no application context yet there is nothing to query, so both version getters fall
        // back to their defaults.
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 ask for the basic package info only; a failed lookup returns null instead of
            // throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
