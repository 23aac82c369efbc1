/*
 * Wipes the reader's local data: three ReadDataStore clears, the whole reader download directory
 * tree, and three ReaderPrefs keys. After this, a later sync starts with no stored times or
 * reference id.
 */
package com.evronia.readfree.helper;

import dalsanex.ixrovik.commonlib.utils.StoragePaths;

import com.evronia.readfree.dao.ReadDataStore;

public class LocalDataCleaner {

    public static void clearLocalData() {
        ReadDataStore.getInstance().clearDetails();
        ReadDataStore.getInstance().clearBookStacks();
        ReadDataStore.getInstance().clearHistories();
        FileUtils.deleteRecursively(StoragePaths.getReaderDownloadDir());

        ReaderPrefs.remove("pref_collect_h_sync_time");
        ReaderPrefs.remove("pref_collect_b_sync_time");
        ReaderPrefs.remove("pref_sync_history_referid");
    }

}
