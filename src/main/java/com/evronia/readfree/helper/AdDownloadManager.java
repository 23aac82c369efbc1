/*
 * Downloads APK files through the system DownloadManager, opens the package installer when a
 * download finishes, and reports each download's stages to a DownloadListener2. startDownload
 * enqueues the request. It stores the listener, with the two parts parsed from the URL's fsname
 * parameter, in pendingDownloads under the download ID. A ProgressObserver polls once a second
 * until bytes arrive and then calls onStart. downloadReceiver calls onProgressDone and opens the
 * installer for a successful .apk. packageReceiver calls onInstalled when a matching package and
 * version appear, then drops the entry. registerReceivers must run before startDownload, and
 * unregisterReceivers clears all pending state.
 */
package com.evronia.readfree.helper;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import androidx.core.content.FileProvider;

import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.model.AdDownLoadModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class AdDownloadManager {

    private Context context;

    // 下载的ID，用于唯一标识下载
    private long downloadId;
    /**
     * Set in registerReceivers; the enqueue in startDownload and the progress ticks both use it,
     * so it is null until then.
     */
    private DownloadManager downloadManager;
    /**
     * Last segment of the most recent download URL, query string included; downloadReceiver falls
     * back to it only when the finished file's URI contains no slash.
     */
    private String fileName;

    /**
     * 根据下载ID保存下载数据
     */
    private ConcurrentHashMap<Long, AdDownLoadModel> pendingDownloads = new ConcurrentHashMap<>();

    /**
     * Guards unregisterReceivers so both receivers are unregistered at most once per registration.
     */
    private boolean receiversRegistered;
    // 下载完成后广播接收者
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Handles each download-complete broadcast. IDs not in pendingDownloads are ignored.
        // Otherwise it notifies onProgressDone, and only for a successful download whose local URI
        // ends in .apk does it start the installer. Any exception while querying or building the
        // intent is printed and swallowed.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 when the extra is absent; the loop below then finds no match unless a
            // download was stored under 0.
            long intentDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            boolean isDownloadAd = false;
            for (Map.Entry<Long, AdDownLoadModel> entry : pendingDownloads.entrySet()) {
                long id = entry.getKey();
                if (intentDownloadId == id) {
                    isDownloadAd = true;
                    break;
                }
            }
            if (!isDownloadAd) return;

            // onProgressDone fires before the status check, so it also fires for downloads that
            // did not end successfully.
            if (pendingDownloads.get(intentDownloadId) != null && pendingDownloads.get(intentDownloadId).listener != null) {
                pendingDownloads.get(intentDownloadId).listener.onProgressDone();
            }

            try {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(intentDownloadId);
                Cursor c = downloadManager.query(query);
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        String apkUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (apkUrl != null && apkUrl.endsWith(".apk")) {
                            // Strips a numeric suffix after the last dash in the file name:
                            // .../game-2.apk becomes .../game.apk, while .../my-app.apk stays
                            // unchanged because "app" is not all digits. A dash that appears only
                            // in a directory name is ignored because of the slash comparison.
                            int index = apkUrl.lastIndexOf("-");
                            if (index != -1 && index > apkUrl.lastIndexOf("/")
                                    && apkUrl.substring(index + 1, apkUrl.length() - 4).matches("\\d+")) {
                                apkUrl = apkUrl.substring(0, index);
                                apkUrl += ".apk";
                            }
                            // name1 is the file name after the last slash, for example game.apk,
                            // and it names the file looked up in the app's downloads directory
                            // below.
                            String name1 = fileName;
                            int start = apkUrl.lastIndexOf("/");
                            if (start != -1) {
                                name1 = apkUrl.substring(start + 1);
                            }
                            Intent installIntent = new Intent(android.content.Intent.ACTION_VIEW);
                            installIntent.setAction(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                                String downloadPath = dir.getPath();
                                File file = new File(downloadPath, name1);
                                Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".fileprovider", file);
                                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件

                                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            } else {
                                // Older versions receive the local file URI reported by
                                // DownloadManager, with the dash-suffix strip above applied.
                                installIntent.setDataAndType(Uri.parse(apkUrl), "application/vnd.android.package-archive");
                            }
                            // 没有在Activity中调用Context的startActivity方法需要加上这个：Intent.FLAG_ACTIVITY_NEW_TASK
                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Starts the installer with the constructor's context rather than the
                            // receiver's; FLAG_ACTIVITY_NEW_TASK above allows this from a
                            // non-Activity context.
                            AdDownloadManager.this.context.startActivity(installIntent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 应用安装完成后广播接收者
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        // Matches a package install, replace or change against pending entries, using the package
        // name and the version name now installed. The first match gets onInstalled and is
        // removed, so one broadcast completes at most one entry; entries with a null package or
        // version name never match.
        @Override
        public void onReceive(Context context, Intent intent) {
            PackageManager pm = context.getPackageManager();
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                    || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
                    || Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {
                // 参数包含新安装应用的包名
                if (intent.getData() == null) return;
                String packageName = intent.getData().getSchemeSpecificPart();
                String version = getVersionName(pm, packageName);
                for (Map.Entry<Long, AdDownLoadModel> entry : pendingDownloads.entrySet()) {
                    long id = entry.getKey();
                    AdDownLoadModel value = pendingDownloads.get(id);
                    if (value != null && null != value.packageName && value.packageName.equals(packageName)
                            && null != value.versionName && value.versionName.equals(version)) {
                        if (value.listener != null) {
                            value.listener.onInstalled();
                        }
                        pendingDownloads.remove(id);
                        break;
                    }
                }
            }
        }
    };

    /**
     * The given context is stored and later used to register the receivers and to start the
     * installer.
     */
    public AdDownloadManager(Context context) {
        this.context = context;
    }

    /**
     * 注册下载完成和应用安装的广播接收者
     */
    public void registerReceivers() {
        // Must be called before startDownload: this assignment supplies the DownloadManager used
        // by enqueue and by the progress ticks.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadReceiver, downloadFilter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, packageFilter);
        receiversRegistered = true;
    }

    /**
     * 开始下载
     * @param snifferDownloadUrlVal 下载链接
     */
    public void startDownload(String title, String snifferDownloadUrlVal, DownloadListener2 listener) {
        // A null or empty URL is ignored without any callback.
        if (StringUtils.isNullOrEmpty(snifferDownloadUrlVal)) {
            return;
        }

        // The observer is registered before the enqueue and before the entry is stored, so early
        // ticks may find no entry and simply return. Its Handler is created on the calling thread,
        // which therefore needs a Looper.
        ProgressObserver observer = new ProgressObserver(listener);
        registerObserver(observer);

        Uri resource = Uri.parse(snifferDownloadUrlVal);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        // 指定下载网络
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // Example: ...?fsname=com.x.app_1.2 gives {"com.x.app", "1.2"}, which is stored with the
        // listener in the model that packageReceiver compares against.
        String[] pairs = parseFileNameParts(snifferDownloadUrlVal);
        fileName = snifferDownloadUrlVal.substring(snifferDownloadUrlVal.lastIndexOf("/") + 1, snifferDownloadUrlVal.length());
        try {
            String fileName2 = fileName;
            if (fileName.indexOf("?") != -1) {
                fileName2 = fileName.split("\\?")[0];
            }
            request.setTitle(fileName2);
            // 不允许漫游流量下载
            request.setAllowedOverRoaming(false);

            // 下载过程和下载完成后通知栏有通知消息。
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName2);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 执行下载
            downloadId = downloadManager.enqueue(request);

            // 保存ID
            pendingDownloads.put(downloadId, new AdDownLoadModel(listener, pairs[0], pairs[1]));
            // The toast is reached only after a successful enqueue; an exception above skips it
            // and stores no pending entry.
            ToastUtils.showToastRes(R.string.webview_downLoading_tip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析下载的地址参数
     * @param url 下载链接
     * @return fsname 参数按下划线拆分后的前两项
     */
    private String[] parseFileNameParts(String url) {
        // Without fsname both slots stay null. A value without an underscore throws on index 1 and
        // is caught, leaving only the first slot set: "pkg" gives {"pkg", null}.
        String[] pairs = new String[2];
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("fsname") != null) {
            try {
                String fs = uri.getQueryParameter("fsname");
                String[] fsArray = fs.split("_");
                pairs[0] = fsArray[0];
                pairs[1] = fsArray[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pairs;
    }

    /**
     * Returns the installed version name, or an empty string when the package is not found; an
     * empty result matches only an entry whose version name is also empty.
     */
    private String getVersionName(PackageManager pm, String packageName) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 注册监听下载进度内容回调类
     */
    private void registerObserver(ProgressObserver observer) {
        if (observer != null) {
            // Observes the downloads content URI with notifyForDescendants false, so only
            // notifications for this exact URI reach ProgressObserver.onChange.
            AppContext.getApplication().getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"), false, observer);
        }
    }

    private void unregisterObserver(ProgressObserver observer) {
        if (observer != null) {
            AppContext.getApplication().getContentResolver().unregisterContentObserver(observer);
        }
    }

    // 解除注册广播接收者
    public void unregisterReceivers() {
        // Pending entries are cleared even when no receivers were registered, so later ticks and
        // broadcasts for those downloads find nothing.
        if (receiversRegistered) {
            context.unregisterReceiver(downloadReceiver);
            context.unregisterReceiver(packageReceiver);
            receiversRegistered = false;
        }
        pendingDownloads.clear();
    }


    /**
     * 下载进度内容观察者，监听下载进度的变化
     */
    private class ProgressObserver extends ContentObserver {
        /**
         * Becomes true once downloaded bytes are seen; after that onChange does nothing.
         */
        private boolean finished;
        /**
         * Identifies the pending entry this observer tracks: each tick picks the ID whose model
         * holds an equal listener.
         */
        private DownloadListener2 listener;

        public ProgressObserver(DownloadListener2 listener) {
            super(new Handler());
            this.listener = listener;
        }

        /**
         * Current one-second polling subscription; each onChange disposes the previous one before
         * starting another, so one timer runs per observer at a time.
         */
        Disposable progressDisposable;
        @Override
        public void onChange(boolean selfChange) {
            if (finished) {
                return;
            }

            if (progressDisposable != null) {
                progressDisposable.dispose();
            }
            // Emits immediately and then every second on an io thread, so listener.onStart is
            // called off the main thread.
            progressDisposable = io.reactivex.Observable
                    .interval(0L, 1L, TimeUnit.SECONDS) // 0延迟，每秒发送一次，无限个
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            onTick(aLong);
                        }

                        public void onTick(Long tick) throws Exception {
                            final int[] progress = new int[]{-1, -1, 0};
                            long downloadId = -1L;
                            // If several entries share this listener, the last one iterated wins;
                            // if none does, the download is not stored yet or was cleared, and the
                            // tick returns.
                            Iterator<Map.Entry<Long, AdDownLoadModel>> pendingDownloadsIter = pendingDownloads.entrySet().iterator();
                            while (pendingDownloadsIter.hasNext()) {
                                Map.Entry<Long, AdDownLoadModel> entry = pendingDownloadsIter.next();
                                long id = entry.getKey();
                                final AdDownLoadModel value = pendingDownloads.get(id);
                                if (value != null && value.listener != null && value.listener.equals(listener)) {
                                    downloadId = id;
                                }
                            }
                            if (downloadId == -1L) {
                                return;
                            }
                            DownloadManager.Query query = new DownloadManager.Query()
                                    .setFilterById(downloadId);
                            Cursor cursor = null;
                            try {
                                cursor = downloadManager.query(query);
                                if (cursor != null && cursor.moveToFirst()) {
                                    // Only the downloaded-bytes column is read, and any value
                                    // above 0 counts as started; a tick that reads 0 bytes leaves
                                    // the timer running for the next second.
                                    progress[0] = cursor.getInt(cursor
                                            .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                }
                                if (progress[0] > 0) {
                                    // onStart fires once, then the timer is disposed and the
                                    // observer unregisters itself, so later download changes no
                                    // longer reach it.
                                    finished = true;
                                    if (listener != null) {
                                        listener.onStart();
                                        if (progressDisposable != null) {
                                            progressDisposable.dispose();
                                        }
                                    }
                                    unregisterObserver(ProgressObserver.this);
                                }
                            } finally {
                                // Closed in finally so that a throwing column lookup does not
                                // leave the cursor open.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Callbacks in the order the manager raises them: onStart from the progress observer on an io
     * thread, onProgressDone from the completion broadcast, and onInstalled from the package
     * broadcast.
     */
    public interface DownloadListener2 {
        /** 已开始下载*/
        void onStart();
        /** 下载完成*/
        void onProgressDone();
        /** 已经安装*/
        void onInstalled();
    }
}
