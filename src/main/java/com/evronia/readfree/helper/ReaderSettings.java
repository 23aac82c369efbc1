/*
 * Keeps the reader's page theme and font sizes in one shared object. On first use it reads saved
 * values from the page_config SharedPreferences, falls back to dimension resources when none are
 * saved, and builds five color themes plus a dark theme from color resources. Each setter writes
 * its change to the preferences at once. The font methods also push the new sizes into
 * ReaderLayoutConfig, so the text and title layouts follow.
 */
package com.evronia.readfree.helper;

import android.content.Context;
import android.content.SharedPreferences;

import dalsanex.ixrovik.commonlib.utils.AppContext;

import com.evronia.readfree.R;
import com.evronia.readfree.core.ReadTheme;

public class ReaderSettings {
    private static ReaderSettings instance;
    private SharedPreferences prefs;
    private ReadTheme[] themes;
    private ReadTheme darkTheme;
    private int colorIndex;
    private int fontSize;// 当前字体大小
    private int minFontSize;// 最小字体大小
    private int maxFontSize;// 最大字体大小
    private int fontStep;// 字体修改步进量
    private int titleFontSize;// 标题当前字体大小

    /**
     * instance is checked both before and after taking the class lock, so only the first calls pay
     * for locking and only one object is built.
     */
    public static ReaderSettings getInstance() {
        if (instance == null) {
            synchronized (ReaderSettings.class) {
                if (instance == null) {
                    instance = new ReaderSettings();
                }
            }
        }
        return instance;
    }

    private ReaderSettings() {
        // AppContext must already hold the application, since preferences and resources are read
        // here.
        prefs = AppContext.getApplication().
                getSharedPreferences("page_config", Context.MODE_PRIVATE);
        loadThemes();
        loadFontSizes();
    }

    // 加载字体配置
    private void loadFontSizes() {
        fontStep = AppContext.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_1);
        // A stored 0 means no saved size, so the default dimension is used. A saved size is kept
        // as is, even if it lies outside minFontSize to maxFontSize.
        fontSize = prefs.getInt("font_size", 0);
        if (fontSize == 0) {
            fontSize = AppContext.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_19);
        }
        minFontSize = AppContext.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_14);
        maxFontSize = AppContext.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_24);

        titleFontSize = prefs.getInt("font_title_size", 0);
        if (titleFontSize == 0) {
            titleFontSize = AppContext.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_20);
        }
    }

    // 加载主题
    private void loadThemes() {
        themes = new ReadTheme[]{
                new ReadTheme(getColor2(R.color.page_background_color_normal),
                        getColor2(R.color.page_text_color_normal), getColor2(R.color.page_name_color_normal)),

                new ReadTheme(getColor2(R.color.page_background_color_violet),
                        getColor2(R.color.page_text_color_violet), getColor2(R.color.page_name_color_violet)),

                new ReadTheme(getColor2(R.color.page_background_color_blue),
                        getColor2(R.color.page_text_color_blue), getColor2(R.color.page_name_color_blue)),

                new ReadTheme(getColor2(R.color.page_background_color_yellow),
                        getColor2(R.color.page_text_color_yellow), getColor2(R.color.page_name_color_yellow)),

                new ReadTheme(getColor2(R.color.page_background_color_green),
                        getColor2(R.color.page_text_color_green), getColor2(R.color.page_name_color_green))
        };

        darkTheme = new ReadTheme(getColor2(R.color.page_background_color_dark),
                getColor2(R.color.page_text_color_dark), getColor2(R.color.page_name_color_dark));

        // This is the index into themes, which is valid only from 0 to 4 because themes has five
        // entries.
        colorIndex = prefs.getInt("color_index", 0);
    }

    public ReadTheme getTheme() {
        // A ThemePrefs value of 0 picks the color theme at colorIndex; any other value returns the
        // dark theme whatever colorIndex is.
        if (ThemePrefs.getTheme() == 0) {
            return themes[colorIndex];
        } else {
            return darkTheme;
        }
    }

    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * ix must be 0 to 4, since getTheme uses it to index themes without a check. Setting
     * ThemePrefs to 0 makes getTheme return the chosen color theme instead of the dark one.
     */
    public void setColorIndex(int ix) {
        prefs.edit().putInt("color_index", ix).commit();
        ThemePrefs.setTheme(0);
        colorIndex = ix;
    }

    @SuppressWarnings("deprecation")
    private int getColor2(int resId) {
        return AppContext.getApplication().getResources().getColor(resId);
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getTitleFontSize() {
        return titleFontSize;
    }

    public boolean increaseFontSize() {
        // The body size grows only while the result stays within maxFontSize. With a 2 px step, a
        // 46 px size and a 48 px max it becomes 48, and the next call returns false. The title
        // size moves by the same step with no bound of its own, so its gap to the body size stays
        // fixed.
        if (fontSize + fontStep <= maxFontSize) {
            fontSize += fontStep;
            prefs.edit().putInt("font_size", fontSize).commit();
            titleFontSize += fontStep;
            prefs.edit().putInt("font_title_size", titleFontSize).commit();
            ReaderLayoutConfig.getInstance().getTextConfig().setTextSize(fontSize);
            ReaderLayoutConfig.getInstance().getTitleConfig().setTextSize(titleFontSize);
            return true;
        }
        return false;
    }

    public boolean decreaseFontSize() {
        // Mirrors increaseFontSize against minFontSize: both sizes shrink by one step, are saved,
        // and are sent to the layout config.
        if (fontSize - fontStep >= minFontSize) {
            fontSize -= fontStep;
            prefs.edit().putInt("font_size", fontSize).commit();
            titleFontSize -= fontStep;
            prefs.edit().putInt("font_title_size", titleFontSize).commit();
            ReaderLayoutConfig.getInstance().getTextConfig().setTextSize(fontSize);
            ReaderLayoutConfig.getInstance().getTitleConfig().setTextSize(titleFontSize);
            return true;
        }
        return false;
    }

    public boolean isFontSizeMax() {
        // True exactly when increaseFontSize would refuse, and isFontSizeMin likewise matches
        // decreaseFontSize.
        return fontSize + fontStep > maxFontSize;
    }

    public boolean isFontSizeMin() {
        return fontSize - fontStep < minFontSize;
    }
}
