/*
 * Builds the app's storage paths by appending fixed "/readfree/..." suffixes to a root chosen on
 * every call from the "pref_key_oversion" preference. When that value is positive the root is the
 * shared external storage directory; otherwise it is the app's primary external files directory.
 * Every getter recomputes the root, so changing the preference moves all returned paths.
 * createDirectories creates the main directories under the current root.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /**
     * Suffixes start with "/" and are concatenated directly onto the absolute root path. They are
     * public and non-final, so reassigning one changes both the getters and createDirectories.
     */
    public static String adDir = "/readfree/ad/";
    public static String welcomeDir = "/readfree/welcome/";
    public static String picDir = "/readfree/pic/";
    public static String heifToJpegDir = "/readfree/heiftojpeg/";
    public static String appDownloadDir = "/readfree/appdownload/";
    //电子书下载文件夹
    public static String readerDownloadDir = "/readfree/reader/down/";

    /**
     * Index 0 is the primary external storage. When the array is null or empty, the internal files
     * directory is used instead.
     */
    private static File getExternalFilesDir(Context context) {
        File[] externalFilesDirs = context.getExternalFilesDirs(null);
        return externalFilesDirs != null && externalFilesDirs.length != 0 ? externalFilesDirs[0] : context.getFilesDir();
    }

    public static String getRootDir() {
        // Defaults to -1 when unset, which selects the app-specific directory; only a positive
        // stored value selects the shared root.
        long o_version = SharedPrefsManager.getInstance().getLong("pref_key_oversion", -1);

        if (o_version > 0) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return getExternalFilesDir(AppContext.getApplication()).getAbsolutePath();
        }
    }

    public static boolean createDirectories() {
        String sdcard_state = Environment.getExternalStorageState();
        // Nothing is created and false is returned unless external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(sdcard_state)) {
            String rootDir = getRootDir();

            // mkdirs also creates missing parents, and its result is not checked, so true is
            // returned even if a directory could not be created.
            File readFree = new File(rootDir + "/readfree/");
            if (!readFree.exists())
                readFree.mkdirs();

            File appDowanload = new File(rootDir + appDownloadDir);
            if (!appDowanload.exists())
                appDowanload.mkdirs();

            // This is the parent of the reader download directory, which the mkdirs call below
            // would create anyway.
            File book = new File(rootDir + "/readfree/reader/");
            if (!book.exists())
                book.mkdirs();

            File ad = new File(rootDir + adDir);
            if (!ad.exists())
                ad.mkdirs();

            File welcome = new File(rootDir + welcomeDir);
            if (!welcome.exists())
                welcome.mkdirs();

            File readerDown = new File(rootDir + readerDownloadDir);
            if (!readerDown.exists()) { // 如果没有阅读器下载目录，就建立它
                readerDown.mkdirs();
            }
            return true;
        }

        return false;
    }

    public static String getReadfreeDir() {
        return (getRootDir() + "/readfree/");
    }

    public static String getReaderDownloadDir() {
        return (getRootDir() + readerDownloadDir);
    }

    public static String getPicDir() {
        return (getRootDir() + picDir);
    }

    /**
     * This path is not among the suffix fields; ImageLoaderConfig uses it as the base of its
     * small-image disk cache.
     */
    public static String getImageCacheDir() {
        return (getRootDir() + "/readfree/imagecache/");
    }


    public static String getAppDownloadDir() {
        return (getRootDir() + appDownloadDir);
    }

    public static String getAdDir() {
        return (getRootDir() + adDir);
    }

    public static String getWelcomeDir() {
        return (getRootDir() + welcomeDir);
    }


}
