/*
 * Sends log text to two sinks: a file in a hidden folder on external storage, for entries whose
 * level reaches minLevel, and Android logcat, for the five standard levels. logTagOne, logTagTwo
 * and logTagThree pass fixed names to logWithTag, where logTag can limit console output to one of
 * those names. File output goes through writeLogEntry, which formats a header and a body, then
 * writeToFile, which picks the file by level. All settings are public static fields that callers
 * may change at any time.
 */
package dalsanex.ixrovik.lib.aly.net;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 日志的相关信息
 * 
 * @Title: IxrovikLog.java
 * 
 */
public class IxrovikLog {

	/**
	 * These levels lie above Android's levels 2 to 6 and select separate files in writeToFile.
	 * With the default minLevel of 15, neither they nor any standard level reach a file.
	 */
	public static int FREEFLOW_TYPE = 10;
	public static int PLAY_DOWNLOAD_TYPE = 11;
	public static String DEFAULT_LOG_FILE = "ixrovik.log";
	public static String FREEFLOW_LOG_FILE = "ff_ixrovik.log";
	public static String DOWNLOAD_LOG_FILE = "dl_ixrovik.log";

	public static String logDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/.ixrovik/files";// 写成隐藏文件夹
	

	public static boolean enabled = true; // 是否启用屏幕输出
	/**
	 * Compared with >=. The default of 15 is above every level mapped in writeLogEntry, so file
	 * output stays off unless this is lowered.
	 */
	public static int minLevel = 15; // 写入文件的最小级别

	/**
	 * Null or blank lets every tag name through to logcat. Otherwise only the name that matches,
	 * ignoring case, is printed.
	 */
	public static String logTag;// 指定输出到屏幕上的TAG.

	public static void logTagOne(int level, String tag, String text) {
		logWithTag("Alex", level, tag, text);
	}

	public static void logTagTwo(int level, String tag, String text) {
		logWithTag("Blake", level, tag, text);
	}

	public static void logTagThree(int level,String tag, String text){
		logWithTag("Casey", level, tag, text);
	}

	public static void logWithTag(String tagName, int level, String tag,String text) {
		// The file write comes before the enabled, empty-text and tag-name checks, so those
		// filters affect only logcat.
		if (level >= minLevel) {
			writeLogEntry(tagName,level, tag, text);
		}

		if (!enabled) {
			return;
		}

		if (TextUtils.isEmpty(text)) {
			return;
		}

		if (logTag != null && !"".equals(logTag.trim())) {
			if (!logTag.equalsIgnoreCase(tagName)) {
				return;
			}
		}

		if(tag == null || "".equals(tag.trim())){
			StackTraceElement[] stacks = new Throwable().fillInStackTrace().getStackTrace();

			StackTraceElement stack = stacks[2]; //获取调用日志方法的外部方法的调用堆栈;
			StringBuilder str = new StringBuilder();
			str.append(stack.getClassName());  //fullName
			str.append("  ");
			str.append(stack.getMethodName());  // 方法名;
			str.append("(");
			str.append(stack.getLineNumber()); //行号
			str.append(")");
			tag = str.toString();
		}
		// Levels 10 and 11, and any value outside 2 to 6, reach the default branch and print
		// nothing.
		switch (level) {

		case Log.VERBOSE:
			Log.v(tag, text);
			break;
		case Log.DEBUG:
			Log.d(tag, text);
			break;
		case Log.INFO:
			Log.i(tag, text);
			break;
		case Log.WARN:
			Log.w(tag, text);
			break;
		case Log.ERROR:
			Log.e(tag, text);
			break;
		default:
			break;
		}

	}

	/* 以文件形式输出 */
	private static void writeLogEntry(String tag,int level, String whereCalled,String logMessage) {
		// Nothing is written when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}

		try {
			HashMap<Integer, String> levelMap = new HashMap<Integer, String>();
			levelMap.put(2, " VERBOSE ");
			levelMap.put(3, " DEBUG ");
			levelMap.put(4, " INFO ");
			levelMap.put(5, " WARN ");
			levelMap.put(6, " ERROR ");
			levelMap.put(FREEFLOW_TYPE, " Freeflow ");
			levelMap.put(PLAY_DOWNLOAD_TYPE, " PlayAndDownload ");

			StringBuffer logSb = new StringBuffer();

			logSb.append(tag +" ");
			logSb.append(formatTime("yyyy-MM-dd HH:mm ss SSSS") + " ");

			// For an unmapped level, get returns null, so the header shows the text null.
			logSb.append(levelMap.get(level) + "\r\n");
			logSb.append(whereCalled + "\r\n");
			logSb.append(logMessage + "\r\n\r\n");
			
			writeToFile(logSb.toString(), true,level);

		} catch (Exception ex) {
			// Failures go back through logWithTag at ERROR level with an empty tag. That path also
			// tries the file again when minLevel is 6 or lower.
			logWithTag("Drew", Log.ERROR, null, ex.getMessage());
		}
	}

	/**
	 * Returns the exception's toString followed by one tab-indented "at" line per frame, each
	 * ending in CRLF; null gives an empty string.
	 */
	public static String stackTraceToString(Throwable ex) {
		if (ex == null) {
			return "";
		}

		StackTraceElement[] stackTrace = ex.getStackTrace();

		String stackTraceAsString = ex.toString() + "\r\n";

		for (StackTraceElement element : stackTrace) {
			stackTraceAsString += "\tat " + element.toString() + "\r\n";
		}

		return stackTraceAsString;
	}

	// >>> 记日志
	private static void writeToFile(String aMessage, boolean aAppend,int level) {
		try {
			// Create the directory
			ensureDirectory(logDir);
			String file = DEFAULT_LOG_FILE;
			// 10 and 11 equal the default values of FREEFLOW_TYPE and PLAY_DOWNLOAD_TYPE. Every
			// other level goes to DEFAULT_LOG_FILE.
			if (level == 10) {
				file = FREEFLOW_LOG_FILE;
			} else if (level == 11) {
				file = DOWNLOAD_LOG_FILE;
			}
			
			File theFile = new File(new StringBuffer().append(logDir)
					.append("/").append(file).toString());

			// writeLogEntry always passes true, so only the append branches run. Each message
			// opens and closes its own stream, and getBytes uses the platform default charset.
			if (!aAppend && theFile.exists()) {
				theFile.delete();
				theFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(theFile, aAppend);
				fos.write(aMessage.getBytes());
				fos.close();
			} else if (aAppend && theFile.exists()) {
				FileOutputStream fos = new FileOutputStream(theFile, aAppend);
				fos.write(aMessage.getBytes());
				fos.close();
			} else if (aAppend && !theFile.exists()) {
				theFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(theFile, aAppend);
				fos.write(aMessage.getBytes());
				fos.close();

			}
		} catch (IOException e) {
		}
	}

	// >>> 用来格式化时间的
	private static String formatTime(String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(new Date());
	}

	private static File ensureDirectory(String aDirectoryName) {
		File theDirectory = new File(aDirectoryName);
		// The result of mkdirs is not checked, so a failure shows up later as an IOException that
		// writeToFile catches.
		if (!theDirectory.exists()) {
			theDirectory.mkdirs();
		}
		return theDirectory;
	}
}
