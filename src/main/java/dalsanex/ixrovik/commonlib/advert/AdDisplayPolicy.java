/*
 * Decides whether an advert of a given integer type may be shown, through the public isAdShown
 * switch that routes each type to one private check. Most checks read the VIP flag from
 * AccountManager first and return false for members, then consult remote integer switches fetched
 * through getAdConfig; some also add network, channel or install-age conditions. The checks share
 * no fields, and every call reads the application context, the account state and the remote config
 * afresh, so results can change between calls.
 */
package dalsanex.ixrovik.commonlib.advert;

import android.content.Context;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DateUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.net.IxrovikLog;

/**
 * 广告展示策略：按广告类型判断是否展示广告。
 */
public class AdDisplayPolicy {

    /**
     * Banner 广告 SDK 是否可展示。
     */
    private static boolean isBannerAdEnabled() {
        Context context = AppContext.getApplication().getApplicationContext();
        // VIP 不显示广告
        if (AccountManager.isVip()) {
            IxrovikLog.logTagTwo(6, "", "adtest_会员不显示广告");
            return false;
        }

        // 服务器反控：SDK banner 广告展示配置（0 不展示）
        if (getAdConfig(context, "ad_show_sdk_banner", 1) == 0) {
            return false;
        }

        // 服务器反控：针对 OPPO 渠道的广告开关
        if (DisplayUtils.isCurrentChannel(context, "ch_oppo_nearme")
                && getAdConfig(context, "show_business_ad_for_oppo_5.5.1", 0) == 0) {
            return false;
        }

        // 服务器反控：针对华为渠道的广告开关
        if (DisplayUtils.isCurrentChannel(context, "ch_huawei")
                && getAdConfig(context, "show_business_ad_for_huawei_5.4.6", 0) == 0) {
            return false;
        }

        // 安装未满 5 天则不显示广告
        return !isAdFrequencyLimited();
    }

    /**
     * 头条广告 SDK 是否可展示。
     */
    private static boolean isToutiaoAdEnabled() {
        Context context = AppContext.getApplication().getApplicationContext();
        // VIP 不显示广告
        if (AccountManager.isVip()) {
            IxrovikLog.logTagTwo(6, "", "adtest_会员不显示广告");
            return false;
        }

        if (getAdConfig(context, "ad_show_sdk_toutiao", 1) == 0) {
            return false;
        }

        if (DisplayUtils.isCurrentChannel(context, "ch_oppo_nearme")
                && getAdConfig(context, "show_business_ad_for_oppo_5.5.1", 0) == 0) {
            return false;
        }

        // Same channel rule as above, written as one expression: true unless the channel is
        // ch_huawei and its switch reads 0. Unlike banners, no install-age limit applies here.
        return !DisplayUtils.isCurrentChannel(context, "ch_huawei")
                || getAdConfig(context, "show_business_ad_for_huawei_5.4.6", 0) != 0;
    }

    /**
     * 开屏广告 SDK —— GDT (腾讯)。
     */
    private static boolean isSplashGdtEnabled() {
        Context context = AppContext.getApplication().getApplicationContext();
        // VIP 免广告
        if (AccountManager.isVip()) {
            IxrovikLog.logTagTwo(6, "", "adtest_会员不显示广告");
            return false;
        }

        // Requires exactly 1, so 0, 2 or a negative value all disable this splash; the default of
        // 0 keeps it off until it is enabled remotely.
        if (getAdConfig(context, "ad_show_splash_sdk_gdt", 0) != 1) {
            return false;
        }

        // Even when the switch is on, having no network returns false.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }

        return true;
    }

    /**
     * 开屏广告 SDK —— WM。
     */
    private static boolean isSplashWmEnabled() {
        Context context = AppContext.getApplication().getApplicationContext();
        // VIP 免广告
        if (AccountManager.isVip()) {
            IxrovikLog.logTagTwo(6, "", "adtest_会员不显示广告");
            return false;
        }

        // Same exact-1 rule as the other splash check, but with no network condition.
        return getAdConfig(context, "ad_show_splash_sdk_wm", 0) == 1;
    }

    /**
     * 信息流广告。
     */
    private static boolean isFeedsAdEnabled() {
        Context context = AppContext.getApplication().getApplicationContext();

        // There is no VIP check here: any non-zero value, including negatives, enables feeds for
        // members too.
        return (getAdConfig(context, "ad_show_feeds", 1) != 0);
    }

    /**
     * 百度信息流广告。
     */
    private static boolean isBaiduWifiAdEnabled() {
        Context context = AppContext.getApplication().getApplicationContext();
        // 判断 VIP 是否免广告
        if (AccountManager.isVip()) {
            IxrovikLog.logTagTwo(6, "", "adtest_会员不显示广告");
            return false;
        }

		// 安装未满 5 天则不显示广告
		if (isAdFrequencyLimited()) {
			return false;
		}

        // 服务器反控：针对百度WIFI广告的开关
        if (getAdConfig(context, "ad_show_feeds_sdk_baidu_wifi", 0) == 1
                && !NetworkUtils.isWifiConnected(context)) {
            // 非WIFI模式不显示
            IxrovikLog.logTagTwo(6, "", "adtest_非WIFI免广告");
            return false;
        }

        return true;
    }

    /**
     * 非 VIP 即展示（信息流）。
     */
    private static boolean isNotVipForFeeds() {
        return !AccountManager.isVip();
    }

    /**
     * 非 VIP 即展示（顶栏）。
     */
    private static boolean isNotVipForHome() {
        return !AccountManager.isVip();
    }

    /**
     * 安装时间不满 5 天时返回 true。
     */
    private static boolean isAdFrequencyLimited() {
        // With no stored install date the default is 10 ms before now, so an install with nothing
        // saved counts as limited.
        long oldDate = SharedPrefsManager.getInstance().getLong(SharedPrefsManager.PrefKeys.INSTALL_DATE_KEY, System.currentTimeMillis() - 10);
        return !DateUtils.isOlderThanDays(oldDate, 5);
    }

    /** 读取在线配置并解析为整数。 */
    private static int getAdConfig(Context context, String key, int defaultValue) {
        // Trims the remote text before handing it, with the caller's default, to
        // NumberParser.parseIntOrDefault.
        return NumberParser.parseIntOrDefault(AlyFacade.getPreferenceConfig(context, key).trim(), defaultValue);
    }

    /**
     * Routes each type to its check; for example, type 3 tests only the VIP flag, and type 11
     * falls to default and returns true.
     */
    public static boolean isAdShown(int type) {
        switch (type) {
            case 0:
                return isBannerAdEnabled();

            case 1:
            case 2:
            case 3:
            case 4:
                return isNotVipForHome();

            case 5:
                return isFeedsAdEnabled();

            case 6:
                return isToutiaoAdEnabled();

            case 7:
                return isSplashGdtEnabled();

            case 8:
                return isBaiduWifiAdEnabled();

            case 9:
                return isNotVipForFeeds();

            case 10:
                return isSplashWmEnabled();

            // 遇到不认识的类型默认放行
            default:
                return true;
        }
    }
}
