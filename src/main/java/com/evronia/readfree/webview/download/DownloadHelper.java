/*
 * Downloads files offered by a WebView through the system DownloadManager and, when a finished
 * download is an APK, opens the package installer on it. setupDownloadListener must run first. It
 * obtains the DownloadManager that startDownload enqueues to and registers the completion
 * receiver, which unregister later removes. startDownload records the id and file name of the
 * latest request in fields the receiver reads, so only the most recent download is followed.
 */
package com.evronia.readfree.webview.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;

import java.io.File;

public class DownloadHelper {

    private Context context;
    private DownloadManager downloadManager;
    /**
     * Id of the latest enqueued request; the receiver ignores completions for any other id,
     * including an earlier download that finishes later.
     */
    private long downloadId;
    /**
     * Name, without query string, under which the file is saved; on Android N and later the
     * receiver rebuilds the file path from it.
     */
    private String fileName;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (downId != downloadId) {
                return;
            }
            DownloadManager dManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            Cursor c = dManager.query(query);
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Failed or still-pending downloads end here without any feedback.
                if (DownloadManager.STATUS_SUCCESSFUL != status) {
                    return;
                }
                String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // Only APKs trigger the installer; other file types stay in the download folder.
                if (uriString != null && uriString.endsWith(".apk")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setAction(Intent.ACTION_VIEW);
                    // From Android N a raw file URI cannot be handed to another app, so a content
                    // URI is built through the FileProvider. Its authority is the process name
                    // plus ".fileprovider", and getUriForFile throws unless a provider with that
                    // authority covers the external downloads dir.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
                        File file = new File(path, fileName);
                        Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".fileprovider", file);
                        //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        i.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
                    }
                    // NEW_TASK lets the helper's context start the installer even when that
                    // context is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DownloadHelper.this.context.startActivity(i);
                }
            }
        }

    };

    public DownloadHelper(Context context) {
        this.context = context;
    }

    public void setupDownloadListener(WebView webView) {
        downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadReceiver, filter);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Only the url is passed on; the user agent, content disposition and MIME type
                // reported by the WebView are dropped.
                startDownload(null, url);
            }
        });
    }

    public void startDownload(String userAgent, String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }

        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request downLoadRequest = new DownloadManager.Request(
                downloadUri);
        downLoadRequest
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                        | DownloadManager.Request.NETWORK_WIFI);
        this.fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        try {
            String titleName = this.fileName;
            if (fileName.indexOf("?") != -1) {
                titleName = this.fileName.split("\\?")[0];
            }
            // the saved file carries the name without the query part
            this.fileName = titleName;
            downLoadRequest.setTitle(titleName);
            downLoadRequest.setAllowedOverRoaming(false);
            // Saving into the app's own external files dir matches the path the receiver rebuilds
            // on Android N and later.
            downLoadRequest.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, titleName);
            downLoadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // If setupDownloadListener has not run, downloadManager is null; the resulting
            // exception is caught below, so no download starts and no toast shows.
            downloadId = downloadManager.enqueue(downLoadRequest);
            ToastUtils.showToastRes(R.string.webview_downLoading_tip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow setupDownloadListener, because unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    public void unregister() {
        context.unregisterReceiver(downloadReceiver);
    }
}
