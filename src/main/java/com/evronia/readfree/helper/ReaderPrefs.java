/*
 * Static typed accessors over the private SharedPreferences file "ixrovik.reader.pref". Each call
 * looks the file up again.
 */
package com.evronia.readfree.helper;

import android.content.Context;
import android.content.SharedPreferences;

import dalsanex.ixrovik.commonlib.utils.AppContext;

public class ReaderPrefs {

    private static SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences("ixrovik.reader.pref", Context.MODE_PRIVATE);
    }

    /**
     * Returns defVal when the key is absent. Reading a key stored with another type throws
     * ClassCastException, as SharedPreferences does.
     */
    public static boolean getBoolean(String key, boolean defVal) {
        return prefs().getBoolean(key, defVal);
    }

    public static void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(key, val);
        // apply updates memory at once and writes to disk in the background, so there is no result
        // to check.
        editor.apply();
    }

    public static String getString(String key, String defVal) {
        return prefs().getString(key, defVal);
    }

    public static void putString(String key, String val) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(key, val);
        editor.apply();
    }

    public static long getLong(String key, long defVal) {
        return prefs().getLong(key, defVal);
    }

    public static void putLong(String key, long val) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

}
