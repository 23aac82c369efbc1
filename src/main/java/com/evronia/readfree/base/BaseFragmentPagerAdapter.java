/*
 * Pager adapter with a page count fixed at construction. Subclasses build each page in
 * createFragment, and getItem stores every created page in a position-keyed cache typed as T.
 */
package com.evronia.readfree.base;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * app base fragmentPagerAdapter
 */

public abstract class BaseFragmentPagerAdapter<T extends BaseMarker> extends FragmentPagerAdapter {

    private int fragmentCount = 0;
    private SparseArrayCompat<T> fragmentCache;

    public abstract Fragment createFragment(int position);

    public BaseFragmentPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        // The count never changes afterwards; getCount returns this value as given.
        fragmentCount = count;
        fragmentCache = new SparseArrayCompat<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Fragment getItem(final int position) {
        Fragment fragment = createFragment(position);
        // The cast is checked against T's erased bound at runtime, so createFragment must return
        // fragments that implement BaseMarker or a ClassCastException is thrown.
        fragmentCache.put(position, (T) fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentCount;
    }
}
