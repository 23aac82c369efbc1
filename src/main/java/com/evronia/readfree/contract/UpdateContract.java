/*
 * An update view with one call for a package that is ready and one for version info, and a
 * presenter that offers only destroy.
 */
package com.evronia.readfree.contract;

import com.evronia.readfree.model.UpdateInfo;

/**
 * 应用更新
 */
public interface UpdateContract {

    interface UpdateView {
        /**
         * 已下载好的新版本
         *
         * @param apkPath 安装包路径
         */
        void showUpdate(UpdateInfo info, String apkPath);

        /**
         * 服务器上的最新版本
         */
        void showVersionInfo(UpdateInfo info);
    }

    interface Presenter {
        void destroy();
    }
}
