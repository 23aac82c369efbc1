/*
 * Cache contract: loadLocal returns stored JSON or null; onResult receives fresh JSON.
 */
package ixrovik.dalsanex.cache;

public interface CacheProcessor {
    String loadLocal(boolean cacheValid);

    void onResult(String json);
}
