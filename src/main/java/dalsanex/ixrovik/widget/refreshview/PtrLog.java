/*
 * Static wrappers around android.util.Log. Each method drops its message when logLevel exceeds its
 * threshold: 0 for verbose, 1 for debug, 2 for info and 4 for error. With logLevel at its initial
 * 0, every call logs.
 */
package dalsanex.ixrovik.widget.refreshview;

import android.util.Log;

public class PtrLog {
    private static int logLevel = 0;

    public static void verbose(String tag, String msg, Object... args) {
        if (logLevel > 0) {
            return;
        }
        // String.format runs only when arguments are given, so a message containing % with no
        // arguments is logged unchanged.
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (logLevel > 1) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Object... args) {
        if (logLevel > 1) {
            return;
        }
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (logLevel > 2) {
            return;
        }
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Object... args) {
        if (logLevel > 2) {
            return;
        }
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        Log.i(tag, msg);
    }

    /**
     * @param tag 标签
     * @param msg 日志
     */
    public static void error(String tag, String msg) {
        if (logLevel > 4) {
            return;
        }
        Log.e(tag, msg);
    }
}
