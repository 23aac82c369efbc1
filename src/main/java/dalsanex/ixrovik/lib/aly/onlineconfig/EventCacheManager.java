/*
 * Buffers analytics events as comma-terminated JSON in numbered text files under an
 * external-storage directory, and uploads them on a timer. record appends to the current file,
 * rotating to the next number once it passes 40 KB and deleting the lowest-numbered file when five
 * or more exist. startUploadTimer builds a main-looper CountDownTimer whose ticks start
 * EventUploadTask threads. Each task sets pending, so record queues events in memory while
 * uploadDirectory sends and deletes files. When that pass ends, flushPending clears pending and
 * replays the queued events through record.
 */
package dalsanex.ixrovik.lib.aly.onlineconfig;

import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.api.ApiRequestClient;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;
import dalsanex.ixrovik.lib.aly.net.DateVersionUtil;
import dalsanex.ixrovik.lib.aly.net.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * @Description: 事件点采集缓存管理器
 */
public class EventCacheManager {

    private FileOutputStream outputStream;
    private File currentFile;
    private FileInputStream inputStream;
    /**
     * Set by EventUploadTask and cleared by flushPending; while true, record queues events in
     * pendingEvents instead of touching the files.
     */
    private boolean pending = false;
    private ArrayList<EventParam> pendingEvents = new ArrayList<>();
    private CountDownTimer uploadTimer;

    private String eventDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixrovik/onevents";
    private String fileName = "1.txt";
    private long maxFileSize = 40 * 1024;
    private int maxFileCount = 5;
    private int uploadInterval = 10 * 60 * 1000;  //10 minutes
    private int retryInterval = 60 * 1000;  //1 minutes
    public static EventCacheManager instance;

    private long lastEventTime = 0;

