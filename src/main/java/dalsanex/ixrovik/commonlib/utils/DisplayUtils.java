/*
 * Static Android helpers for screen measurement and dp conversion, status-bar styling, text
 * formatting of counts, times and discount rules, URL and string trimming, ExoPlayer media-source
 * construction and ad rotation indices. The status-bar path runs from setStatusBar through
 * applyStatusBarStyle, which asks applyDarkStatusBar to try MIUI, Meizu and then the stock API 23
 * route in that order, and uses its result code to pick the overlay colour. The class keeps no
 * instance state. The screen-size estimate is cached in default shared preferences, and ad indices
 * are persisted through SharedPrefsManager. The block at the end only forwards to the methods
 * above under other names.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayUtils {
    /**
     * Threshold in inches for isSmallScreen. It is public and not final, so any caller can change
     * it for all later checks. The values getScreenInches writes are 4.4 or 4.6, so with the
     * default 4.5 isSmallScreen is true exactly when the cached estimate came from a width under
     * 720 px.
     */
    public static double DEFAULT_SIZE_THRESHOLD = 4.5d;

    @SuppressLint("NewApi")
    public static double getScreenInches(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The cached value is stored as the raw long bits of a double. The default 0L decodes to
        // 0.0, which serves as the "not cached" marker.
        double screenInches = Double.longBitsToDouble(preferences.getLong("device_screen_size", 0L));
        if (screenInches != 0.0d) {
            return screenInches;
        }
        // Not cached yet: estimate from the screen width and remember it
        if (context.getResources().getDisplayMetrics().widthPixels >= 720) {
            screenInches = 4.6d;
        } else {
            screenInches = 4.4d;
        }
        // commit writes synchronously, so the value is stored before returning. Later calls return
        // it without looking at the display again, even if the width has changed.
        preferences.edit().putLong("device_screen_size", Double.doubleToRawLongBits(screenInches)).commit();
        return screenInches;
    }

    public static boolean isSmallScreen(Context context) {
        // Example: a 1080 px wide screen caches 4.6, which is not below 4.5, so the result is
        // false; a 480 px wide one caches 4.4 and gives true.
        return getScreenInches(context) < DEFAULT_SIZE_THRESHOLD;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, double dpValue) {
        double density = (double) context.getResources().getDisplayMetrics().density;
        Double.isNaN(density);
        // Adding 0.5 before truncating rounds positive values to nearest: density 2.0 and 15.3 dp
        // give 30.6 + 0.5 = 31.1, returned as 31. Negative results truncate toward zero instead.
        return (int) ((density * dpValue) + 0.5d);
    }

    public static String insertBeforeExtension(String originFilePath, String insertString) {
        try {
            // The last dot anywhere in the path is used, so "a/b.jpg" with "_s" becomes
            // "a/b_s.jpg". Without a dot the index is -1, insert throws, and the catch returns the
            // path unchanged.
            int extensionIndex = originFilePath.lastIndexOf(".");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(originFilePath);
            return stringBuilder.insert(extensionIndex, insertString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return originFilePath;
        }
    }

    public static Uri toUri(String uri) {
        // Null and "" both map to Uri.EMPTY, so callers never get null back.
        if (!TextUtils.isEmpty(uri)) {
            return Uri.parse(uri);
        }
        return Uri.EMPTY;
    }

    public static void hideSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Applies a fixed system-UI visibility value to the decor view. Below API 19 the call
            // does nothing.
            activity.getWindow().getDecorView().setSystemUiVisibility(4102);
        }
    }

    public static View setStatusBar(Activity activity, boolean isImmersedFront) {
        return setStatusBarWithFlag(activity, isImmersedFront, false);
    }

    public static View setStatusBarWithFlag(Activity activity, boolean isImmersedFront, boolean isDarkTheme) {
        return applyStatusBarStyle(activity, isImmersedFront, isDarkTheme, false);
    }

    /**
     * Returns the coloured status-bar view only on the immersed path and null on every other path,
     * including below API 19. isImmersedFront adds an overlay view; otherwise darkFlag selects
     * dark content. draggable only decides whether the root layout is adjusted around the overlay.
     */
    public static View applyStatusBarStyle(Activity activity, boolean isImmersedFront, boolean darkFlag, boolean draggable) {
        if (Build.VERSION.SDK_INT >= 19) {
            // This window flag is set on every API 19+ call, before any branch. Nothing here
            // clears it, but applyDarkStatusBar clears it again on its API 23 route.
            activity.getWindow().setFlags(67108864, 67108864);
            if (isImmersedFront) {
                // Asks for dark content and uses the result code. 0 means none of the MIUI, Meizu
                // or API 23 routes applied, and the overlay is then painted black instead of
                // white.
                int type = applyDarkStatusBar(activity, true);
                int statusBarColor = activity.getResources().getColor(R.color.color_ffffff);
                if (type == 0) {
                    statusBarColor = activity.getResources().getColor(R.color.color_000000);
                }
                ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
                View statusBarView = new View(activity);
                // Width -1 is MATCH_PARENT. The height is the status-bar height, which is 0 if the
                // system resource is missing.
                ViewGroup.LayoutParams statusBarParams = new ViewGroup.LayoutParams(-1, getStatusBarHeight(activity));
                statusBarView.setBackgroundColor(statusBarColor);
                // The overlay is appended after the existing child, so getChildAt(0) below is
                // still the activity's own layout. Repeated calls stack further overlays, which
                // the light-mode else branch further down removes.
                contentView.addView(statusBarView, statusBarParams);
                ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
                boolean supportFt = isFtFeatureSupported(activity);
                // With draggable, the root layout gets neither padding nor fitsSystemWindows.
                if (draggable) {
                    return statusBarView;
                }
                // Where the FtFeature check reports true, the root is padded by exactly the
                // status-bar height. Elsewhere setFitsSystemWindows lets the system supply the
                // inset.
                if (supportFt) {
                    rootView.setPadding(0, getStatusBarHeight(activity), 0, 0);
                    return statusBarView;
                }
                rootView.setFitsSystemWindows(true);
                return statusBarView;
            } else if (isDarkStatusBarSupported()) {
                applyDarkStatusBar(activity, darkFlag);
            } else if (darkFlag) {
                if (draggable) {
                    applyStatusBarStyle(activity, true, false, true);
                } else {
                    setStatusBar(activity, true);
                }
            } else {
                // Light mode on such devices removes every child of the content frame except the
                // first, which takes away overlays added by earlier immersed calls.
                ViewGroup contentView2 = (ViewGroup) activity.findViewById(android.R.id.content);
                int count = contentView2.getChildCount();
                if (count > 1) {
                    for (int i = count - 1; i > 0; i--) {
                        contentView2.removeViewAt(i);
                    }
                }
            }
        }
        return null;
    }

    public static boolean isFtFeatureSupported(Context context) {
        try {
            // The class is loaded by name. On a device without it, loadClass throws and the catch
            // returns false.
            Class<?> cls = context.getClassLoader().loadClass("android.util.FtFeature");
            Method[] methods = cls.getDeclaredMethods();
            if (methods == null) {
                return false;
            }
            for (Method m : methods) {
                // The first method whose name matches, ignoring case, is invoked as a static call
                // with the argument 32. Its Boolean result is the answer; a null or non-Boolean
                // result throws and falls through to false.
                if (m.getName().equalsIgnoreCase("isFeatureSupport")) {
                    return ((Boolean) m.invoke(cls, new Object[]{Integer.valueOf(32)})).booleanValue();
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tries three routes in a fixed order and returns which one applied: 1 for MIUI, 2 for Meizu,
     * 3 for the stock API 23 route, and 0 for none, including below API 19. Because MIUI is tried
     * first, a MIUI device at API 23+ is handled by setMiuiDarkStatusBar and never reaches the
     * stock branch.
     */
    public static int applyDarkStatusBar(Activity activity, boolean darkFlag) {
        int type = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            if (setMiuiDarkStatusBar(activity.getWindow(), darkFlag)) {
                type = 1;
            } else if (Build.BRAND.equals("Meizu") && setMeizuDarkStatusBar(activity.getWindow(), darkFlag)) {
                type = 2;
            } else if (Build.VERSION.SDK_INT >= 23) {
                if (darkFlag) {
                    Window window = activity.getWindow();
                    window.clearFlags(67108864);
                    // The two branches differ only in the visibility value. Both clear the flag
                    // set by applyStatusBarStyle, add another window flag and set the status-bar
                    // colour to 0, which is fully transparent.
                    window.getDecorView().setSystemUiVisibility(9216);
                    window.addFlags(Integer.MIN_VALUE);
                    window.setStatusBarColor(0);
                } else {
                    Window window2 = activity.getWindow();
                    window2.clearFlags(67108864);
                    window2.getDecorView().setSystemUiVisibility(1280);
                    window2.addFlags(Integer.MIN_VALUE);
                    window2.setStatusBarColor(0);
                }
                type = 3;
            }
        }
        return type;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the framework dimen by name. getIdentifier returns 0 when it is absent, and the
        // method then returns 0 px.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean setMiuiDarkStatusBar(Window window, boolean darkmode) {
        // Reads the MIUI version name through getSystemProperty. A null or empty answer returns
        // false before the window is touched.
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (StringUtils.isNullOrEmpty(version)) {
            return false;
        }
        // For versions above 8 on API 23+, dark mode adds a window flag and sets visibility 8192.
        // Light mode clears that flag, adds the flag applyStatusBarStyle sets, and masks the
        // visibility with -8193. That is ~8192, so only that bit is cleared and the rest are kept.
        if (isMiuiVersionAbove8(version) && Build.VERSION.SDK_INT >= 23) {
            if (darkmode) {
                window.addFlags(Integer.MIN_VALUE);
                window.getDecorView().setSystemUiVisibility(8192);
            } else {
                window.clearFlags(Integer.MIN_VALUE);
                window.addFlags(67108864);
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & -8193);
            }
            return true;
        } else if (window == null) {
            return false;
        } else {
            // Older MIUI path: reflection reads the vendor flag constant and calls setExtraFlags.
            // Dark mode passes the flag as both arguments; light mode passes 0 and the flag. A
            // missing class, field or method lands in the catch and gives false.
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if (darkmode) {
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
                } else {
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static String getSystemProperty(String propName) {
        Process p = null;
        BufferedReader reader = null;
        try {
            // Runs the getprop command and returns only the first line of its output, or null when
            // there is no output. An IOException returns null; any other throwable closes the
            // reader and is rethrown.
            p = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String readLine = reader.readLine();
            reader.close();
            return readLine;
        } catch (IOException e2) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e3) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }

    public static boolean isMiuiVersionAbove8(String version) {
        boolean result = false;
        try {
            // Drops the first character and parses the rest. "V10" gives 10 > 8, so true; "V8"
            // gives false. Anything non-numeric after the first character, such as "V9.5", throws
            // and yields false.
            String ver = version.substring(1);
            if (Integer.parseInt(ver) > 8) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setMeizuDarkStatusBar(Window window, boolean darkmode) {
        if (window != null) {
            try {
                // The window's context is cast to Activity inside the try. A non-Activity context,
                // like any failure in MeizuStatusBarHelper, gives false.
                MeizuStatusBarHelper.setDarkMode((Activity) window.getContext(), darkmode);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static boolean isDarkStatusBarSupported() {
        // True on API 19+ when the brand is exactly "Meizu" or "Xiaomi", or on any API 23+ device.
        // applyStatusBarStyle uses it to choose between applying dark content and the overlay
        // fallback.
        return Build.VERSION.SDK_INT >= 19 && (Build.BRAND.equals("Meizu") || Build.BRAND.equals("Xiaomi") || Build.VERSION.SDK_INT >= 23);
    }

    /**
     * Uses three tiers. Counts of at least 1e8 are divided by 1e8, and counts of at least 10000 by
     * 10000, both formatted with one decimal plus the unit string. Smaller counts are truncated to
     * an int. Example: 123456 gives 12.3456, formatted "12.3" plus R.string.thousand; 20000 gives
     * "2.0", trimmed to "2".
     */
    public static String formatCount(Context context, double count) {
        if (count >= 1.0E8d) {
            return trimTrailingZero(String.format("%.1f", new Object[]{Double.valueOf(count / 1.0E8d)})) + context.getString(R.string.hundred);
        } else if (count >= 10000.0d) {
            return trimTrailingZero(String.format("%.1f", new Object[]{Double.valueOf(count / 10000.0d)})) + context.getString(R.string.thousand);
        } else {
            return "" + ((int) count);
        }
    }

    public static String trimTrailingZero(String origin) {
        if (StringUtils.isNullOrEmpty(origin)) {
            return origin;
        }
        // Only a ".0" suffix is removed, cutting at the first ".0": "10.0" becomes "10", and
        // "10.5" is left as is.
        if (origin.endsWith(".0")) {
            return origin.substring(0, origin.indexOf(".0"));
        }
        return origin;
    }

    public static String formatRelativeTime(Context context, long reviewTime) {
        long now = System.currentTimeMillis();
        // Works in seconds between now and the timestamp. A future timestamp, or one under a
        // second away, returns the time_txt_just string. Each later tier divides the remainder:
        // 5400 s is 90 minutes, past 60, so "1" plus the hour text is shown; 50 hours gives 2
        // days.
        long duration = Math.abs(now - reviewTime) / 1000;
        if (duration < 1 || reviewTime > now) {
            return context.getString(R.string.time_txt_just);
        }
        if (duration < 60) {
            return duration + context.getString(R.string.time_txt_second_ago);
        }
        duration /= 60;
        if (duration < 60) {
            return duration + context.getString(R.string.time_txt_minute_ago);
        }
        duration /= 60;
        if (duration < 24) {
            return duration + context.getString(R.string.time_txt_hour_ago);
        }
        long time = duration / 24;
        // From 3 days on, a date is shown instead of a count. "MM月dd日" is used within the same
        // calendar year and under 365 days, otherwise "yy-MM-dd". Calendar field 1 below is
        // Calendar.YEAR.
        if (time < 3) {
            return time + context.getString(R.string.time_txt_day_ago);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int year = calendar.get(1);
        calendar.setTimeInMillis(reviewTime);
        int i = calendar.get(1);
        return (time >= 365 || year != i) ? DateUtils.formatTimestamp(reviewTime, "yy-MM-dd") : DateUtils.formatTimestamp(reviewTime, "MM月dd日");
    }

    /**
     * Picks the largest unit that reaches 1 and rounds to nearest: 90 minutes is 1.5 hours and
     * shows "2小时", and 36 hours shows "2天". Anything under a minute, including zero and negative
     * durations, shows "1分钟".
     */
    public static String formatDuration(long duration) {
        double value = (double) duration;
        Double.isNaN(value);
        double dayValue = value / 86400000.0d;
        if (dayValue >= 1.0d) {
            return Math.round(dayValue) + "天";
        }
        Double.isNaN(value);
        double hourValue = value / 3600000.0d;
        if (hourValue >= 1.0d) {
            return Math.round(hourValue) + "小时";
        }
        Double.isNaN(value);
        double minuteValue = value / 60000.0d;
        if (minuteValue >= 1.0d) {
            return Math.round(minuteValue) + "分钟";
        }
        return "1分钟";
    }

    private static boolean isValidXmlChar(char c) {
        // Accepts 0, tab, LF, CR, the range from space up to 55295, and 57344 to 65533. Every
        // other char value counts as invalid, including each surrogate half. Text containing
        // characters outside the Basic Multilingual Plane is therefore reported as invalid.
        return (c == 0 || c == 9 || c == 10 || c == 13) || (c >= ' ' && c <= 55295) || ((c >= 57344 && c <= 65533) || (c >= 65536 && c <= 1114111));
    }

    public static boolean containsInvalidChars(String str) {
        // Stops at the first invalid char. An empty string returns false.
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!isValidXmlChar(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGifIntent(Context context, Intent data) {
        // A URI without an authority is treated as a file path; one with an authority is queried
        // for its "_data" column. Either way, only a path ending in lowercase ".gif" returns true.
        // A null URI, an empty cursor or a null column value throws inside the try and gives
        // false.
        Uri originalUri = data.getData();
        try {
            String path;
            if (TextUtils.isEmpty(originalUri.getAuthority())) {
                path = originalUri.getPath();
            } else {
                Cursor cursor = context.getContentResolver().query(originalUri, new String[]{"_data"}, null, null, null);
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex("_data"));
                cursor.close();
            }
            if (path.endsWith(".gif")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getAvatarImagePath() {
        // Joins the picture directory, the value stored under "account" and ".jpg". No separator
        // is added between the directory and the name.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StoragePaths.getPicDir());
        stringBuilder.append(AccountManager.getAccountValue("account", ""));
        stringBuilder.append(".jpg");
        return stringBuilder.toString();
    }

    public static long getDayIndex(int days) {
        // Counts whole periods of the given length since the epoch, in local standard time shifted
        // back by 18000000 ms. The index therefore steps 18000000 ms after local midnight rather
        // than at midnight. getRawOffset ignores daylight saving.
        return (System.currentTimeMillis() - 18000000 + (long) TimeZone.getDefault().getRawOffset()) / ((long) ((((days * 24) * 60) * 60) * 1000));
    }

    public static long getHourIndex(float hours) {
        // Same as getDayIndex but with an hours-long period. The float product is truncated to a
        // long, so fractional hours work: 0.5 gives 1800000 ms periods.
        return (System.currentTimeMillis() - 18000000 + ((long) TimeZone.getDefault().getRawOffset())) / ((long) (((hours * 60.0f) * 60.0f) * 1000.0f));
    }

    public static boolean toggleKeyboard(Context context, boolean isShow, View etComment) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
        if (isShow) {
            // The show path toggles the soft keyboard and reports true without checking its state.
            // etComment is used only by the hide path, whose result reports whether a keyboard was
            // actually hidden.
            imm.toggleSoftInput(0, 2);
            return true;
        } else if (imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0)) {
            return true;
        } else {
            return false;
        }
    }

    public static String removeUrlParam(String url, String param) {
        // When both "?param" and "&param" occur, the '&' match is used.
        int index1 = url.indexOf("?" + param);
        int index2 = url.indexOf("&" + param);
        if (index1 == -1 && index2 == -1) {
            return url;
        }
        int startIndex = index2 == -1 ? index1 : index2;
        // Keep the leading '?' or '&' unless the parameter is the last one
        startIndex++;
        // Example: "a?x=1&y=2" with "x": start 1 becomes 2, the next '&' is at 5, so "x=1&" is cut
        // and "a?y=2" remains. For "a?y=2&x=1" no '&' follows, so endIndex is 0, the start steps
        // back onto the '&' and "&x=1" is cut. replace removes every occurrence of that substring.
        int endIndex = url.indexOf("&", startIndex) + 1;
        if (endIndex <= startIndex) {
            startIndex--;
            endIndex = url.length();
        }
        return url.replace(url.substring(startIndex, endIndex), "");
    }

    public static String getFirstSegment(String command) {
        // Finds the first of |, -, comma, _, 、 or whitespace, splits on that character only and
        // keeps the part before it: "ab-c d" gives "ab". '|' is escaped because split takes a
        // regex. A leading delimiter gives "", and input with no delimiter is returned as is.
        Matcher matcher = Pattern.compile("\\||-|,|_|、|\\s").matcher(command);
        while (matcher.find()) {
            String s = matcher.group(0);
            if (s.equals("|")) {
                s = "\\|";
            }
            return command.split(s)[0];
        }
        return command;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width by height in pixels from the current display metrics, such as "1080x1920".
        return "" + dm.widthPixels + "x" + dm.heightPixels;
    }

    public static int divideByTen(int value) {
        return value / 10;
    }

    public static boolean isCurrentChannel(Context context, String channel) {
        // A null result from ChannelUtils gives false; a null channel argument throws.
        return channel.equals(ChannelUtils.getChannel(context));
    }

    public static void enableWhenAllFilled(final View addFavoriteBt, EditText username, final EditText... passwords) {
        // Only username gets a watcher, so the button state is recomputed when that field changes.
        // Edits to the other fields alone do not update it.
        username.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                boolean allInputFull = true;
                if (passwords != null && passwords.length > 0) {
                    for (EditText editText : passwords) {
                        if (editText.getText().toString().length() <= 0) {
                            allInputFull = false;
                            break;
                        }
                    }
                }
                View view = addFavoriteBt;
                // Enabled only when username is non-empty and, if other fields were passed, each
                // of them is non-empty too.
                boolean z = allInputFull && s.length() > 0;
                view.setEnabled(z);
            }
        });
    }

    public static String formatDiscountRules(String discounRules, int show) {
        // Each comma-separated rule is "threshold_discount" in hundredths, integer-divided by 100:
        // "10000_2000,20000_5000" gives "满100减20，满200减50". A show above 0 keeps only the first
        // show rules; 0 or less keeps all.
        String[] ruleArray = discounRules.split(",");
        if (show > 0 && ruleArray.length > show) {
            ruleArray = copyOfRange(ruleArray, 0, show);
        }
        StringBuffer discountRule = new StringBuffer();
        for (int i = 0; i < ruleArray.length; i++) {
            String[] fullOfferRule = ruleArray[i].split("_");
            if (fullOfferRule.length >= 2) {
                try {
                    discountRule.append("满" + (Integer.parseInt(fullOfferRule[0]) / 100) + "减" + (Integer.parseInt(fullOfferRule[1]) / 100));
                } catch (Exception e) {
                    // A rule that fails to parse is skipped together with its separator. Rules
                    // with fewer than two parts are skipped the same way.
                    continue;
                }
                if (i != ruleArray.length - 1) {
                    discountRule.append("，");
                }
            }
        }
        return discountRule.toString();
    }

    public static String[] copyOfRange(String[] strings, int from, int to) {
        // The result holds to elements copied from index from. It therefore matches a from-to
        // range only when from is 0, as in the one call here.
        String[] result = new String[to];
        System.arraycopy(strings, from, result, 0, result.length);
        return result;
    }

    public static String formatAllDiscountRules(String discounRules) {
        // -1 disables the limit in formatDiscountRules.
        return formatDiscountRules(discounRules, -1);
    }

    public static String ellipsizeText(TextView tvConsumerRule, String text, int iconWidth) {
        return ellipsizeTextWithFactor(tvConsumerRule, text, iconWidth, 1);
    }

    public static String ellipsizeTextWithFactor(TextView tvConsumerRule, String text, int iconWidth, int factor) {
        // Available width is the view width minus the icon width, times factor. Before layout
        // getWidth returns 0.
        int width = (tvConsumerRule.getWidth() - iconWidth) * factor;
        while (true) {
            Rect rect = new Rect();
            tvConsumerRule.getPaint().getTextBounds(text, 0, text.length(), rect);
            // Measures the whole text with the view's paint. While it is too wide, the last
            // "，"-separated part is dropped and the text is remeasured: "A，B，C" becomes "A，B",
            // then "A". If a single part still does not fit, the loop returns "".
            if (width >= rect.width()) {
                return text;
            }
            String[] tips = text.split("，");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < tips.length - 1; i++) {
                sb.append(tips[i]);
                if (tips.length > 1 && i != tips.length - 2) {
                    sb.append("，");
                }
            }
            text = sb.toString();
            if (tips.length == 1) {
                return text;
            }
        }
    }

    public static void fixInputMethodLeak(Context destContext) {
        // Runs only on API 19 to 22 and only with a non-null context.
        if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT > 22 || destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService("input_method");
        if (imm == null) {
            return;
        }
        // For each of the three fields, a View whose context is destContext is cleared to null. A
        // view from another context ends the whole method, so later fields are not checked. A
        // missing field throws NoSuchFieldException, which is caught, and the loop moves on to the
        // next name.
        for (String lField : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field f = imm.getClass().getDeclaredField(lField);
                if (f == null) {
                    return;
                }
                f.setAccessible(true);
                Object obj_get = f.get(imm);
                if (obj_get != null && (obj_get instanceof View)) {
                    if (((View) obj_get).getContext() != destContext) {
                        return;
                    }
                    f.set(imm, null);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static void setImageBitmap(ImageView imageView, Bitmap cropBitmap) {
        if (imageView == null || cropBitmap == null) {
            return;
        }
        // A null view or bitmap does nothing. The BitmapDrawable takes its density from the view's
        // resources.
        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), cropBitmap);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Caps value at initValue minus initMax and floors it at 0, with negative arguments treated as
     * 0. An initValue of 0 returns value untouched. Example: value 9, initValue 10 and initMax 3
     * give min(9, 7) = 7.
     */
    public static int clampValue(int value, int initValue, int initMax) {
        if (initValue < 0) {
            initValue = 0;
        }
        if (initMax < 0) {
            initMax = 0;
        }
        if (initValue > 0) {
            return Math.max(Math.min(value, initValue - initMax), 0);
        }
        return value;
    }

    public static boolean isNumeric(String s) {
        // Accepts what Integer.parseInt accepts: an optional sign and decimal digits within int
        // range. "2147483648", " 5", "" and null all return false.
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String formatTwoDecimals(double point) {
        // "#.00" always prints two decimals but no leading zero: 0.5 gives ".50" and 3 gives
        // "3.00". DecimalFormat rounds half-even and uses the default locale's decimal separator.
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(point);
    }

    public static boolean isFullScreenRatio(Context context) {
        // Uses the real display size, through getRealSize on API 17+ or reflection before that. If
        // reflection fails or there is no window manager, both stay 0 and the result is false.
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        int realWidth = 0;
        int realHeight = 0;
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (Build.VERSION.SDK_INT < 17) {
                try {
                    realWidth = ((Integer) Display.class.getMethod("getRawWidth", new Class[0]).invoke(display, new Object[0])).intValue();
                    realHeight = ((Integer) Display.class.getMethod("getRawHeight", new Class[0]).invoke(display, new Object[0])).intValue();
                } catch (Exception e) {
                }
            } else {
                Point size = new Point();
                display.getRealSize(size);
                realWidth = size.x;
                realHeight = size.y;
            }
        }
        int width;
        int height;
        // Compares the long side over the short side, so orientation does not matter, and returns
        // true from 1.97 up. 2160x1080 gives 2.0, true; 1920x1080 gives about 1.78, false.
        if (realWidth > realHeight) {
            width = realWidth;
            height = realHeight;
        } else {
            width = realHeight;
            height = realWidth;
        }
        if (height == 0 || ((float) width) / ((float) height) < 1.97f) {
            return false;
        }
        return true;
    }

    public static MediaSource createMediaSource(Context ctx, Uri uri, String extension, DataSource.Factory listenerFactory, TransferListener listener) {
        StringBuilder stringBuilder;
        // An explicit extension wins over the URI's last path segment, with a "." prepended so
        // inferContentType sees a file suffix. Cases 0 to 3 are ExoPlayer's DASH, SmoothStreaming,
        // HLS and other types.
        int type = Util.inferContentType(TextUtils.isEmpty(extension) ? uri.getLastPathSegment() : "." + extension);
        Uri uri2;
        switch (type) {
            case 0:
                uri2 = uri;
                // DASH and SmoothStreaming load manifests through a factory built here and chunks
                // through listenerFactory. HLS and other streams use listenerFactory for
                // everything.
                return new DashMediaSource(uri2, createDataSourceFactory(ctx, false, listener), new DefaultDashChunkSource.Factory(listenerFactory), null, null);
            case 1:
                uri2 = uri;
                return new SsMediaSource(uri2, createDataSourceFactory(ctx, false, listener), new DefaultSsChunkSource.Factory(listenerFactory), null, null);
            case 2:
                uri2 = uri;
                return new HlsMediaSource(uri2, listenerFactory, null, null);
            case 3:
                uri2 = uri;
                return new ExtractorMediaSource(uri2, listenerFactory, new DefaultExtractorsFactory(), null, null);
            default:
                stringBuilder = new StringBuilder();
                stringBuilder.append("Unsupported type: ");
                stringBuilder.append(type);
                // Any other inferred type throws IllegalStateException naming the type number.
                throw new IllegalStateException(stringBuilder.toString());
        }
    }

    private static DataSource.Factory createDataSourceFactory(Context ctx, boolean preferExtensionDecoders, TransferListener listener) {
        TransferListener transferListener;
        // Both calls in createMediaSource pass false, so the manifest factory built there gets a
        // null listener.
        if (preferExtensionDecoders) {
            transferListener = listener;
        } else {
            transferListener = null;
        }
        return createDefaultDataSourceFactory(ctx, transferListener);
    }

    private static DataSource.Factory createDefaultDataSourceFactory(Context ctx, TransferListener listener) {
        // Uses the application context and layers the HTTP factory underneath
        // DefaultDataSourceFactory, which also opens local and content URIs.
        return new DefaultDataSourceFactory(ctx.getApplicationContext(), listener, createHttpDataSourceFactory(ctx, listener));
    }

    private static HttpDataSource.Factory createHttpDataSourceFactory(Context ctx, TransferListener listener) {
        // The user agent comes from ExoPlayer's Util.getUserAgent, with the package name as the
        // application name.
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(ctx.getApplicationContext(), ctx.getPackageName()), listener);
    }

    /**
     * Moves the entries from differOffset to the end to the front of the same list: [a,b,c,d,e]
     * with 2 becomes [c,d,e,a,b]. An offset of 0 or less, or at or past the size, returns the list
     * unchanged. A list that ListUtils reports as empty, or any exception, returns null.
     */
    public static <T> List<T> rotateList(List<T> datas, int differOffset) {
        if (ListUtils.isEmpty(datas)) {
            return null;
        }
        try {
            List<T> copyEntries = new ArrayList<>();
            if (differOffset > 0) {
                int copyIndex = differOffset;
                // Removing an entry shifts the next one into copyIndex
                while (copyIndex < datas.size()) {
                    T entry = datas.get(copyIndex);
                    copyEntries.add(entry);
                    datas.remove(entry);
                }
            }
            datas.addAll(0, copyEntries);
            return datas;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int pickAdIndex(List list, String date, String indexKey, boolean increase) {
        int index;
        // On a new day the index is random. Otherwise the stored index is reused or advanced by
        // one, wrapping to 0 past the end: size 3, stored 2 and increase true give 3, past the
        // last index 2, so 0. The chosen index is stored either way, and an empty list makes
        // nextInt throw on a new day.
        if (TimeUtils.isNewDay(date)) {
            index = new Random().nextInt(list.size());
        } else {
            index = SharedPrefsManager.getInstance().getInt(indexKey, 0);
            if (increase) {
                index++;
            }
            int maxIndex = list.size() - 1;
            if (index > maxIndex) {
                index = 0;
            }
        }
        SharedPrefsManager.getInstance().putInt2(indexKey, index);
        return index;
    }

    public static String pickRandomSrcUrl(ThirdAdAdvert.ThirdAdvertInfo adInfo) {
        if (adInfo == null) {
            return "";
        }
        List<String> result = adInfo.getSrcUrls();
        if (result == null || result.size() == 0) {
            return "";
        }
        // Shuffles the list from getSrcUrls and takes its first element, a uniformly random pick.
        // A null info, or a null or empty list, gives "".
        Collections.shuffle(result);
        return (String) result.get(0);
    }

    // 以下为上面方法在调用处使用的其他名称

    public static int dipToPixel(Context context, double dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, double dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dp2px(Context context, double dpValue) {
        return dpToPx(context, dpValue);
    }

    public static Uri parseUri(String uri) {
        return toUri(uri);
    }

    public static View initStatusBar(Activity activity, boolean isImmersedFront) {
        return setStatusBar(activity, isImmersedFront);
    }

    public static View setup(Activity activity, boolean isImmersedFront) {
        return setStatusBar(activity, isImmersedFront);
    }

    public static View init(Activity activity, boolean isImmersedFront) {
        return setStatusBar(activity, isImmersedFront);
    }

    public static View setStatusBarStyle(Activity activity, boolean isImmersedFront, boolean darkFlag, boolean draggable) {
        return applyStatusBarStyle(activity, isImmersedFront, darkFlag, draggable);
    }

    public static boolean toggleSoftInput(Context context, boolean isShow, View etComment) {
        return toggleKeyboard(context, isShow, etComment);
    }

    public static void enableWhenFilled(View button, EditText input) {
        // No extra fields are passed, so the button is enabled whenever input is non-empty.
        enableWhenAllFilled(button, input);
    }

    public static void bindButtonWithInputs(View button, EditText input, EditText... others) {
        // The others become the extra fields that must also be non-empty, but only edits to input
        // trigger the check.
        enableWhenAllFilled(button, input, others);
    }

    public static String formatWordCount(Context context, double count) {
        return formatCount(context, count);
    }

    public static String formatRemainTime(long duration) {
        return formatDuration(duration);
    }

    public static String formatFullDiscount(String discounRules, int show) {
        return formatDiscountRules(discounRules, show);
    }

    public static String formatDecimal(double point) {
        return formatTwoDecimals(point);
    }

    public static int getAdShowIndex(List list, String date, String indexKey, boolean increase) {
        return pickAdIndex(list, date, indexKey, increase);
    }
}
