/*
 * Activity that only sets act_dlg_simple as its content when created and keeps no state.
 */
package dalsanex.ixrovik.widget.dialog;

import android.app.Activity;
import android.os.Bundle;

import dalsanex.ixrovik.widget.R;

public class SimpleDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dlg_simple);
    }
}
