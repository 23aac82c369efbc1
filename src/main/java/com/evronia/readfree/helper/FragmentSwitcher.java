/*
 * Switches one container between the fragments of a fixed list. It shows the chosen one and hides
 * the rest, adding each fragment on its first show under a tag equal to its simple class name.
 * Because the tag comes from the class, the list should hold at most one fragment per class.
 */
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
        // The caller's list is kept by reference, so later changes to it affect showFragment.
        this.fragments = fragments;
        setup();
    }

    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            String tag = fragment.getClass().getSimpleName();
            Fragment addedFrag = fragmentManager.findFragmentByTag(tag);
            if (i == index) {
                // A fragment counts as added only when it reports isAdded and its tag is found.
                // Otherwise it is added to the container now.
                if (fragment.isAdded() && addedFrag != null) {
                    transaction.show(fragment);
                } else {
                    transaction.add(containerId, fragment, tag).show(fragment);
                }
            } else {
                if (fragment.isAdded() && addedFrag != null) {
                    transaction.hide(fragment);
                }
            }
        }
        // Pending transactions are executed at once, so the fragments are shown or hidden before
        // currentIndex changes. An index outside the list hides every added fragment and shows
        // none.
        transaction.commit();
        fragmentManager.executePendingTransactions();
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void setup() {
    }

}
