/*
 * Resolves the app's distribution channel string and keeps it in a static cache and in the default
 * SharedPreferences, tagged with the installed version code. getChannelOrDefault tries four
 * sources in order: the static cache, the value saved under the current version code, and the
 * channel reader library, then a default. A value freshly read from the library is saved with the
 * version code, so an app update makes the saved value stale and forces a new read.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Func: 渠道id读取和管理类
 */
public class ChannelUtils {

    /**
     * 默认值
     */
    private static final String DEFAULT = "rf_official";
    /**
     * key
     */
    private static final String KEY = "rf_";

    /**
     * 防止重复读取
     */
    private static String channelCache;

    /***
     * 获取渠道名称
     */
    public static String getChannel(Context context) {
        return getChannelOrDefault(context, DEFAULT);
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelOrDefault(Context context, String defaultChannel) {
        // 防止重复读取
        if (!TextUtils.isEmpty(channelCache))
            return channelCache;

        //  读取上次保存的渠道
        channelCache = readSavedChannel(context);
        // readSavedChannel gives "" unless the value was stored under the same version code as the
        // installed app, so after an upgrade the library is consulted again.
        if (!TextUtils.isEmpty(channelCache))
            return channelCache;

        // 保存的渠道无效，则重新读取一次渠道信息
        channelCache = com.leon.channel.helper.ChannelReaderUtil.getChannel(context);
        if (!TextUtils.isEmpty(channelCache)) {
            // 保存渠道信息
            saveChannel(context, channelCache);
            return channelCache;
        }

        // 如果还是有问题，则使用备份渠道
        if (TextUtils.isEmpty(defaultChannel)) {
            defaultChannel = DEFAULT;
            saveChannel(context, defaultChannel);
        }

        return defaultChannel;
    }

    /**
     * Writes the channel under KEY and the current version code under KEY + "app_version_code";
     * commit() writes synchronously. If the version code lookup failed, -1 is stored, which
     * readSavedChannel treats as nothing saved.
     */
    private static void saveChannel(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY, channel);
        editor.putInt(KEY + "app_version_code", getVersionCode(context));
        editor.commit();
    }

    /**
     * Returns "" in three cases: the installed version code can't be read, no version code was
     * saved, or the saved code differs from the installed one.
     */
    private static String readSavedChannel(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = getVersionCode(context);
        if (versionCode == -1) {
            return "";
        }

        int saveVersionCode = sp.getInt(KEY + "app_version_code", -1);
        if (saveVersionCode == -1) {
            return "";
        }

        if (versionCode != saveVersionCode) {
            return "";
        }

        return sp.getString(KEY, "");
    }

    /**
     * 获取app版本号
     */
    private static int getVersionCode(Context context) {
        // Stays -1 when the package lookup fails; callers treat -1 as unknown.
        int versionCode = -1;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
