/*
 * Time display helpers: a relative "ago" label for a timestamp, and a once-per-day check against a
 * date kept in shared preferences under a caller-chosen key.
 */
package dalsanex.ixrovik.commonlib.utils;

import dalsanex.ixrovik.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 格式化为时间距离性文字描述
     */
    public static String formatRelativeTime(long timeInMillis) {
        long currentMillis = System.currentTimeMillis();
        long delayInSeconds = Math.abs(currentMillis - timeInMillis) / 1000;
        // Each step floors by integer division, so 119 seconds shows as 1 minute and 7200 as 2
        // hours. From three days on, the month and day are shown instead.
        if (delayInSeconds < 1 || timeInMillis > currentMillis) {// 发布时间大于当前时间，或者相差时间1秒内
            return AppContext.getApplication().getString(R.string.time_txt_just);
        } else if (delayInSeconds < 60) {
            return delayInSeconds + AppContext.getApplication().getString(R.string.time_txt_second_ago);
        } else if (delayInSeconds / 60 < 60) {
            return delayInSeconds / 60 + AppContext.getApplication().getString(R.string.time_txt_minute_ago);
        } else if (delayInSeconds / 3600 < 24) {
            return delayInSeconds / 3600 + AppContext.getApplication().getString(R.string.time_txt_hour_ago);
        } else if (delayInSeconds / 3600 / 24 < 3) {
            return delayInSeconds / 3600 / 24 + AppContext.getApplication().getString(R.string.time_txt_day_ago);
        } else {
            return DateUtils.formatTimestamp(timeInMillis, "MM月dd日");
        }
    }

    /**
     * 判断是否为新的一天
     */
    public static boolean isNewDay(String key) {
        String newDate;
        // Compares today's yyyyMMdd with the value read under key, which defaults to 19700101. On
        // a mismatch, today's date goes to putString2 for that key before true is returned.
        String dateKey = SharedPrefsManager.getInstance().getString(key, "19700101");
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
        newDate = sdf.format(d);
        if (!newDate.equals(dateKey)) {
            SharedPrefsManager.getInstance().putString2(key, newDate);
            return true;
        }
        return false;
    }
}
