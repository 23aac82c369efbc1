/*
 * Single-method callback that is handed a Toast for the implementer to display.
 */
package dalsanex.ixrovik.commonlib.utils.toast;

import android.widget.Toast;

public interface ToastCallback {
    public void show(Toast toast);
}
