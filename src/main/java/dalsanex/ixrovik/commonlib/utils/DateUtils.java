package dalsanex.ixrovik.commonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DateUtils {

    /**
     * @param date date
     * @return 2016-10-10 10:13:43
     */
    public static String formatDateTime(Date date) {
        // SimpleDateFormat is not thread-safe, so each call builds its own. Default locale and
        // time zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 解析日期
     *
     * @param date    【2005-12-25】
     * @param pattern 【yyyy-MM-dd】 or 【yyyyMMdd】
     * @return long
     * @throws ParseException 解析异常
     */
    public static long parseDate(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date).getTime();
    }

    /**
     * 解析日期时间[2010-01-28 12:20:08]
     *
     * @param dateTime dateTime
     * @return long
     * @throws ParseException 解析异常
     */
    public static long parseDateTime(String dateTime) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
    }

    /**
     * 格式化时间戳
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timestamp));
    }

    /**
     * 当前时间大于给定天数时间戳
     *
     * @param calculatedTime Long
     * @param diffDays       Int
     * @return Boolean: 时间大于给定日期，返回true
     */
    public static boolean isOlderThanDays(long calculatedTime, int diffDays) {
        // The absolute difference is used, so a timestamp as far in the future also counts.
        long diffInSeconds = Math.abs(System.currentTimeMillis() - calculatedTime) / 1000;
        double days = diffInSeconds / 60.0 / 60.0 / 24.0;
        // Strictly greater: exactly 3.0 days with diffDays 3 returns false.
        return days > diffDays;
    }

    /**
     * 日期添加指定天数
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries over into months and years, and negative days go back.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
