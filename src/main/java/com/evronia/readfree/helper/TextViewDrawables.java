/*
 * Sets one compound drawable, left or top, on a TextViewDrawable and clears the other three sides.
 */
package com.evronia.readfree.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evronia.readfree.widget.TextViewDrawable;

public class TextViewDrawables {

    public static void setLeftDrawable(Context context, TextViewDrawable tv, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables does not size drawables itself, so bounds are set to the drawable's
        // minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    public static void setTopDrawable(Context context, TextViewDrawable tv, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
    }

}
