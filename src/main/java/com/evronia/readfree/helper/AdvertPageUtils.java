/*
 * Provides stateless helpers for the advert pages. These filter adverts by area type and by active
 * time window, pick size tags for material URLs from the screen's aspect ratio, map network names
 * to codes, build cache file paths and report shows and clicks. getAdvertsForPage is the main
 * entry: it runs filterByType and then filterActiveAdverts for each area, so each area contributes
 * only its currently active adverts of the top priority present. The size-tag methods read the
 * application's display metrics each time they are called.
 */
package com.evronia.readfree.helper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import dalsanex.ixrovik.commonlib.advert.AdvertReporter;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.Md5Utils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description: 广告页面通用的方法
 */
public class AdvertPageUtils {

    /**
     * 数据筛选，只保留指定类型的广告
     */
    public static List<AdvertInfo> filterByType(List<AdvertInfo> adverts, int type) {
        // Returns null for null or empty input, but returns an empty list when the input has items
        // and none of them match.
        if (!ListUtils.isEmpty(adverts)) {
            List<AdvertInfo> temp = new ArrayList<>();
            for (AdvertInfo info : adverts) {
                if (info.type == type) {
                    temp.add(info);
                }
            }

            return temp;
        }
        return null;
    }

    /**
     * 过滤需要展示的广告
     */
    public static List<AdvertInfo> getAdvertsForPage(List<AdvertInfo> adverts) {
        // Builds one list in the fixed area order 3, 38, 73, 72. Each area is reduced to its
        // active adverts of the highest priority present, sorted by material type.
        if (!ListUtils.isEmpty(adverts)) {
            List<AdvertInfo> temp1 = new ArrayList<>();
            List<AdvertInfo> temp2 = new ArrayList<>();
            List<AdvertInfo> temp3 = new ArrayList<>();
            List<AdvertInfo> temp4 = new ArrayList<>();

            //获取不同区域类型的广告List
            List<AdvertInfo> list1 = filterByType(adverts, 3);
            list1 = filterActiveAdverts(list1);
            List<AdvertInfo> list2 = filterByType(adverts, 38);
            list2 = filterActiveAdverts(list2);
            List<AdvertInfo> list3 = filterByType(adverts, 73);
            list3 = filterActiveAdverts(list3);
            List<AdvertInfo> list4 = filterByType(adverts, 72);
            list4 = filterActiveAdverts(list4);

            if (!ListUtils.isEmpty(list1)) {
                temp1.addAll(list1);
            }

            if (!ListUtils.isEmpty(list2)) {
                temp2.addAll(list2);
            }

            if (!ListUtils.isEmpty(list3)) {
                temp3.addAll(list3);
            }

            if (!ListUtils.isEmpty(list4)) {
                temp4.addAll(list4);
            }

            // 回传不同类型的广告集合
            List<AdvertInfo> pageAds = new ArrayList<>();
            if (!ListUtils.isEmpty(temp1)) pageAds.addAll(temp1);
            if (!ListUtils.isEmpty(temp2)) pageAds.addAll(temp2);
            if (!ListUtils.isEmpty(temp3)) pageAds.addAll(temp3);
            if (!ListUtils.isEmpty(temp4)) pageAds.addAll(temp4);


            // Returns null instead of an empty list when no area has an active advert.
            if ((!ListUtils.isEmpty(pageAds))) return pageAds;
        }

        return null;
    }

    /**
     * 获取现在仍处于有效期的广告，按优先级分组并排序
     */
    public static List<AdvertInfo> filterActiveAdverts(List<AdvertInfo> adverts) {
        // An advert is active when the current time lies inside [startTime, endTime], with both
        // ends included. Priority 1 adverts go to one group and all other priorities to the second
        // group.
        if (!ListUtils.isEmpty(adverts)) {
            List<AdvertInfo> list1 = new ArrayList<>(); // 最高优先级
            List<AdvertInfo> list2 = new ArrayList<>(); // 正常优先级
            for (int i = 0; i < adverts.size(); i++) {
                AdvertInfo info = adverts.get(i);
                // The clock is read again for each advert, so adverts near a boundary are judged
                // at slightly different instants.
                long currentTime = System.currentTimeMillis();
                long startTime = info.startTime;
                long endTime = info.endTime;
                int priority = info.priority;
                LogUtil.log(Log.ERROR, "AdvertPageUtils", startTime + "->" + currentTime + "->" + endTime + "->" + priority);
                if (currentTime >= startTime && currentTime <= endTime) {
                    if (priority == 1) {
                        list1.add(info);
                    } else {
                        list2.add(info);
                    }
                }
            }
            // Only one group is returned. If any priority 1 advert is active, all normal-priority
            // adverts are dropped. Each group is sorted so that higher material types come first.
            if (!ListUtils.isEmpty(list1)) {
                // 有最高优先级的广告，就优先展示它们，其他的都不参加循环
                Collections.sort(list1, new MaterialTypeComparator());
                LogUtil.log(Log.ERROR, "AdvertPageUtils", "Collections.sort1");
                return list1;
            } else if (!ListUtils.isEmpty(list2)) {
                Collections.sort(list2, new MaterialTypeComparator());
                LogUtil.log(Log.ERROR, "AdvertPageUtils", "Collections.sort2");
                return list2;
            }
        }
        // Returns null both for empty input and when no advert is currently active.
        return null;
    }

