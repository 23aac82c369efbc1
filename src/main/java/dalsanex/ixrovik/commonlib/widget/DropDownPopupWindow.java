/*
 * Shows a popup directly below an anchor view. On API 24 and above, both showAsDropDown overloads
 * find the anchor's bottom edge in window coordinates, size the popup to fill the screen from
 * there down, and place it with showAtLocation. Older versions use the stock drop-down placement.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

public class DropDownPopupWindow extends PopupWindow {
    public DropDownPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void showAsDropDown(@NonNull View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Height is the screen height minus the anchor's bottom and yoff. For example, a
            // screen of 1920, anchor top 200, anchor height 100 and yoff 10 give a height of 1610,
            // and the popup's top lands at y 310.
            setHeight(DisplayUtils.getScreenHeight(anchor.getContext()) - location[1] - anchor.getHeight() - yoff);
            showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void showAsDropDown(@NonNull View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Same arithmetic as the three-argument overload with both offsets at zero, so the
            // popup starts exactly at the anchor's bottom edge.
            setHeight(DisplayUtils.getScreenHeight(anchor.getContext()) - location[1] - anchor.getHeight());
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        }
        super.showAsDropDown(anchor);
    }
}
