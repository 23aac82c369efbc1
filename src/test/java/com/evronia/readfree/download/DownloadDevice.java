package com.evronia.readfree.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.evronia.readfree.download.wrapper.DownloadService;

import dalsanex.ixrovik.commonlib.utils.StoragePaths;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What a device gives the download service and Robolectric does not by itself: mounted storage with
 * free room, and binding that reaches the app's own DownloadService.
 */
public final class DownloadDevice {

    private DownloadDevice() {
    }

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(new File(StoragePaths.getReaderDownloadDir()), 100_000, 100_000, 100_000);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class), service.onBind(null));
    }
}
