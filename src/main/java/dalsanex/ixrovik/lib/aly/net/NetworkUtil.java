/*
 * Classifies the device's active connection through ConnectivityManager. getNetworkTypeName maps a
 * connected network to WIFI, or for mobile to 2G, 3G or 4G by its TelephonyManager subtype. It
 * gives Null when nothing is connected and Unknown otherwise, and getNetworkTypeCode turns that
 * name into a number. The other methods return the active NetworkInfo, whether it is connected,
 * and whether it is Wi-Fi.
 */
package dalsanex.ixrovik.lib.aly.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 *
 * 监控要求的网络工具类
 * @Title: NetworkUtil.java
 */
public class NetworkUtil {

	/**
	 * * 获取网络类型的代码
	 * 
	 * @param context
	 * @return 具体含义如下： 0=Unknown; 1=WIFI; 2=2G; 3=3G; 4=4G;
	 */
	public static int getNetworkTypeCode(Context context) {
		int code = 0;
		// The name is never null, since getNetworkTypeName returns one of six fixed strings. Both
		// Null and Unknown map to 0.
		String name = getNetworkTypeName(context);

		if (name.equalsIgnoreCase("WIFI")) {
			code = 1;
		} else if (name.equalsIgnoreCase("2G")) {
			code = 2;
		} else if (name.equalsIgnoreCase("3G")) {
			code = 3;
		} else if (name.equalsIgnoreCase("4G")) {
			code = 4;
		}else {
			code = 0;//Unknown
		}

		return code;
	}

	/**
	 * * 获取网络类型
	 * 
	 * @param context
	 * @return	具体的含义如下：Null,Unknown,2G, 3G,4G,WIFI
	 */
	public static String getNetworkTypeName(Context context) {
		String type = "Null";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A missing connectivity service is reported the same as having no connection.
		if (connectivityManager == null) {
			return type;
		}

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// A disconnected active network is reported as Null, the same as having none.
		if (networkInfo == null || !networkInfo.isConnected()) {
			return type;
		}

		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			type = "WIFI";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

			// For example, subtype NETWORK_TYPE_HSPA gives 3G and NETWORK_TYPE_LTE gives 4G. Any
			// subtype not listed here falls to Unknown.
			switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				type = "2G";
				break;

			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				type = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				type = "4G";
				break;
			default:
				type = "Unknown";
				break;
			}

		}else{
			// Active networks that are neither Wi-Fi nor mobile, such as Ethernet, count as
			// Unknown.
			type = "Unknown";
		}

		return type;
	}

	/**
	 * 检测网络连接
	 * @param context
	 * @return
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network returned may not be connected, and the caller must check isConnected.
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}
	/**
	 * * 网络是否连接可用
	 * @param context *
	 * @return boolean true/false
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
		// Roaming does not change the result; any connected active network counts.
		if (info != null && info.isConnected()) {
			return info.isRoaming() ? true : true;
		}
		return false;
	}


	/**
	 * 网络是否是wifi
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context){
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connManager != null ? connManager.getActiveNetworkInfo() : null;
		// Tests only the network type and not isConnected, unlike isNetworkAvailable.
		return info!=null && info.getType() == ConnectivityManager.TYPE_WIFI ;
	}
}
