package dalsanex.ixrovik.lib.aly.net;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理工具类
 * 
 * @Title: DateUtil.java
 * 
 */
public abstract class DateUtil {

	/**
	 * 格式化时间
	 * @param clientDate long
	 * @return
	 */
	public static String formatDate(long clientDate) {
		// Formats in the default time zone, e.g. "2024-01-05"; a new formatter per call keeps it
		// thread-safe.
		SimpleDateFormat mat = new SimpleDateFormat("yyyy-MM-dd");
		return mat.format(new Date(clientDate));
	}

}
