/*
 * A view that shows the info of one package, and a presenter that loads a package by id and can be
 * destroyed.
 */
package com.evronia.readfree.contract;

import com.evronia.readfree.model.ReadPackageInfo;

/**
 * 阅读套餐页
 */
public interface ReadPackageContract {

    interface ReadPackageView {
        void showPackage(ReadPackageInfo info);
    }

    interface ReadPackagePresenter {
        void loadPackage(long packageId);

        void destroy();
    }
}
