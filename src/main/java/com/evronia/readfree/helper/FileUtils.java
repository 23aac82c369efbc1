/*
 * File and path helpers that join a directory and a name as path + separator + name. They create
 * directories and files, query existence, length and free space, delete trees, read a whole text
 * file and read a download size from HTTP headers. Several methods swallow errors and return a
 * fallback: createFile returns the File, readText returns "", and getAvailableBytes and
 * contentLength return 0.
 */
package com.evronia.readfree.helper;

import android.os.StatFs;
import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import okhttp3.Response;

public class FileUtils {

    public static File createFile(String path, String fileName) {
        // The parent directory is created first so createNewFile has somewhere to write. An
        // IOException is ignored, so callers must check exists() on the result.
        ensureDir(path);
        File file = new File(path + File.separator + fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {

        }
        return file;
    }

    public static File ensureDir(String path) {
        File parentFile = new File(path + File.separator);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return parentFile;
    }

    public static boolean pathExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static boolean fileExists(String path, String fileName) {
        File file = new File(path + File.separator + fileName);
        return file.exists();
    }

    /**
     * Returns 0 both for a missing file and for an empty one.
     */
    public static long fileLength(String path, String fileName) {
        if (fileExists(path, fileName)) {
            File file = new File(path + File.separator + fileName);
            return file.length();
        }
        return 0;
    }

    /**
     * Children are removed before their directory, because File.delete only removes empty
     * directories. An empty or null path returns at once.
     */
    public static void deleteRecursively(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return;
        }
        File file = new File(fullPath);
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteRecursively(f.getAbsolutePath());
            }
            file.delete();
        } else if (file.isFile()) {
            file.delete();
        }
    }

    public static void deleteFile(File file) {
        if (file != null) {
            deleteRecursively(file.getAbsolutePath());
        }
    }

    /**
     * Removes only a plain file or an empty directory and returns false if nothing was deleted,
     * unlike deleteRecursively.
     */
    public static boolean removeFile(String filePath, String fileName) throws Exception {
        File file = new File(filePath + File.separator + fileName);
        return file.delete();
    }

    public static String readText(String filePath) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(filePath), "utf-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators and lines are appended without a separator, so
            // "a\nb" reads as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            bufferedReader.close();
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long getAvailableBytes(String filePath) {

        try {
            // StatFs needs an existing path, so the directory is created first. Both values are
            // held as long before multiplying, e.g. 4096 * 1000 = 4096000 bytes.
            ensureDir(filePath);
            StatFs statFs = new StatFs(filePath);
            long size = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            return size * blocks;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String buildTextPath(String book, String name) {
        // book is appended to the download dir with no separator added. The result is dir + book +
        // separator + name + ".txt".
        String path = StoragePaths.getReaderDownloadDir() + book;
        String fileName = name + ".txt";
        return path + File.separator + fileName;
    }

    /**
     * Returns the total size minus one, the last byte index. "bytes 0-99/1000" gives 999,
     * Content-Length 1000 also gives 999, and no header gives 0. A non-numeric total such as "*"
     * makes parseLong throw NumberFormatException.
     */
    public static long contentLength(Response response) {
        List<String> list = response.headers("Content-Range");
        if (list != null && list.size() > 0) {
            String str = list.get(0);
            String slength = str.substring(str.lastIndexOf("/") + 1);
            return Long.parseLong(slength) - 1;
        } else {
            list = response.headers("Content-Length");
            if (list != null && list.size() > 0) {
                return Long.parseLong(list.get(0)) - 1;
            }
        }
        return 0;
    }

}
