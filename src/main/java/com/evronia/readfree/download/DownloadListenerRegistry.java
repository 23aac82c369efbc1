/*
 * Keeps the process-wide list of download listeners and sends each download report to all of them.
 * DownloadService persists a Download through saveDownload and then reports it with notifyStatus
 * or notifyListeners. DownloadServiceConnector adds listeners on register and removes them on
 * unregister.
 */
package com.evronia.readfree.download;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.download.callback.DownloadListener2;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.Path;

import java.util.ArrayList;
import java.util.List;

public class DownloadListenerRegistry {

	public static DownloadListenerRegistry instance;
	private List<DownloadListener2> listeners = null;

	public static DownloadListenerRegistry getInstance() {
		if (instance == null) {
			instance = new DownloadListenerRegistry();
		}
		return instance;
	}

	public DownloadListenerRegistry() {
		listeners = new ArrayList<DownloadListener2>();
	}


	/**
	 * DownloadService calls this before every notification it sends, so the stored record is
	 * updated before listeners hear of it.
	 */
	public void saveDownload(Download download) {
		ReadDataStore.getInstance().saveDownload(download);
	}

	public void notifyStatus(Download download) {
		// Integer.MIN_VALUE with a null entity list marks a status-only report. The counts
		// DownloadTask passes through onProgress are always at least 1.
		notifyListeners(download, null, Integer.MIN_VALUE);
	}

//	notification download status

	public void notifyListeners(Download download, Path.EntityList entityList, int downedCount) {
		if (!listeners.isEmpty()) {
			for (DownloadListener2 lis : listeners) {
				lis.onProgress(download, entityList, downedCount);
			}
		}
	}

//	whether the listener is registered

	public boolean containsListener(DownloadListener2 listener) {
		if (!listeners.isEmpty()) {
			for (DownloadListener2 existListener : listeners) {
				// Matches by reference, so only the same listener object counts, not an equal one.
				if (existListener == listener) {
					return true;
				}
			}
		}
		return false;
	}

//	registration listener

	public void addListener(DownloadListener2 snsDownloadListener) {
		// No duplicate check is made, so a listener added twice receives every report twice.
		listeners.add(snsDownloadListener);
	}

//	delete listener

	public void removeListener(DownloadListener2 snsDownloadListener) {
		// List.remove drops only the first entry equal to the argument.
		listeners.remove(snsDownloadListener);
	}
}
