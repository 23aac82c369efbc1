/*
 * Wraps the private SharedPreferences file DnsResolver uses for per-type ok flags, last chosen IPs
 * and fetch times. Booleans and strings are saved with apply, which returns before the disk write.
 * Longs use commit, which writes synchronously, so a fetch time is on disk when putLong returns.
 */
package ixrovik.dalsanex.dns;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsStore {

    private SharedPreferences prefs;

    public PrefsStore(Context context) {
        // Every instance opens the same named file, so values written through one resolver are
        // seen by all.
        prefs =  context.getSharedPreferences("dalsanex.ixrovik.config", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return prefs.getBoolean(name, defaultValue);
    }

    public String getString(String name, String defaultValue) {
        return prefs.getString(name, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor edtor = prefs.edit();
        edtor.putLong(key, value);
        edtor.commit();
    }

    public long getLong(String name, long defaultValue) {
        return prefs.getLong(name, defaultValue);
    }
}
