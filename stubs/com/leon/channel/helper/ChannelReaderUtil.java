/*
 * Stand-in for com.leon.channel.helper.ChannelReaderUtil (VasDolly helper; not served). The real
 * library reads the channel written into the APK signing block; this build writes none, so the
 * channel is read from the manifest instead:
 *   <application> <meta-data android:name="CHANNEL" android:value="..."/> </application>
 * Returns null when that entry is absent or empty (ChannelUtils then falls back to its default).
 */
package com.leon.channel.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelReaderUtil {

    /** Name of the manifest meta-data entry that holds the channel. */
    public static final String META_DATA_NAME = "CHANNEL";

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info == null ? null : info.metaData;
            Object value = metaData == null ? null : metaData.get(META_DATA_NAME);
            if (value == null) {
                return null;
            }
            String channel = String.valueOf(value).trim();
            return channel.isEmpty() ? null : channel;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
