/*
 * Watches download-complete broadcasts for IDs registered through addDownloadId. When such a
 * download finished successfully and its local URI ends in .apk, it launches the package installer
 * on the file. The instance, the pending ID list and the context used to start the installer are
 * all static. getInstance must therefore run before a broadcast arrives, and each later
 * getInstance call replaces that context.
 */
package dalsanex.ixrovik.commonlib.publish;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    private static DownloadCompleteReceiver instance;
    private static ArrayList<Long> pendingDownloadIds = new ArrayList<Long>();
    private static Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        try{
            // A missing extra defaults to 0. Any ID not registered returns early, so downloads
            // started elsewhere are ignored.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if(!pendingDownloadIds.contains(downId))
                return;

            // downId is a primitive long, which cannot narrow to an int index, so it is boxed and
            // removed by value; each registered ID is handled at most once.
            pendingDownloadIds.remove(downId);

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // Keeps the last path segment and drops any query; for example, a URI ending
                    // in /app.apk?v=2 gives app.apk.
                    String fileName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
                    if (fileName.contains("?"))
                        fileName = fileName.split("\\?")[0];

                    if (uriString != null && uriString.endsWith(".apk")) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setAction(android.content.Intent.ACTION_VIEW);
                        // From Android N on, file URIs may not be passed to another app. So the
                        // name is resolved inside this app's external Downloads directory and
                        // shared through a FileProvider whose authority is the process name plus
                        // .fileprovider, with read access granted to the installer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() ,fileName);
                            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".fileprovider", apkFile);
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        }else {
                            install.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
                        }
                        // NEW_TASK is needed because the start goes through a stored context that
                        // need not be an activity.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(install);
                    }
                }
            }

        }catch(Exception e){
            // Exceptions from the query, parsing or launch are printed and swallowed, so they do
            // not escape onReceive.
            e.printStackTrace();
        }

    }

    public void addDownloadId(Long downloadId){
        pendingDownloadIds.add(downloadId);
    }

    public static DownloadCompleteReceiver getInstance(Context context){
        appContext = context;
        if(instance == null){
            instance = new DownloadCompleteReceiver();
        }

        return instance;
    }
}
