/*
 * Reads and writes long values in a private SharedPreferences file that is opened on first use and
 * cached for later calls.
 */
package dalsanex.ixrovik.lib.aly.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * config preference based on SharedPreferences
 *
 */
public class PrefsHelper {
	private static SharedPreferences prefs = null;
	private static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			// The first caller's context opens the file, and later contexts are ignored.
			prefs = context.getSharedPreferences("dalsanex.ixrovik.newconfig", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static long getLong2(Context context, String name, long defaultVal) {
		return getPrefs(context).getLong(name, defaultVal);
	}

	public static void putLong(Context context, String name, long val) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong(name, val);
		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}
}