    /**
     * Returns a style code from the width/height ratio. For full screen: 0.75 or more gives 3;
     * above 0.56 and below 0.75 gives 2; everything else, including exactly 0.56, gives 1. For
     * example, 1080x1920 gives 0.5625, which is style 2, and 1080x2340 gives about 0.46, which is
     * style 1.
     */
    private static int computeLayoutStyle(Context context, boolean isFullScreen) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        int style = 2;
        if (isFullScreen) { // 全屏
            float ratio = (float) screenWidth / screenHeight;
            if (ratio >= 0.75f) {
                style = 3;
            } else if (ratio > 0.56f && ratio < 0.75f) {
                style = 2;
            } else {
                style = 1;
            }

        } else { // banner
            // For a banner, 103dp is taken off the height before the ratio is computed. A ratio of
            // at least 0.66 gives style 4; anything lower keeps style 2.
            float ratio = (float) screenWidth / (screenHeight - DisplayUtils.dpToPx(context, 103.0));
            if (ratio >= 0.66f) {
                style = 4;
            }
        }

        return style;
    }

    public static String getImageSizeSuffix(boolean isFullScreen) {
        // Style 1 keeps this default tag. Styles 2, 3 and 4 replace it.
        String size = "_750x1624";
        int layoutStyle = computeLayoutStyle(AppContext.getApplication(), isFullScreen);
        if (layoutStyle == 2) {
            size = "_750x1334";
        } else if (layoutStyle == 3) {
            size = "_750x1000";
        } else if (layoutStyle == 4) {
            size = "_750x1120";
        }

        return size;
    }

    public static String getBannerSizeSuffix(boolean isFullScreen) {
        // A full-screen request takes the image table, so both tag methods agree in that case.
        if (isFullScreen) return getImageSizeSuffix(true);

        if (DisplayUtils.isFullScreenRatio(AppContext.getApplication())) {
            return "_1080x1920";
        }

        String sizeSuffix = "_1080x1614";
        // Types 2 and 3 pick smaller tags, and type 1 keeps the default.
        int type = computeScreenRatioType(AppContext.getApplication());
        if (type == 2) {
            sizeSuffix = "_640x768";
        } else if (type == 3) {
            sizeSuffix = "_800x1076";
        }

        return sizeSuffix;
    }

    private static int computeScreenRatioType(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // Uses the same height reduction as the banner style. Ratios above 0.66 give 2, ratios
        // strictly between 0.62 and 0.66 give 3, and the rest, including exactly 0.66, give 1. For
        // example, 1080 over 1611 is about 0.67, which gives type 2.
        float ratio = (float) screenWidth / (screenHeight - DisplayUtils.dpToPx(context, 103.0));
        if (ratio > 0.66f) {
            return 2;
        } else if (ratio > 0.62f && ratio < 0.66f) {
            return 3;
        } else {
            return 1;
        }
    }

    public static String getSplashSizeSuffix() {
        String sizeSuffix = "_1080x1920";

        if (DisplayUtils.isFullScreenRatio(AppContext.getApplication())) {
            sizeSuffix = "_1242x2688";
        }

        return sizeSuffix;
    }

    /**
     * 为空时返回空字符串
     */
    public static String emptyIfBlank(String info) {
        if (StringUtils.isEmpty(info)) {
            return "";
        }
        return info;
    }

    /**
     * Maps a network name, ignoring case, to a code. Note that 5G maps to 6, and every unlisted
     * name, including an empty one, maps to 5.
     */
    public static int getNetworkType(Context appContext) {
        String type = NetworkUtils.getNetTypeName(appContext);
        if (type.equalsIgnoreCase("WIFI")) {
            return 1;
        } else if (type.equalsIgnoreCase("4G")) {
            return 2;
        } else if (type.equalsIgnoreCase("3G")) {
            return 3;
        } else if (type.equalsIgnoreCase("2G")) {
            return 4;
        } else if (type.equalsIgnoreCase("5G")) {
            return 6;
        }  else {
            return 5;
        }
    }

    /**
     * 第三方广告请求的链接，优先使用在线配置
     */
    public static String getThirdAdvertUrl() {
        // The online configuration value is used when it is present. A null or empty value falls
        // back to the fixed path on the configured base URL.
        String url = AlyFacade.getPreferenceConfig(AppContext.getApplication(), "param_third_advert_request_url");
        if (StringUtils.isNullOrEmpty(url)) {
            url = ApiConfig.baseUrl + "/app/advert/thirdAdvertList";
        }

        return url;
    }

    /**
     * Null adverts are ignored. Shows are reported with area code 3.
     */
    public static void recordAdvertShow(AdvertInfo info, long towardsTime) {
        if (info == null) return;
        AdvertReporter.reportDisplayWithViews(info, 3, towardsTime);
    }

    public static void recordAdvertClick(AdvertInfo info, long towardsTime) {
        // Null adverts are ignored. Clicks are reported with area code 3.
        if (info == null) return;
        AdvertReporter.reportClick(info, 3, towardsTime);
    }

    public static String getExternalAdvertPath(String url) {
        // Same hash naming as getCachedAdvertPath, but under the welcome directory instead of the
        // advert directory.
        return StoragePaths.getWelcomeDir() + Md5Utils.md5(url);
    }

    public static String getCachedAdvertPath(String url) {
        // The cached file name is md5 of the exact URL given. A URL with a size tag therefore maps
        // to a different file than the plain URL.
        return StoragePaths.getAdDir() + Md5Utils.md5(url);
    }

    /**
     * 判断文件是不是gif图
     */
    public static boolean isGifFile(String path) {
        boolean isGif = false;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decoding only the bounds reads the file header to fill outMimeType without loading
            // the pixels. A missing or unreadable file leaves the mime type empty, which returns
            // false.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            String mimeType = opts.outMimeType;
            if (!TextUtils.isEmpty(mimeType) && mimeType.equals("image/gif")) {
                LogUtil.log(Log.ERROR, "advertIsGif", mimeType);
                isGif = true;
            }
        }

        return isGif;
    }
}
