/*
 * Adds selection by index on top of TabLayout; the three constructors only pass through to its
 * matching ones.
 */
package dalsanex.ixrovik.widget.tab.dachshund;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout used for the column and detail tabs.
 */
public class DachshundTabLayout extends TabLayout {

    public DachshundTabLayout(Context context) {
        super(context);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 选中第 position 个标签；updateIndicator 为 true 时指示器随之移动。没有该标签时不做处理。
     */
    public void a(int position, boolean updateIndicator) {
        // getTabAt returns null for a position outside the current tabs, for example any index on
        // an empty layout.
        Tab tab = getTabAt(position);
        if (tab != null) {
            // This selects the tab through TabLayout itself, so its selection listeners run as on
            // a tap.
            selectTab(tab, updateIndicator);
        }
    }
}
