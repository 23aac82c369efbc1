package dalsanex.ixrovik.lib.aly.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import dalsanex.ixrovik.lib.aly.AlyFacade;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Date versions and the small text, JSON and file helpers of the aly library.
 */
public class DateVersionUtil {

    /**
     * The day as yyyyMMdd, with the day starting at the given hour: at 00:30 with hour 1 it is
     * still the day before. A value that changes once a day, at that hour.
     */
    public static long getDateVersion(long hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, (int) -hour);
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime()));
    }

    /**
     * The date version at the online-config hour "strategy_update_time", or at 1 o'clock when it
     * is not set.
     */
    public static long getDateVersion(Context context) {
        long hour = 1;
        try {
            hour = Long.parseLong(AlyFacade.getPreferenceConfig(context, "strategy_update_time").trim());
        } catch (NumberFormatException e) {
            // not configured
        }
        return getDateVersion(hour < 0 ? 1 : hour);
    }

    /**
     * True for a JSON object or array text.
     */
    public static boolean isValidJson(String text) {
        if (isBlank(text)) {
            return false;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static String toJsonString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
