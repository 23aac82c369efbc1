/*
 * A multi-module view and a module presenter typed to it; neither adds calls of its own.
 */
package com.evronia.readfree.contract;

import dalsanex.ixrovik.commonlib.baseui.contract.MultiModuleContract;

/**
 * 作者书籍列表
 */
public interface ListPageContract {

    interface ListPageView extends MultiModuleContract.ModuleView {
    }

    interface ListPagePresenter extends MultiModuleContract.ModulePresenter<ListPageView> {
    }
}
