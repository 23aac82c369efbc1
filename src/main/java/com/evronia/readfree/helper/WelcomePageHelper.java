/*
 * Keeps the stored welcome pages in step with a new list and fetches missing images, all on an IO
 * thread. Pages in both lists are kept in their old order; old pages missing from the new list
 * have their image deleted and are passed to markAsRead; new pages are appended. The merged list
 * is saved and icons not on disk are downloaded.
 */
package com.evronia.readfree.helper;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.FileUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.Md5Utils;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.model.WelPageInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WelcomePageHelper {
    private static WelcomePageHelper instance;

    /**
     * Lazily created; clearInstance drops it, so the next call builds a new one.
     */
    public static WelcomePageHelper getInstance() {
        if (instance == null) {
            synchronized (WelcomePageHelper.class) {
                if (instance == null) {
                    instance = new WelcomePageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 清除单例
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * 保存广告页
     */
    public void saveWelPages(final List<WelPageInfo> list) {
        // Changes the caller's list in place: it ends as the kept pages followed by the new ones.
        // Errors are only logged.
        Observable.create(
                new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        // Copy taken before list is changed, so the new pages can still be found
                        // after retainAll.
                        List<WelPageInfo> newList = new ArrayList<>(list);
                        List<WelPageInfo> oldList = ReadDataStore.getInstance().loadWelPages();
                        //差集
                        if (!ListUtils.isEmpty(oldList)) {
                            // Matching relies on WelPageInfo equality. Example: old [A, B], new
                            // [B, C]: list becomes [B], oldList [A] so A is deleted; the copy [B,
                            // C] minus [B] is [C], giving [B, C]. With no old pages the list is
                            // saved as given.
                            list.retainAll(oldList);
                            oldList.removeAll(list);
                            //删除不在新列表中的旧页面
                            for (WelPageInfo bean : oldList) {
                                LogUtil.log(
                                        6,
                                        "WelcomePageHelper",
                                        "\u5dee\u96c6\uff1a" + bean.id + "->" + bean.title + "->" + bean.icon);
                                com.evronia.readfree.helper.FileUtils.deleteRecursively(AdvertPageUtils.getExternalAdvertPath(bean.icon));
                                ReadDataStore.getInstance().markAsRead(bean.id);
                            }
                            newList.removeAll(list);
                            list.addAll(newList);
                            newList.clear();
                        }
                        ReadDataStore.getInstance().saveWelPages(list);
                        // Runs after the save on the same IO thread.
                        downloadIcons(list);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                LogUtil.log(6, "WelcomePageHelper", String.valueOf(t));
                            }
                        });
    }

    /**
     * 下载本地不存在的广告页图片
     */
    private void downloadIcons(List<WelPageInfo> mList) {
        for (WelPageInfo info : mList) {
            // The download URL gets the screen-size suffix inserted before the file extension, and
            // the file is named by the MD5 of the original icon URL.
            if (!FileUtils.fileExists(AdvertPageUtils.getExternalAdvertPath(info.icon))) {
                String sizeSuffix = AdvertPageUtils.getSplashSizeSuffix();
                String insertBeforeExtension = DisplayUtils.insertBeforeExtension(info.icon, sizeSuffix);
                ApiClient.downloadApkSilently(
                        insertBeforeExtension, StoragePaths.getWelcomeDir(), Md5Utils.md5(info.icon));
            }
        }
    }
}
