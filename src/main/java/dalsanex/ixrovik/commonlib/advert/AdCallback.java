/*
 * Callback interface with a single no-argument method, onDone, for signalling completion.
 */
package dalsanex.ixrovik.commonlib.advert;

public interface AdCallback {
    void onDone();
}
