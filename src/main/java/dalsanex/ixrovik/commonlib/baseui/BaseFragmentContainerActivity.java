/*
 * Single-fragment host screen. After the base setup it inflates a container layout, sets up the
 * status bar, finds the title bar and places the subclass fragment in the container.
 */
package dalsanex.ixrovik.commonlib.baseui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

public abstract class BaseFragmentContainerActivity extends BaseActivity {
    protected TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment_container);
        DisplayUtils.initStatusBar(this, true);

        titleBar = (TitleBarView) findViewById(R.id.title_bar);

        // Runs on every onCreate, including recreation, so a fresh createFragment result replaces
        // whatever fragment was restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frg_container, createFragment())
                .commit();
    }

    // 放入容器中显示的Fragment
    public abstract Fragment createFragment();
}
