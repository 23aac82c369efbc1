/*
 * Checks whether a path exists on disk, either as given or as a file name joined to a directory
 * with the platform separator.
 */
package dalsanex.ixrovik.commonlib.utils;

import java.io.File;

public class FileUtils {

    public static boolean fileExists(String path, String fileName) {
        File file = new File(path + File.separator + fileName);
        return file.exists();
    }

    public static boolean fileExists(String path){
        return new File(path).exists();
    }
}
