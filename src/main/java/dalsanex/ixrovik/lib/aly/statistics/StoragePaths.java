/*
 * Default external-storage directory for statistics logs; TrackRecorder swaps in app-private
 * storage once initialized.
 */
package dalsanex.ixrovik.lib.aly.statistics;

import android.os.Environment;

public class StoragePaths {
    public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String statisticsDir = (externalDir + "/ixrovik/statistics/");
}
