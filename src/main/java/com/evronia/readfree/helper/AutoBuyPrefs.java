/*
 * Stores a per-book auto-buy state as an int in a private SharedPreferences file keyed by book id.
 * Unset reads 0, setAutoBuy writes 1 for off and 2 for on, and isAutoBuy is true only for 2.
 */
package com.evronia.readfree.helper;

import android.content.Context;
import android.content.SharedPreferences;

import dalsanex.ixrovik.commonlib.utils.AppContext;

public class AutoBuyPrefs {

    private static SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences("ixrovik.reader.autobuy", Context.MODE_PRIVATE);
    }

    public static void setAutoBuy(String bookId, boolean autoBuy) {
        saveState(bookId, autoBuy ? 2 : 1);
    }

    /**
     * The write is applied asynchronously, but a following getState in the same process already
     * sees it.
     */
    public static void saveState(String bookId, int state) {
        prefs().edit()
                .putInt(bookId, state)
                .apply();
    }

    public static int getState(String bookId) {
        return prefs().getInt(bookId, 0);
    }

    public static boolean isAutoBuy(String bookId) {
        return getState(bookId) == 2;
    }

}
