/*
 * Thin wrapper that forwards log output and stack-trace text to IxrovikLog and adds no logic of
 * its own.
 */
package dalsanex.ixrovik.commonlib.utils;

import dalsanex.ixrovik.lib.aly.net.IxrovikLog;

/**
 * 日志输出，交给 IxrovikLog
 */
public class LogUtil {

    /**
     * tag 为空时以调用处的类名、方法名和行号为 tag
     */
    public static void log(int level, String tag, String text) {
        IxrovikLog.logWithTag("LogUtil", level, tag, text);
    }

    public static String getStackTraceString(Throwable e) {
        return IxrovikLog.stackTraceToString(e);
    }

    /**
     * Gives the same result as getStackTraceString; both delegate to the same call.
     */
    public static String getStackTrace(Throwable e) {
        return IxrovikLog.stackTraceToString(e);
    }
}
