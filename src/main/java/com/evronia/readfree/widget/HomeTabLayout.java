/*
 * Builds a bottom bar of four tabs from layout_home_bottom, giving each tab its title and icon by
 * index and storing that index as the view tag. A tab click or setCurrentTab passes the index to
 * the FragmentSwitcher created in setTabData and marks only that tab as selected. Clicks also post
 * a FlagHolder on the default EventBus telling whether a tab other than the first was chosen.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evronia.readfree.R;
import com.evronia.readfree.helper.FragmentSwitcher;
import com.evronia.readfree.holder.FlagHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeTabLayout extends FrameLayout {

    /**
     * Index i picks both TAB_ICONS[i] and TAB_TITLES[i] for home_tab(i+1), so both arrays must
     * keep that order and hold four entries.
     */
    private static final int[] TAB_ICONS = new int[]{
            R.drawable.home_tab_shelf,
            R.drawable.home_tab_store,
            R.drawable.home_tab_classify,
            R.drawable.home_tab_account,
    };
    private static final String[] TAB_TITLES = new String[]{"书架", "书城", "分类", "我的"};

    private FragmentSwitcher fragmentChangeManager;
    private List<View> tabs;


    public HomeTabLayout(Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.layout_home_bottom, null);
        addView(view);
        initTabViews(view);
    }

    private void initTabViews(View view) {
        tabs = new ArrayList<>();
        tabs.add(view.findViewById(R.id.home_tab1));
        tabs.add(view.findViewById(R.id.home_tab2));
        tabs.add(view.findViewById(R.id.home_tab3));
        tabs.add(view.findViewById(R.id.home_tab4));
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            TextView tabText = tab.findViewById(R.id.home_tab_text);
            ImageView tabImage = tab.findViewById(R.id.home_tab_image);
            tabText.setText(TAB_TITLES[i]);
            tabImage.setImageResource(TAB_ICONS[i]);
            // The tag carries the position that the click listener reads back.
            tab.setTag(i);
            tab.setOnClickListener(onTabClickListener);
        }
    }

    /**
     * Before setTabData this does nothing, not even update the selection, unlike a tab click.
     */
    public void setCurrentTab(int position) {
        if (fragmentChangeManager != null) {
            fragmentChangeManager.showFragment(position);
            updateTabSelection(position);
        }
    }

    private View.OnClickListener onTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (fragmentChangeManager != null) {
                fragmentChangeManager.showFragment(position);
            }
            updateTabSelection(position);
            // For example tab 0 posts FlagHolder(false) and tab 2 posts FlagHolder(true).
            EventBus.getDefault().post(new FlagHolder(position != 0));
        }
    };

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = (i == position);
            tabs.get(i).setSelected(selected);
        }
    }

    public void setTabData(FragmentActivity activity, int id, ArrayList<Fragment> fragments) {
        // Each call replaces the switcher; no tab is shown until setCurrentTab or a click.
        fragmentChangeManager = new FragmentSwitcher(activity.getSupportFragmentManager(), id, fragments);
    }

    public int getCurrentTab() {
        // Reports 0 until setTabData has been called.
        return fragmentChangeManager != null ? fragmentChangeManager.getCurrentIndex() : 0;
    }


}
