/*
 * Asks the user to confirm a file download and then queues the URL from the "url" extra with the
 * system DownloadManager. The activity only hosts that dialog. It finishes at once when no URL is
 * given, after the confirm button starts the download, and whenever the dialog is dismissed. Each
 * queued download id is handed to a shared DownloadCompleteReceiver.
 */
package com.evronia.readfree.ui.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.publish.DownloadCompleteReceiver;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogButton;

import com.evronia.readfree.R;

public class DownloadApkActivity extends BaseActivity {

    String downloadUrl;
    String appId;
    String conversionLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_apk);
        DisplayUtils.applyStatusBarStyle(this, false, true, true);

        Bundle bundle = getIntent().getExtras();
        // Each field is set only when its key is present and stays null otherwise; getExtras must
        // return a bundle here.
        if (bundle.containsKey("url")) {
            downloadUrl = bundle.getString("url");
        }
        if (bundle.containsKey("id")) {
            appId = bundle.getString("id");
        }
        if (bundle.containsKey("gdt_conversion_link")) {
            conversionLink = bundle.getString("gdt_conversion_link");
        }

        // A missing or empty URL closes the screen and returns before any dialog is built.
        if (StringUtils.isNullOrEmpty(downloadUrl)) {
            finish();
            return;
        }

        Dialog dialog = new CommonDialog.MessageBuilder(this).
                setTitleRes(R.string.download_dialog_title)
                .setMessageRes(R.string.download_dialog_message)
                .addEmptyButton(R.string.download_dialog_cancle_text)
                .addButton(R.string.download_dialog_sure_text, new DialogButton.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        startDownload();
                        finish();
                    }
                })
                .create();
        // Any dismissal, including the empty cancel button, finishes the activity, so no screen is
        // left behind the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    protected void startDownload() {
        enqueueDownload(downloadUrl);
    }

    private void enqueueDownload(String url) {
        // The application context is used because this activity finishes right after
        // startDownload.
        Context context = AppContext.getApplication();
        DownloadCompleteReceiver downloadCompleteReceiver = DownloadCompleteReceiver.getInstance(context);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download may use mobile data or Wi-Fi; roaming is turned off below.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        // Takes the last path segment and then drops any query: "a/b/app.apk?v=2" gives
        // "app.apk?v=2" and then "app.apk".
        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        try {
            if (filename.contains("?")) {
                filename = filename.split("\\?")[0];
            }
            request.setTitle(filename);
            request.setAllowedOverRoaming(false);
            // Saves into the app's own external Downloads folder under the derived file name.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, filename);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The id returned by enqueue is registered with the receiver, which is shared as a
            // single instance across the app.
            long id = downloadManager.enqueue(request);
            downloadCompleteReceiver.addDownloadId(id);
        } catch (Exception ignore) {
        }
    }

}
