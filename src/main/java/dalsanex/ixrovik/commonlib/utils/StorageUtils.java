/*
 * Filesystem helpers for creating directories, measuring free space, checking external storage
 * state and deleting files. hasEnoughSpace ties them to StoragePaths by requiring more than 100 MB
 * free where the readfree directory lives.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    public static File ensureDirectory(String directoryPath) {
        // The appended separator does not change the resulting File path. mkdirs creates missing
        // parents and its result is ignored, so the returned File may not exist.
        File dir = new File(directoryPath + File.separator);

        if (!dir.exists()) { //路径不存在，就创建它
            dir.mkdirs();
        }

        return dir;
    }

    //得到可用的空间数
    public static long getAvailableBytes(String dir) {
        // A path that does not exist yields 0 rather than an error.
        if (!FileUtils.fileExists(dir)) { //路径不存在
            return 0;
        }
        StatFs fs = null;
        try {
            fs = new StatFs(dir);
        } catch (Exception e) {
            Throwable throwable = new Throwable("SDCard is Ready:" + StorageUtils.isSdCardMounted(), e.fillInStackTrace());
        }
        // A path StatFs cannot read also yields 0.
        if (fs == null) {
            return 0;
        }
        // Both values are long before multiplying. For example, 4096-byte blocks times 1,000,000
        // available blocks give 4,096,000,000 without int overflow.
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    //sd 卡是否已加载
    public static boolean isSdCardMounted() {
        String sdcard_state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcard_state)) {
            return true;
        }
        return false;
    }

    //删除文件
    public static void deleteFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    //删除某个目录中的所有文件
    public static void deleteFilesInDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles();
        // listFiles returns null on an I/O error, and nothing is deleted then.
        if(files == null || files.length <= 0){
            return;
        }
        for (int i = 0; i < files.length; i++) {
            // Deletion is not recursive: File.delete only removes empty subdirectories, so nested
            // directories and their files stay.
            StorageUtils.deleteFile(files[i].getAbsolutePath());
        }
    }

    //检查剩余空间是否足够
    public static boolean hasEnoughSpace() {
        // The threshold is 100 × 1024 × 1024 = 104,857,600 bytes and must be strictly exceeded. A
        // missing readfree directory reports 0 bytes and so returns false.
        return StorageUtils.getAvailableBytes(StoragePaths.getReadfreeDir()) > (100 * 1024 * 1024);
    }
}
