/*
 * Callback for download reports. A status-only report passes a null entity list and
 * Integer.MIN_VALUE as its count.
 */
package com.evronia.readfree.download.callback;

import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.Path;

public interface DownloadListener2 {
	void onProgress(Download download, Path.EntityList entityList, int count);
}
