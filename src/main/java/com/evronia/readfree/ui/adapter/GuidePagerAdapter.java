/*
 * Builds one guide page per resource id, each a fresh fragment told which resource to show and
 * whether it is the last page.
 */
package com.evronia.readfree.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evronia.readfree.ui.fragment.GuideFragment;

public class GuidePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private int[] resIds;

    public GuidePagerAdapter(FragmentManager fm, int[] mResIds) {
        super(fm);
        this.resIds = mResIds;
    }

    @Override
    public Fragment getItem(int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("need_to_show_res", resIds[position]);
        // Only the final page gets the flag: with 3 ids, position 2 is true while 0 and 1 are
        // false.
        bundle.putBoolean("is_show_enter_button",position==getCount()-1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return resIds == null ? 0 : resIds.length;
    }
}
