/*
 * A single static helper that picks the background setter by the running API level.
 */
package dalsanex.ixrovik.widget.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewUtils {

    /**
     * setBackground exists from API 16; older versions use setBackgroundDrawable.
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            // On either branch, passing a null drawable clears the view's background.
            view.setBackgroundDrawable(drawable);
        }
    }
}
