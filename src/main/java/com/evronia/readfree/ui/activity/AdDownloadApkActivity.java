/*
 * Takes over DownloadApkActivity's download step. Instead of downloading, it posts the download
 * URL, app id and conversion link as a StringTriple on the default EventBus for a subscriber to
 * handle.
 */
package com.evronia.readfree.ui.activity;

import android.os.Bundle;

import dalsanex.ixrovik.commonlib.utils.LogUtil;

import com.evronia.readfree.holder.StringTriple;

import org.greenrobot.eventbus.EventBus;

public class AdDownloadApkActivity extends DownloadApkActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startDownload() {
        LogUtil.log(6,"AdDownloadApkActivity","\u7f8e\u6570\u5e7f\u544aEventBus\u53d1\u9001\u6210\u529f");
        EventBus.getDefault().post(new StringTriple(downloadUrl, appId, conversionLink));
    }
}
