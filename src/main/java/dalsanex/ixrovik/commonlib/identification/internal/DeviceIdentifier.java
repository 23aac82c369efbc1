/*
 * Reads device and SIM identifiers through a private enum whose constants each implement
 * getId(Context) against one Android source: the telephony service, the secure ANDROID_ID setting,
 * the Wi-Fi service, the default Bluetooth adapter, or a random UUID. Constants backed by hardware
 * first return null with a warning when their service or adapter is absent. Only then do they call
 * requirePermission, so a missing grant surfaces as an unchecked SecurityException before the
 * platform getter runs. ANDROID_ID is the only constant that throws the checked DeviceIDException,
 * through DeviceIDNotUniqueException.
 */
package dalsanex.ixrovik.commonlib.identification.internal;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

/**
 * 获取手机相关的标识符工具类
 */
public final class DeviceIdentifier {

    private enum IDs {
        IMEI {
            @SuppressLint("MissingPermission")
            @Override
            String getId(final Context context) {
                final TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    logWarning("Telephony Manager not available");
                    return null;
                }
                // The permission is checked only after the manager exists, so on a device without
                // telephony the caller gets null rather than an exception, even when
                // READ_PHONE_STATE is not granted.
                DeviceIdentifier.requirePermission(
                        context, "android.permission.READ_PHONE_STATE");
                return telephonyManager.getDeviceId();
            }
        },
        IMSI {
            @SuppressLint("MissingPermission")
            @Override
            String getId(final Context context) {
                final TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    logWarning("Telephony Manager not available");
                    return null;
                }
                DeviceIdentifier.requirePermission(
                        context, "android.permission.READ_PHONE_STATE");
                return telephonyManager.getSubscriberId();
            }
        },
        SIM_SERIAL_NO {
            @SuppressLint("MissingPermission")
            @Override
            String getId(final Context context) {
                final TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    logWarning("Telephony Manager not available");
                    return null;
                }
                DeviceIdentifier.requirePermission(
                        context, "android.permission.READ_PHONE_STATE");
                // Same order as IMEI and IMSI: null for no manager, then the permission check;
                // only the getter differs.
                return telephonyManager.getSimSerialNumber();
            }
        },
        ANDROID_ID {
            @Override
            String getId(final Context context) throws DeviceIDException {
                // Settings.Secure.getString returns null when the entry is absent; equals is
                // called on the constant, so a null passes the check below and is returned as is.
                final String androidID = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (BUGGY_ANDROID_ID.equals(androidID)) {
                    logError("The device suffers from the Android ID bug - its ID is the emulator ID : "
                            + BUGGY_ANDROID_ID);
                    // Throwing rather than returning lets a caller tell a shared, non-unique ID
                    // apart from an absent one, which comes back as null.
                    throw new DeviceIDNotUniqueException();
                }
                return androidID;
            }
        },
        WIFI_MAC {
            @Override
            String getId(final Context context) {
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    logWarning("Wifi Manager not available");
                    return null;
                }
                DeviceIdentifier.requirePermission(
                        context, "android.permission.ACCESS_WIFI_STATE");
                return wifiManager.getConnectionInfo().getMacAddress();
            }
        },
        BLUETOOTH_MAC {
            @SuppressLint("MissingPermission")
            @Override
            String getId(final Context context) {
                // The adapter lookup is process-wide and ignores the context, which is used here
                // only for the permission check.
                final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    logWarning("Bluetooth Adapter not available");
                    return null;
                }
                DeviceIdentifier.requirePermission(
                        context, "android.permission.BLUETOOTH");
                return bluetoothAdapter.getAddress();
            }
        },
        /* Generate a valid UUID */
        UUID {
            @Override
            String getId(final Context context) {
                // Never null, and a fresh random value on each call rather than a stable device
                // ID.
                return DeviceIdentifier.generateUuid();
            }
        };

        /** The emulator's Android ID, reported by devices affected by the Android ID bug */
        static final String BUGGY_ANDROID_ID = "9774d56d682e549c";
        private static final String TAG = IDs.class.getSimpleName();

        private static void logWarning(final String text) {
            Log.w(TAG, text);
        }

        private static void logError(final String text) {
            Log.e(TAG, text);
        }

        /**
         * The throws clause exists so ANDROID_ID can raise its checked exception; the other
         * constants never throw it.
         */
        abstract String getId(final Context context) throws DeviceIDException;
    }

    public static String generateUuid() {
        // randomUUID gives a version 4 UUID, rendered as 36 characters: hex groups of 8-4-4-4-12
        // separated by hyphens.
        return UUID.randomUUID().toString();
    }

    private static void requirePermission(final Context context, final String permission) {
        // The grant is checked for this app's own package, and any result other than
        // PERMISSION_GRANTED throws. That includes a permission the manifest never requests.
        // Because SecurityException is unchecked, getId needs no throws clause for it.
        if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission " + permission + " is required");
        }
    }

    /**
     * The device suffers from the Android ID bug - its ID is the emulator ID : 9774d56d682e549c
     *
     */
    public static final class DeviceIDNotUniqueException extends DeviceIDException {
        private static final long serialVersionUID = -8940090896069484955L;
        public DeviceIDNotUniqueException() {
            // The text is fixed and names the constant, so every instance carries the same message
            // and no cause.
            super("The device suffers from the Android ID bug - its ID is the emulator ID : " + IDs.BUGGY_ANDROID_ID);
        }
    }


    /**
     * The no-argument and Throwable constructors fall back to a generic message; the String
     * constructor uses the caller's text unchanged.
     */
    static public class DeviceIDException extends Exception {
        private static final long serialVersionUID = -8083699995384519417L;
        private static final String NO_ANDROID_ID = "Could not retrieve a device ID";

        public DeviceIDException(final Throwable throwable) {
            super(NO_ANDROID_ID, throwable);
        }

        public DeviceIDException(final String detailMessage) {
            super(detailMessage);
        }

        public DeviceIDException() {
            super(NO_ANDROID_ID);
        }
    }
}
