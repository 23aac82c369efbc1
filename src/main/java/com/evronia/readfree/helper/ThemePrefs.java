/*
 * Stores the theme as an int in a private preferences file, default 0; toggleTheme flips between 0
 * and 1.
 */
package com.evronia.readfree.helper;

import android.content.SharedPreferences;

import dalsanex.ixrovik.commonlib.utils.AppContext;

public class ThemePrefs {

    private static SharedPreferences getPrefs() {
        return AppContext.getApplication().getSharedPreferences("ixrovik.reader.theme", 0);
    }

    /**
     * 获取当前主题
     *
     * @return 主题常量
     */
    public static int getTheme() {
        return getPrefs().getInt("pref_theme", 0);
    }

    /**
     * 设置当前主题
     *
     * @param theme 主题常量
     */
    public static void setTheme(int theme) {
        // apply writes to disk asynchronously, but a following getTheme already sees the new
        // value.
        getPrefs().edit().putInt("pref_theme", theme).apply();
    }

    /*
     * 切换主题
     */
    public static void toggleTheme() {
        // Any stored value other than 0 toggles to 0.
        if (getTheme() == 0) {
            setTheme(1);
        } else {
            setTheme(0);
        }
    }
}
