/*
 * Tells whether this app is in the foreground by finding its own process in ActivityManager's
 * running-process list, and whether an activity sits above an earlier one in its task.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用是否在前台
 */
public class ForegroundUtils {

    /**
     * 本应用进程是否处于前台（切换本应用内的界面时仍为前台）
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing system service or process list is treated as background rather than as an
        // error.
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // Only IMPORTANCE_FOREGROUND counts, so a process that is merely visible returns
                // false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppForeground(Context context) {
        return isForeground(context);
    }

    /**
     * 应用是否已在运行：启动页不是任务栈的根界面，说明之前的界面还在（热启动）
     */
    public static boolean isSupported(Context context) {
        // Any context that is not an Activity returns false.
        return context instanceof Activity && !((Activity) context).isTaskRoot();
    }
}
