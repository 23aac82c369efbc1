package dalsanex.ixrovik.widget.utils;

import android.util.Log;

/**
 * Logs each dialog show and dismiss under the dialog's name and title.
 */
public class DialogTracker {
    private static final String TAG = "DialogTracker";

    public static void trackShow(String name, String title) {
        Log.d(TAG, "show: " + name + " | " + title);
    }

    public static void trackDismiss(String name, String title) {
        Log.d(TAG, "dismiss: " + name + " | " + title);
    }
}
