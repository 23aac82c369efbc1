/*
 * Static helpers that filter adverts for VIP users by publish type and compute time windows from
 * the remote ad_show_time setting.
 */
package dalsanex.ixrovik.commonlib.advert;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import java.util.Iterator;
import java.util.List;

/**
 * 广告相关的静态辅助方法。
 */
public class AdvertHelper {

    // ---------- 按发布类型的 VIP 判断 ----------

    /**
     * 发布类型是否为 23 或 24。
     */
    public static boolean isAdPublishType(int id) {
        return id == 23 || id == 24;
    }

    /**
     * 发布类型是否为 60。
     */
    public static boolean isSpecialPublishType(int id) {
        return id == 60;
    }

    /**
     * 当前用户为 VIP 且发布类型为 23 或 24 时返回 {@code true}。
     */
    public static boolean shouldHideAd(int type) {
        if (AccountManager.isVip() && isAdPublishType(type)) {
            return true;
        }
        return false;
    }

    /**
     * 从列表中移除 {@link #shouldHideAd} 成立的非空条目。
     */
    public static void removeHiddenAds(List<AdvertInfo> advertInfos) {
        // A null list is left alone and nothing is thrown.
        if (advertInfos == null) {
            return;
        }

        // Removing through the iterator keeps the loop valid while the list shrinks; null entries
        // are skipped and stay in the list.
        for (Iterator<AdvertInfo> it = advertInfos.iterator(); it.hasNext(); ) {
            AdvertInfo info = it.next();
            if (info == null) {
                continue;
            }
            if (shouldHideAd(info.getPublishType())) {
                it.remove();
            }
        }
    }

    // ---------- 时间戳窗口 ----------

    /**
     * 如果当前时间距离 {@code updateTime} 已超过 {@code interval}，返回 {@code true}。
     */
    public static boolean isTimeExpired(long interval, long updateTime) {
        // The comparison is strictly greater: with an interval of 1000 and an update exactly 1000
        // ms ago, this returns false.
        return System.currentTimeMillis() - updateTime > interval;
    }

    /**
     * 获取当前配置的广告展现时间间隔，单位毫秒。
     */
    public static long getAdShowInterval() {
        long adShowDuration = NumberParser.parseInt(AlyFacade.getPreferenceConfig(AppContext.getApplication().getApplicationContext(), "ad_show_time"));
        // Zero or negative values use the 3-hour fallback, 10,800,000 ms.
        if (adShowDuration <= 0) {
            // 3 小时
            adShowDuration = 3 * 60 * 60 * 1000;
        } else {
            // 配置值单位为小时，乘成毫秒。
            adShowDuration = adShowDuration * 60 * 60 * 1000;
        }
        return adShowDuration;
    }
}