    public static EventCacheManager getInstance() {
        if (instance == null) {
            synchronized (EventCacheManager.class) {
                if (instance == null) {
                    instance = new EventCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so appends and queueing do not interleave with flushPending; each event gets a
     * trailing comma that readEventsAsJson later strips.
     */
    public synchronized void record(EventParam param) {
        if (pending) {
            pendingEvents.add(param);
        } else {
            write(new JsonUtil().toJson(param) + ",");
        }
    }

    private void write(String strJson) {
        if (!DateVersionUtil.isNotEmpty(strJson))
            return;
        try {
            rotateFileIfNeeded();
            if (outputStream != null) {
                outputStream.write(strJson.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void rotateFileIfNeeded() {
        try {
            if (outputStream == null) {
                openNewFile();
            } else {
                // Size is checked before writing, so a file can end up one event past maxFileSize
                // before the next write switches to a new file.
                if (currentFile.length() > maxFileSize) {
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                    openNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openNewFile() throws IOException {
        try {
            // findLatestFile decides fileName, and the stream then opens that file in append mode.
            findLatestFile();
            File fileDir = new File(eventDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            currentFile = new File(fileDir, fileName);
            outputStream = new FileOutputStream(currentFile, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String findLatestFile() {
        String latestFile = "";
        File parentDir = new File(eventDir);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        String[] files = parentDir.list();
        int count = (files == null ? 0 : files.length);
        if (count == 0) {
            fileName = "/1.txt";
            return latestFile;
        } else {
            // Sorts names numerically by the part before .txt, so "10.txt" comes after "9.txt",
            // which plain string order would not give.
            Arrays.sort(files, new Comparator<String>() {
                public int compare(String a, String b) {
                    int x = NumberParser.parseInt(a.replace(".txt", ""));
                    int y = NumberParser.parseInt(b.replace(".txt", ""));
                    return x < y ? -1 : (x == y ? 0 : 1);
                }
            });
            File latest = new File(parentDir, files[files.length - 1]);
            // Example: with 1.txt to 5.txt and 5.txt at 41000 bytes, fileName becomes "/6.txt",
            // and because the count of 5 reaches maxFileCount, 1.txt is deleted.
            if (latest.length() >= maxFileSize) {
                int oldNum;
                try {
                    String file = latest.getName().substring(0, latest.getName().indexOf("."));
                    oldNum = Integer.parseInt(file);
                } catch (NumberFormatException e) {
                    latest.delete();
                    return latestFile;
                }
                int num = oldNum + 1;
                fileName = "/" + num + ".txt";
                if (count >= maxFileCount) {
                    File oldFile = new File(parentDir, files[0]);
                    oldFile.delete();
                }
            } else {
                latestFile = latest.getAbsolutePath();
            }
        }
        return latestFile;
    }

    public void startUploadTimer() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The interval is read on the caller's thread before the timer is posted, so the timer
        // uses the freshly read value.
        loadUploadInterval();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same pattern as ConfigParam: about 24.8 days of ticks, the first right after
                // start, each starting a new EventUploadTask thread.
                uploadTimer = new CountDownTimer(Integer.MAX_VALUE, uploadInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        new Thread(new EventUploadTask()).start();
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                uploadTimer.start();
            }
        });
    }

    /**
     * 获取事件点上传间隔时间
     */
    private void loadUploadInterval() {
        try {
            String uuic = AlyFacade.getPreferenceConfig(AlyFacade.AppInfoHolder.getContext(), "upload_interval_statistical_event");
            // The value is in minutes: "20" gives 1200000 ms, while anything under 10 minutes,
            // unparsable or missing becomes 600000; "35792" overflows the int product to a
            // negative and is also clamped to 600000.
            uploadInterval = 60 * 1000 * Integer.parseInt(uuic);
            if (uploadInterval < 600000) {
                uploadInterval = 600000;
            }
        } catch (Exception e) {
            uploadInterval = 600000;
        }
    }

    /**
     * 上传
     */
    private void uploadDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                int len = files.length;
                File f;
                for (int j = 0; j < len; j++) {
                    f = files[j];
                    // Files over 10240000 bytes are deleted without being uploaded.
                    if (f.isFile() && f.length() > 10 * 1024 * 1000) {
                        f.delete();
                        continue;
                    }
                    String json = readEventsAsJson(f.getAbsolutePath());
                    if (!TextUtils.isEmpty(json)) {
                        int rt = ApiRequestClient.uploadEvent(json);
                        // A return of 0 counts as success: the file is removed, and if it is the
                        // file being written, the stream is closed and nulled so the next write
                        // reopens one through rotateFileIfNeeded.
                        if (rt == 0) {
                            f.delete();
                            if (f.equals(currentFile) && outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                outputStream = null;
                            }
                        }
                    }
                }
            }
            // Runs after every file has been tried, whether its upload succeeded or not, ending
            // the pending phase.
            flushPending();
        }
    }

    private synchronized void flushPending() {
        try {
            // pending is cleared before the replay so record writes the queued events to file
            // instead of queueing them again; record's monitor is reentrant, so calling it from
            // this synchronized method does not block.
            pending = false;
            if (pendingEvents.size() > 0) {
                for (int i = 0; i < pendingEvents.size(); i++) {
                    record(pendingEvents.get(i));
                }
            }
            pendingEvents.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String readEventsAsJson(String filename) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 10];
        String ret = "";
        try {
            inputStream = new FileInputStream(filename);
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            String content = bos.toString();
            // Strips the final comma and wraps the rest in brackets, so {"a":1},{"b":2}, becomes
            // [{"a":1},{"b":2}]; content without any comma yields an empty string, which the
            // caller skips.
            if (content.length() > 0 && content.lastIndexOf(",") != -1) {
                ret = "[" + content.substring(0, content.lastIndexOf(",")) + "]";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Cancels the upload timer; upload threads that have already started keep running.
     */
    public void stopUploadTimer() {
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
    }

    /**
     * 日志上传线程
     */
    class EventUploadTask implements Runnable {

        public EventUploadTask() {
        }

        @Override
        public void run() {
            File dir = new File(eventDir);
            if (dir.exists()) {
                // Sets pending under the manager's monitor, so a concurrent record either finishes
                // its file write first or queues its event.
                synchronized (EventCacheManager.this) {
                    EventCacheManager.this.pending = true;
                }
                String path = dir.getAbsolutePath();
                uploadDirectory(path);
            } else {
                // Without a directory there is nothing to upload, so pending stays cleared and
                // record keeps writing to files.
                EventCacheManager.this.pending = false;
            }
        }
    }
}
