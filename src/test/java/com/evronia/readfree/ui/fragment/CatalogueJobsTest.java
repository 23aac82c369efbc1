package com.evronia.readfree.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.download.DownloadServiceConnector;
import com.evronia.readfree.download.wrapper.DownloadService;
import com.evronia.readfree.helper.ContentDecoder;
import com.evronia.readfree.helper.FileUtils;

import dalsanex.ixrovik.commonlib.utils.StoragePaths;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class CatalogueJobsTest extends AppTestBase {

    @Before
    public void device() {
        // The device: mounted storage with room, and the download service that binding reaches.
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(new File(StoragePaths.getReaderDownloadDir()), 100_000, 100_000, 100_000);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    @Test
    public void serviceDownload() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadServiceConnector.getInstance().register(app, (d, e, c) -> { });
        idleUntil(() -> DownloadServiceConnector.getInstance().getService() != null);
        DownloadServiceConnector.getInstance().getService().startDownload(1003);
        idleUntil(() -> ReadDataStore.getInstance().getStatus(1003) == 3);
        String text = ContentDecoder.getInstance().decode(FileUtils.buildTextPath("1003", "1"));
        assertTrue(text, text.length() > 10);
    }
}
