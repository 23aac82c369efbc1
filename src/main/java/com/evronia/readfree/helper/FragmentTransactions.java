/*
 * Static fragment helpers. Each transaction method begins and commits its own transaction with
 * commit(), which runs later rather than immediately. newFragment creates fragments by reflection.
 */
package com.evronia.readfree.helper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dalsanex.ixrovik.commonlib.baseui.BaseFragment;

public class FragmentTransactions {

    /**
     * cls.newInstance() needs an accessible no-argument constructor. Any reflection failure is
     * rethrown as RuntimeException.
     */
    public static BaseFragment newFragment(Class<? extends BaseFragment> cls, Bundle args) {
        try {
            BaseFragment fragment = cls.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void showFragment(FragmentManager fm, Fragment fragment) {
        fm.beginTransaction().show(fragment).commit();
    }

    public static void hideFragment(FragmentManager fm, Fragment fragment) {
        fm.beginTransaction().hide(fragment).commit();
    }

    /**
     * Only this method ignores a null fragment; the other helpers pass it straight to the
     * transaction.
     */
    public static void replaceFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        fragmentManager.beginTransaction().replace(containerViewId, fragment).commit();
    }

    public static void addFragment(FragmentManager fm, int containerViewId, Fragment fragment) {
        fm.beginTransaction().add(containerViewId, fragment).commit();
    }

}
