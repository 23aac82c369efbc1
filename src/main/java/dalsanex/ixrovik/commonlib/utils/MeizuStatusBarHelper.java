/*
 * Turns the dark status-bar icon flag on or off for a Meizu window by reflection on hidden
 * LayoutParams fields.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 魅族系统状态栏深色图标：通过窗口属性的 meizuFlags 设置
 */
public class MeizuStatusBarHelper {

    /**
     * 不是魅族系统（没有对应字段）时抛出异常
     */
    public static void setDarkMode(Activity activity, boolean darkmode) throws Exception {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
        darkFlag.setAccessible(true);
        meizuFlags.setAccessible(true);
        // The flag constant is static, so it is read with a null target.
        int bit = darkFlag.getInt(null);
        int value = meizuFlags.getInt(lp);
        if (darkmode) {
            value |= bit;
        } else {
            // Clearing ANDs with the complement, so the other bits in meizuFlags keep their
            // values.
            value &= ~bit;
        }
        meizuFlags.setInt(lp, value);
        // The params must be written back for the window to apply the change.
        activity.getWindow().setAttributes(lp);
    }
}
