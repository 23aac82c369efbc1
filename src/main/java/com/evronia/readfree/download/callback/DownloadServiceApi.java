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

	/**
	 * Same as startDownloadWithIndex.
	 */
	void startDownload(long fileId, int i);

	/**
	 * Same as getActiveCount.
	 */
	int getDownloadingCount();

	/**
	 * Stops and drops the tasks of these files without saving a status; the caller removes their
	 * records and files.
	 */
	void deleteDownloads(List<Long> fileIds);
}
