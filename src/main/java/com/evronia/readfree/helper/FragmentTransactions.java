package com.evronia.readfree.helper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dalsanex.ixrovik.commonlib.baseui.BaseFragment;

public class FragmentTransactions {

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
        fm.a().c(fragment).d();
    }

    public static void hideFragment(FragmentManager fm, Fragment fragment) {
        fm.a().b(fragment).d();
    }

    public static void replaceFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        fragmentManager.a().b(containerViewId, fragment).d();
    }

    public static void addFragment(FragmentManager fm, int containerViewId, Fragment fragment) {
        fm.a().a(containerViewId, fragment).d();
    }

}
