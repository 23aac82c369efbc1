package com.evronia.readfree.download.callback;

import java.util.List;

public interface DownloadServiceApi {
	void startDownload(long fileId);

    void startDownloadWithIndex(long fileId, int i);

    void startDownloads(List<Long> fileId, int i);

    void pauseDownload(long fileId);

    void pauseDownloads(List<Long> fileId);

	/**
	 * Counts files whose task has started and has not yet paused, completed or failed.
	 */
	int getActiveCount();
}
