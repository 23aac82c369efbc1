/*
 * Gives the app one shared wrapper around a private SharedPreferences file, created from the
 * application context on first use of getInstance. Reads return the stored value or the caller's
 * default. Writes go through the put*2 methods, which save with apply; the put methods without the
 * suffix only forward to them. PrefKeys collects key strings for use with it.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsManager {
    private static SharedPrefsManager instance;

    private SharedPreferences prefs;

    protected SharedPrefsManager(Context context) {
        // All values live in the private preferences file "dalsanex.ixrovik.newconfig".
        prefs = context.getSharedPreferences("dalsanex.ixrovik.newconfig", Context.MODE_PRIVATE);
    }

    /**
     * Checks for an instance, then checks again under the class lock before creating one;
     * AppContext.getApplication() must return a usable context by the first call.
     */
    public static SharedPrefsManager getInstance() {
        if (instance == null) {
            synchronized (SharedPrefsManager.class) {
                if (instance == null) {
                    instance = new SharedPrefsManager(AppContext.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Like the other getters, returns defValue when the key is missing; SharedPreferences throws
     * ClassCastException if the key holds another type.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean2(String key, boolean values) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value but a disk failure is not reported.
        prefs.edit().putBoolean(key, values).apply();
    }

    public String getString(String key, String defValue){
        return prefs.getString(key, defValue);
    }

    public void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key ,int defValue) {
        return prefs.getInt(key ,defValue);
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key ,long defValue) {
        return prefs.getLong(key ,defValue);
    }

    public void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    // put*2 在调用处使用的其他名称

    public void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public void putString(String key, String value) {
        putString2(key, value);
    }

    public void putInt(String key, int value) {
        putInt2(key, value);
    }

    public void putLong(String key, long value) {
        putLong2(key, value);
    }

    /**
     * Key names used in the preferences file; renaming one leaves values saved under the old name
     * unreachable.
     */
    public static final class PrefKeys {
        public static String WEBVIEW_USER_AGENT_KEY = "pref_key_webview_user_agent";
        public static String PLAY_NOTICE_TODAY_KEY = "setting_play_notice_cur_or_allow_today";
        public static String PLAY_CLICK_ALLOW_TIME_KEY = "setting_play_click_allow_today_time";
        public static String DOWNLOAD_WIFI_KEY = "setting_download_wifi";
        public static String CLASSIFY_SORTS_KEY = "classify_sorts";
        public static String CLASSIFY_GUID_KEY = "classify_guid";
        public static String CLASSIFY_LIST_GUID_KEY = "classify_list_guid";
        public static String RECENT_LISTEN_GUID_KEY = "recent_listen_guid";
        public static String PAYMENT_HANDSEL_GUIDE_KEY = "payment_handsel_guide";
        public static String CURRENT_PHONE_NUM_KEY = "current_phone_num";
        public static String CURRENT_NICK_NAME_KEY = "current_nick_name";
        public static String BOOK_SHELF_HAS_UPDATE_KEY = "book_shelf_has_update";
        public static String AD_TABLE_SCREEN_SHOW_ORDER_KEY = "ad_table_screen_show_order";
        public static String INSTALL_DATE_KEY = "install_date";
    }
}
