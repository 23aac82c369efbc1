/*
 * Bundles the three colors of a reading theme as packed color ints and turns the background color
 * into a drawable.
 */
package com.evronia.readfree.core;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class ReadTheme {
    private int backgroundColor;
    private int textColor;
    private int dividerColor;

    public ReadTheme(int backgroundColor, int textColor, int dividerColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.dividerColor = dividerColor;
    }

    public Drawable getBackgroundDrawable() {
        // A new ColorDrawable is made on each call, so callers never share one instance.
        return new ColorDrawable(backgroundColor);
    }


    public int getTextColor() {
        return textColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }
}
