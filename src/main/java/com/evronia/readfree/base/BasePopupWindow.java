/*
 * PopupWindow base that changes drop-down placement on API 24 and later. Instead of the platform
 * drop-down, it sizes the popup to the space left below the anchor and shows it at an absolute
 * window position computed from the anchor's location. On older versions the two-offset overload
 * falls back to the platform showAsDropDown.
 */
package com.evronia.readfree.base;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

/**
 * 基本PopupWindow，适配7.0问题
 */

public class BasePopupWindow extends PopupWindow {
    protected Context mContext;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // 获得anchor距离底部的高度
            int distance =  DisplayUtils.getScreenHeight(anchor.getContext()) - location[1] - anchor.getHeight() - yoff;
            setHeight(distance);
            showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        }else{
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // 获得anchor距离底部的高度
            int distance =  DisplayUtils.getScreenHeight(anchor.getContext()) - location[1] - anchor.getHeight();
            setHeight(distance);
            // Same placement with no offsets: x is 0 and y is the anchor's bottom edge.
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        }
        super.showAsDropDown(anchor);
    }
}
