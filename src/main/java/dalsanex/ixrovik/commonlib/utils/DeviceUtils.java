/*
 * Builds device identity and description strings: a Wi-Fi MAC address with fallbacks to the
 * network interface or the sysfs address file, the Android ID, screen metrics, SIM operator codes,
 * and a slash-separated User-Agent. getDeviceInfoKey and getUserAgent combine the smaller getters
 * and pass each part through safeString, so '/' appears only as their own separator. Many lookups
 * turn failures into null, an empty string or false instead of throwing.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import dalsanex.ixrovik.cfglib.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtils {

    /**
     * Same as getMacAddressFormatted with hasDot true and lowercase output.
     */
    public static String getMacAddress(Context context) {
        return getMacAddressFormatted(context, true, false);
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddressFormatted(Context context, boolean hasDot, boolean upperCase) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return null;
        }
        String macAddress = null;
        // In WIFI_STATE_UNKNOWN the address is never read, so the method returns null.
        if (WifiManager.WIFI_STATE_UNKNOWN != wifiManager.getWifiState()) {
            WifiInfo wifiInfo;
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (NullPointerException e) {
                e.printStackTrace();
                wifiInfo = null;
            }
            if (null == wifiInfo) {
                return null;
            }
            macAddress = wifiInfo.getMacAddress();
        }
        if (null == macAddress) {
            return null;
        }
        macAddress = upperCase ? macAddress.toUpperCase() : macAddress.toLowerCase();

        // When hasDot is true, the check runs on the address with its colons removed. It matches
        // twelve identical hex digits or a value ending in 020000000000, and a matching value is
        // replaced by the result of getDeviceMacAddress, which is returned as is.
        if (hasDot) {
            String mac = macAddress.replace(":", "").toString();
            if (mac.matches("(\\p{XDigit})\\1{11}") || mac.endsWith("020000000000")) {
                macAddress = getDeviceMacAddress();
            }
        } else {
            // Without hasDot, the patterns run on the raw string: 17 repeats of one hex digit, or
            // a '02:00:00:00:00:00' ending.
            if (macAddress.matches("(\\p{XDigit})\\1{16}") || macAddress.endsWith("02:00:00:00:00:00")) {
                macAddress = getDeviceMacAddress();
            }
        }

        return macAddress;
    }

    public static String getDeviceMacAddress() {
        // API 24 and above read the hardware address of the interface that holds the local IPv4
        // address; older versions read the sysfs address file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getMacByInterface();
        } else {
            return readMacFromSysFile();
        }
    }

    public static String getMacByInterface() {
        String macSerial = null;
        try {
            // Any exception here, including a null result from getLocalInetAddress, leaves
            // macSerial null.
            byte[] macBytes = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuffer res1 = new StringBuffer();
            for (int i = 0; i < macBytes.length; i++) {
                if (i != 0) {
                    res1.append(':');
                }
                String s = Integer.toHexString(macBytes[i] & 0xFF);
                // Adding int 0 to a String concatenates, so a single digit like 'a' becomes '0a'.
                // Masking with 0xFF makes negative bytes print as two digits.
                res1.append(s.length() == 1 ? 0 + s : s);
            }

            macSerial = res1.toString();
            macSerial = macSerial.toLowerCase().trim();
        } catch (Exception e) {
        }

        return macSerial;
    }

    /**
     * 获取设备IP
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = en_netInterface.nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Accepts the first non-loopback address whose text has no ':', which is an
                    // IPv4 address. Rejected candidates reset ip to null, so the outer loop breaks
                    // only on a match and null comes back when nothing qualifies.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return ip;

    }

    private static String readMacFromSysFile() {
        String wlanName = DisplayUtils.getSystemProperty("wifi.interface");
        File wifiMac = new File("/sys/class/net/" + wlanName + "/address");
        int count = 20;
        // Polls up to 20 times, 200 ms apart (about four seconds), for the address file to appear,
        // then gives up with null.
        while (wifiMac.exists() == false && count > 0) {
            --count;
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
            }
        }

        if (wifiMac.exists() == false) {
            return null;
        }

        String strMacAddr = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(wifiMac);
            byte[] buffer = new byte[32];
            // A single read of at most 32 bytes is taken as the whole file. The text is trimmed
            // and lowercased, and open or read failures leave null.
            int byteCount = fis.read(buffer);
            strMacAddr = new String(buffer, 0, byteCount);
            strMacAddr = strMacAddr.trim();
            strMacAddr = strMacAddr.toLowerCase();
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }

        return strMacAddr;
    }

    /**
     * 获取设备唯一信息（mac地址、android id、deviceEID、屏幕分辨率）
     */
    public static String getDeviceInfoKey(Context context) {
        // MAC地址
        String macAddress = getMacAddress(context);
        // 安卓ID
        String androidId = getAndroidId(context);
        // deviceEID
        String deviceEID = DeviceIds.getDeviceEid(context, true);
        // 屏幕分辨率
        String screenSize = getScreenSize(context);

        // Null parts become empty strings and '/' is stripped from each part, so the key always
        // has four fields and three separators; an unavailable MAC, for example, makes the key
        // start with '/'.
        macAddress = safeString(macAddress);
        androidId = safeString(androidId);
        deviceEID = safeString(deviceEID);
        screenSize = safeString(screenSize);

        return macAddress + "/" + androidId + "/" + deviceEID + "/" + screenSize;
    }

    /**
     * 获取SIM卡运营商类型
     *
     * @return 0表示未知状态，1表示移动，2表示联通，3表示电信。
     */
    public static int getSimOperatorType() {
        Context context = AppContext.getApplication();
        String simType = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        int type = 0;
        if (simType != null) {
            // 46000 and 46002 map to 1, 46001 maps to 2, and 46003 and 46011 map to 3; any other
            // code gives 0.
            if (simType.equals("46000") || simType.equals("46002")) {
                type = 1;
            } else if (simType.equals("46001")) {
                type = 2;
            } else if (simType.equals("46003") || simType.equals("46011")) {
                type = 3;
            }
        }
        return type;
    }


    /**
     * 获取SIM卡运营商
     *
     * @return 46000、46001、46003，未知时为空字符串
     */
    public static String getSimOperatorCode() {
        Context context = AppContext.getApplication();
        String simType = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        String type = "";
        if (simType != null) {
            // Folds 46002 into 46000 and 46011 into 46003; unlisted codes give an empty string.
            if (simType.equals("46000") || simType.equals("46002")) {
                type = "46000";
            } else if (simType.equals("46001")) {
                type = "46001";
            } else if (simType.equals("46003") || simType.equals("46011")) {
                type = "46003";
            }
        }
        return type;
    }

    /**
     * 获取屏幕尺寸
     *
     * @return String(长x宽)
     */
    public static String getScreenSize(Context context) {
        // width holds the screen height and height holds the width, so the height comes first:
        // '2340x1080' on a 1080-pixel-wide portrait screen. Either value at or below zero gives an
        // empty string.
        int width = getScreenHeight(context);
        int height = getScreenWidth(context);
        String rect = "";
        if (width > 0 && height > 0)
            rect = width + "x" + height;
        return rect;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取AndroidId
     *
     * @param context Context
     * @return Android发号
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获得匹配的平台
     *
     * @param context Context 上下文
     * @return 平台名称
     */
    private static String getPlatformName(Context context) {
        if (isHdScreen(context)) {
            return "AndroidHD";
        } else {
            return "Android";
        }
    }

    /**
     * 是否大屏设备（对应HD平台）
     *
     * @param context Context 上下文
     * @return 是否大屏设备
     */
    public static boolean isHdScreen(Context context) {
        boolean isHd = false;
        try {
            // Screen size classes of 3 and up (large and xlarge) count as HD, and any exception
            // reads as not HD.
            isHd = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
        } catch (Exception e) {
        }

        return isHd;
    }

    /**
     * 设置user-agent
     *
     * @return User-Agent
     */
    public static String getUserAgent(Context context) {
        StringBuilder builder = new StringBuilder();
        String deviceDescription;

        // 操作系统平台
        builder.append(safeString("Android"));

        // 操作系统版本号

        String osVersion = safeString(Build.VERSION.RELEASE);
        // 'Android' and the release are appended with no '/' between them, giving
        // platform+release/app/manufacturer/model/channel/versionCode/platformName/versionName/readfree.
        if (hasControlChars(osVersion)) {
            osVersion = "unknown";
        }
        builder.append(osVersion);
        builder.append("/");

        builder.append(safeString("app"));
        builder.append("/");

        // 手机制造厂商
        String manufacturer = safeString(Build.MANUFACTURER);
        // hasControlChars also flags non-ASCII text, so a manufacturer name with accented or CJK
        // characters is sent as 'unknown'. The same applies to the release and the model.
        if (hasControlChars(manufacturer)) {
            manufacturer = "unknown";
        }

        manufacturer = !TextUtils.isEmpty(manufacturer) ? manufacturer.trim() : manufacturer;
        builder.append(manufacturer);
        builder.append("/");

        // 手机型号
        String model = safeString(Build.MODEL);
        if (hasControlChars(model)) {
            model = "unknown";
        }
        model = !TextUtils.isEmpty(model) ? model.trim() : model;
        builder.append(model);
        builder.append("/");

        //  渠道ID
        builder.append(safeString(ChannelUtils.getChannelOrDefault(context, "rf_official")));
        builder.append("/");
        builder.append(safeString(String.valueOf(AppConfig.getVersionCode())));
        builder.append("/");

        //   Android/Android-HD
        builder.append(safeString(getPlatformName(context)));
        builder.append("/");

        // 程序版本号
        builder.append(safeString(AppConfig.getVersionName()));
        builder.append("/");

        builder.append(safeString("readfree"));

        deviceDescription = builder.toString();
        return deviceDescription;
    }

    /**
     * Applied to every field joined with '/', so no value can add a separator; null becomes an
     * empty string.
     */
    public static String safeString(String s) {
        if (s == null) {
            return "";
        }
        return removeSlashes(s);
    }

    private static String removeSlashes(String str) {
        return str.replaceAll("/", "");
    }

    public static boolean hasControlChars(String s) {
        if (s == null) {
            return false;
        }
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Flags C0 controls, DEL and every character above 0x7F, so any non-ASCII text counts;
            // null returns false.
            if (c <= 0x1f || c >= 0x7f) {
                return true;
            }
        }
        return false;
    }
}
