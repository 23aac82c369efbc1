/*
 * Paint for titles: bold, at the title font size and in the theme's text color, while gaps and
 * geometry still follow body font settings.
 */
package com.evronia.readfree.core;

import android.graphics.Typeface;

import com.evronia.readfree.helper.ReaderSettings;

public class TitleLayoutConfig extends TextMeasurer {

    public TitleLayoutConfig() {
        super();
        setAntiAlias(true);
        setTypeface(Typeface.DEFAULT_BOLD);
        setFakeBoldText(true);

        setTextSize(ReaderSettings.getInstance().getTitleFontSize());
        setColor(ReaderSettings.getInstance().getTheme().getTextColor());
    }
}
