/*
 * A multi-module view, whose module presenter is typed to it and adds a tab switch by ranking
 * type.
 */
package com.evronia.readfree.contract;

import dalsanex.ixrovik.commonlib.baseui.contract.MultiModuleContract;

/**
 * 排行榜书籍列表
 */
public interface HomeContract {

    interface HomeView extends MultiModuleContract.ModuleView {
    }

    interface HomePresenter extends MultiModuleContract.ModulePresenter<HomeView> {
        void selectTab(int rankType);
    }
}
