/*
 * Lets a DownloadTask report its lifecycle back to DownloadService. The service implements it to
 * update the Download record, notify listeners and drop finished tasks.
 */
package com.evronia.readfree.download.callback;

import com.evronia.readfree.download.wrapper.DownloadTask;

/**
 * Download task execution status callback
 *
 * @see com.evronia.readfree.download.wrapper.DownloadService
 */
public interface DownloadTaskCallback {

    void onStart(DownloadTask task);

    void onProgress(DownloadTask task, Object obj, int num);

    void onPause(DownloadTask task);

    void onComplete(DownloadTask task);

    void onError(DownloadTask task);

    void onStopAll(DownloadTask task);

}
