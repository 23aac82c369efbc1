/*
 * Produces a device identifier by trying sources in a fixed order: IMEI, Android ID, Wi-Fi MAC,
 * serial number, a hash of build properties and finally a random UUID. The first non-empty one is
 * cached in the default shared preferences under "device_eid". A separate SIM subscriber ID is
 * cached the same way under "device_sid". The single-source getters catch their own exceptions and
 * yield an empty string or whatever the platform call returned, so callers test results with
 * StringUtils.isNullOrEmpty rather than catching. The private MAC readers back getWifiMac, which
 * picks one by SDK level.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceIds {

    /**
     * These are compared by exact string match against the MAC read in getWifiMac, and a match is
     * reported as no MAC, i.e. an empty string.
     */
    private static final String[] invalidMacAddresses = new String[] {
            "02:00:00:00:00:00",
            "58:02:03:04:05:06"
    };

    // 获得设备的eID(设备唯一ID), 优先级 imei > androidId > WiFi MAC > sn > fingerprint > uuid
    public static String getDeviceEid(Context context, boolean isToBase64) {
        // A cached value skips every lookup below, because each step runs only while eId is still
        // null or empty. Once a random UUID is stored, later calls reuse it for as long as the
        // preferences survive.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String eId = prefs.getString("device_eid", "");
        if (StringUtils.isNullOrEmpty(eId)) {
            eId = getImei(context);
        }

        if (StringUtils.isNullOrEmpty(eId)) {
            eId = getAndroidId(context);
        }

        if (StringUtils.isNullOrEmpty(eId)) {
            eId = getWifiMac(context);
        }

        if (StringUtils.isNullOrEmpty(eId)) {
            eId = getSerialNumber(context);
        }

        if (StringUtils.isNullOrEmpty(eId)) {
            eId = getBuildFingerprintId();
        }

        if (StringUtils.isNullOrEmpty(eId)) {
            eId = UUID.randomUUID().toString();
        }

        // The value is written back on every call, even when it came from the cache. apply()
        // writes to disk asynchronously.
        prefs.edit().putString("device_eid", eId).apply();

        // Only the returned value is Base64-encoded. The stored value stays raw, so the cache does
        // not depend on isToBase64.
        if (isToBase64) {
            return Base64Utils.encodeString(eId);
        } else {
            return eId;
        }
    }

    // 获得设备的sID(设备SIM卡的唯一ID)， IMSI
    public static String getDeviceSid(Context context, boolean isToBase64) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String sID = prefs.getString("device_sid", "");
        // An empty cached value counts as missing. When no IMSI is available, the empty string
        // stored below makes the next call query the telephony service again.
        if (StringUtils.isNullOrEmpty(sID)) {
            sID = getImsi(context);
        }

        if (sID == null)
            sID = "";

        // commit() writes synchronously on the calling thread, unlike the apply() used for the
        // eID.
        prefs.edit().putString("device_sid", sID).commit();
        // An empty sID is returned as is rather than Base64-encoded.
        if (isToBase64 && StringUtils.isNotNullOrEmpty(sID)) {
            return Base64Utils.encodeString(sID);
        } else {
            return sID;
        }
    }

    // 获取手机的IMEI
    public static String getImei(Context context) {
        if (context == null)
            return "";

        String mImei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Without READ_PHONE_STATE the result stays empty. Below Android O the older
                // getDeviceId() is used, and from O onward getImei(). Either call may return null,
                // which getDeviceEid treats like empty.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        mImei = tm.getDeviceId();
                    } else {
                        mImei = tm.getImei();
                    }
                }
            }
        } catch (Exception e) {
            // SecurityException and other failures from the telephony calls end here, leaving the
            // empty default.
            e.printStackTrace();
        }
        return mImei;
    }

    // 获取手机的IMSI
    public static String getImsi(Context context) {
        if (context == null)
            return "";

        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    // This may return null when no subscriber ID is available, and getDeviceSid
                    // maps null to "".
                    imsi = tm.getSubscriberId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imsi;
    }

    // 获取手机WiFi Mac地址
    public static String getWifiMac(Context context) {
        String macAddress = "";
        try {
            // The source is chosen by SDK level: below M the WifiInfo address, from M up to below
            // N the sysfs file for wlan0, and from N on the wlan0 NetworkInterface.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                macAddress = getWifiMacFromInfo(context);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                macAddress = readWlanMacFromFile();
            } else {
                macAddress = getWlanMacFromInterfaces();
            }

            // A null result, from an empty file or no interface list, and any address listed in
            // invalidMacAddresses both become an empty string.
            if (macAddress == null || Arrays.asList(invalidMacAddresses).contains(macAddress))
                return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    // 获取android ID
    public static String getAndroidId(Context context) {
        if (context == null)
            return "";

        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ID and the one fixed value compared here, case-insensitively, are both
            // reported as empty, so getDeviceEid falls through to the next source.
            if (android_id == null || android_id.equalsIgnoreCase("9774d56d682e549c"))
                return "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return android_id;
    }

    // 获取设备序列号
    public static String getSerialNumber(Context context) {
        String serial = "";
        try {
            // Below Android O the static Build.SERIAL field is read. From O, Build.getSerial() is
            // used only when READ_PHONE_STATE is granted; otherwise the result stays empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                serial = Build.SERIAL;
            } else {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    serial = Build.getSerial();
                }
            }
            // "unknown" in any letter case is treated as no serial.
            if (serial == null || serial.equalsIgnoreCase("unknown"))
                return "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serial;
    }

    // 获取系统指纹
    public static String getBuildFingerprintId() {
        try {
            // Eleven Build fields are joined with "/" and hashed through Md5Util.md5Hex. The
            // result depends only on those build values, so it is the same on every device that
            // shares them; it is the last source before the random UUID.
            StringBuilder builder = new StringBuilder();
            builder.append(Build.FINGERPRINT); builder.append("/");
            builder.append(Build.HARDWARE); builder.append("/");
            builder.append(Build.BOARD); builder.append("/");
            builder.append(Build.BRAND); builder.append("/");
            builder.append(Build.DEVICE); builder.append("/");
            builder.append(Build.HOST); builder.append("/");
            builder.append(Build.ID); builder.append("/");
            builder.append(Build.MANUFACTURER); builder.append("/");
            builder.append(Build.MODEL); builder.append("/");
            builder.append(Build.PRODUCT); builder.append("/");
            builder.append(Build.DISPLAY);
            return Md5Util.md5Hex(builder.toString());
        }catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getWifiMacFromInfo(Context context) {
        if (context == null)
            return "";

        String macAddress = "";
        // The Wi-Fi service is obtained through the application context.
        WifiManager wms = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wms == null) {
            return "";
        }

        WifiInfo wifiInfo;
        // When the Wi-Fi state is unknown, the connection info is not queried and the empty
        // default is returned.
        if (wms.getWifiState() != WifiManager.WIFI_STATE_UNKNOWN) {
            try {
                wifiInfo = wms.getConnectionInfo();
            } catch (NullPointerException e) {
                wifiInfo = null;
                e.printStackTrace();
            }
            if (wifiInfo == null) {
                return "";
            }
            macAddress = wifiInfo.getMacAddress();
        }

        return macAddress;
    }

    private static String readWlanMacFromFile() {
        String wlan_mac = "";
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            File file = new File("/sys/class/net/wlan0/address");
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            // Only the first line is read. readLine returns null for an empty file, which
            // getWifiMac turns into "". A missing file lands in the catch and leaves "".
            wlan_mac = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each reader is closed in its own try, so a failure closing one still attempts the
            // other.
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fileReader != null)
                    fileReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return wlan_mac;
    }

    private static String getWlanMacFromInterfaces() {
        String macAddress = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                // Null, not empty, is returned here; getWifiMac converts it to an empty string.
                return null;
            }

            while (interfaces.hasMoreElements()) {
                NetworkInterface netWork = interfaces.nextElement();
                // 如果存在无线网卡
                if (netWork.getName().equals("wlan0")) {
                    // getHardwareAddress returns null when the address is absent or not
                    // accessible. by.length then throws, the outer catch handles it, and the empty
                    // default is returned.
                    byte[] by = netWork.getHardwareAddress();
                    StringBuffer buffer = new StringBuffer();

                    for (int i = 0; i < by.length; i++) {
                        // Masking turns the signed byte into 0–255 before hex conversion. For
                        // example, byte -1 becomes 255 and so "ff" rather than a negative value.
                        int c = by[i] & 0xFF;
                        if (i != 0) {
                            buffer.append(':');
                        }
                        String str = Integer.toHexString(c);
                        // Single hex digits get a leading zero: 0x0A gives "a" and then "0a". Each
                        // octet is therefore two lowercase digits, and six bytes give a string
                        // like "0a:1b:2c:3d:4e:5f".
                        if (str.length() == 1) {
                            str = "0" + str;
                        }
                        buffer.append(str);
                    }
                    macAddress = buffer.toString();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }
}
