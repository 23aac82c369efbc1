/*
 * Caches a raw JSON string under a key and stamps it with the current cache version when saving.
 */
package com.evronia.readfree.sync;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.model.Cache;

public class CacheSyncTask extends BaseSyncTask {
    /**
     * Key for both the lookup and the save.
     */
    private String cacheKey;

    public CacheSyncTask(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public String loadLocal(boolean cacheValid) {
        Cache cache = ReadDataStore.getInstance().loadCache(cacheKey);
        if (cache != null) {
            String data = null;
            long recVersion = DisplayUtils.getHourIndex(fontSize);
            // Stored data is returned when the caller declares the cache valid or its version
            // equals the current one; otherwise the result is null, as for a missing entry.
            if (cacheValid || cache.getVersion() == recVersion) {
                data = cache.getData();
            }
            return data;
        }
        return null;
    }

    @Override
    public void onResult(String json) {
        ReadDataStore.getInstance().saveCache(cacheKey, json, getCacheVersion());
    }
}
