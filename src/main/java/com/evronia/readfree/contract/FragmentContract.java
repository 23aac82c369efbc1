/*
 * A multi-module view with no calls of its own, and a presenter that declares none.
 */
package com.evronia.readfree.contract;

import dalsanex.ixrovik.commonlib.baseui.contract.MultiModuleContract;

/**
 * 书城首页
 */
public interface FragmentContract {

    interface FragmentView extends MultiModuleContract.ModuleView {
    }

    interface FragmentPresenter {
    }
}
