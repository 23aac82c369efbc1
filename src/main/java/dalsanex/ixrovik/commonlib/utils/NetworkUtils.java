/*
 * Answers connectivity questions from the active NetworkInfo, delegates type names and codes to
 * NetworkUtil, scans network interfaces for a local IPv4 address and parses user ids. Several
 * methods are aliases with the same result: isNetworkConnected and isConnected for
 * isNetworkAvailable, isWifiConnected for isWifi, and getNetTypeName for getNetworkType.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.lib.aly.net.NetworkUtil;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which both callers below treat as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 当前连接的是否为 WiFi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A WiFi network that is still connecting returns false, as does any other connected type
        // such as mobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /**
     * 网络类型名称：Null, Unknown, 2G, 3G, 4G, WIFI
     */
    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkTypeName(context);
    }

    public static String getNetTypeName(Context context) {
        return NetworkUtil.getNetworkTypeName(context);
    }

    /**
     * 网络类型代码：0=Unknown; 1=WIFI; 2=2G; 3=3G; 4=4G
     */
    public static int getNetType(Context context) {
        return NetworkUtil.getNetworkTypeCode(context);
    }

    /**
     * 本机的 IPv4 地址（非回环），没有时为 ""
     */
    public static String getIpAddress(Context context) throws Exception {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        // Interfaces are visited in the order the system returns them, and the first non-loopback
        // IPv4 address wins. IPv6 addresses are skipped, so a device that has only IPv6 gets the
        // empty string.
        while (interfaces != null && interfaces.hasMoreElements()) {
            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    /**
     * 用户 id 文本转为数字，不是数字时为 0
     */
    public static int encodeUserId(String userIdText) {
        return NumberParser.parseInt(userIdText);
    }
}
