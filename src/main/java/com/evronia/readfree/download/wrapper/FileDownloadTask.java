/*
 * Downloads the file paths of a Download as a Runnable task. run() signals onStart, resolves the
 * paths with downloadSections, then calls the inherited checkAndDownload and turns its code into
 * one listener event. Any exception becomes onError.
 */
package com.evronia.readfree.download.wrapper;

import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.download.callback.DownloadTaskCallback;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.Path;
import com.evronia.readfree.model.Result;

import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask<T extends Download> extends DownloadTask<T> {

    public FileDownloadTask(DownloadTaskCallback callback, T download) {
        super(callback, download);
    }

    public FileDownloadTask(DownloadTaskCallback callback, T download, int batchSize) {
        super(callback, download, batchSize);
    }

    @Override
    public void run() {
        try {
            listener.onStart(this);
            int result = downloadSections();
            // Only 2 aborts here. downloadSections returns 0 even when every entry was removed for
            // needing a share.
            if (result == 2) {
                listener.onError(this);
                return;
            }

            int downRes = checkAndDownload();

            // 0 pauses, 1 completes, 2 errors and 3 stops all; any other code calls no listener.
            switch (downRes) {
                case 0:
                    listener.onPause(this);
                    break;
                case 1:
                    listener.onComplete(this);
                    break;
                case 2:
                    listener.onError(this);
                    break;
                case 3:
                    listener.onStopAll(this);
                    break;
            }
        } catch (Exception e) {
            listener.onError(this);
        }
    }

    protected int downloadSections() {
        List<Long> ids = new ArrayList<>();
        ids.add(1L);
        ids.add(-1L);
        // The status and message are stored on the Download before the entries are examined, so
        // they are set even when the list turns out empty.
        Result<Path> r = ReadFreeApi.getEntityPath(10, getDownload().getFileId(), 1, ids, 1);
        if (r != null) {
            Path data = r.data;
            if (data != null) {
                getDownload().setCode(data.status);
                getDownload().setMessage(data.msg);
                List<Path.EntityList> mInfoList = data.entityList;
                if (mInfoList != null && mInfoList.size() > 0) {
                    // Need-share entries are removed in place, and i-- steps back so the entry
                    // shifted into slot i is still checked. mInfoList is data.entityList itself,
                    // so setPaths receives the filtered list.
                    for (int i = 0; i < mInfoList.size(); i++) {
                        Path.EntityList mInfo = mInfoList.get(i);
                        if (mInfo.needShare()) {
                            mInfoList.remove(i);
                            i--;
                        }
                    }
                    getDownload().setCanDownCount(mInfoList.size());
                    getDownload().setPaths(data.entityList);
                    return 0;
                }
            } else {
                // Missing data records code 1, while a null Result sets no code; both cases return
                // 2.
                getDownload().setCode(1);
            }
        }
        return 2;
    }

    @Override
    public T getDownload() {
        return download;
    }

    @Override
    public void onFinish() {
        running = false;
    }
}
