package com.evronia.readfree.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    private FragmentManager fragmentManager;
    private int containerId;
    private int currentIndex;
    private ArrayList<Fragment> fragments;

    public FragmentSwitcher(FragmentManager fm, int containerViewId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fm;
        this.containerId = containerViewId;
        this.fragments = fragments;
        setup();
    }

    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.a();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            String tag = fragment.getClass().getSimpleName();
            Fragment addedFrag = fragmentManager.a(tag);
            if (i == index) {
                if (fragment.isAdded() && addedFrag != null) {
                    transaction.c(fragment);
                } else {
                    transaction.a(containerId, fragment, tag).c(fragment);
                }
            } else {
                if (fragment.isAdded() && addedFrag != null) {
                    transaction.b(fragment);
                }
            }
        }
        transaction.d();
        fragmentManager.b();
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void setup() {
    }

}
