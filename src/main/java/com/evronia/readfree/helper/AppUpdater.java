/*
 * Checks for and downloads an app update, acting as the view that UpdatePresenter reports back to.
 * check() and start() each make a new presenter bound to this object. The presenter then delivers
 * results through showUpdate and showVersionInfo. showVersionInfo decides from shouldUpdate
 * whether to record the update info and fetch readfree.apk into the download dir. Otherwise it
 * removes that file and clears stored data. The single shared instance holds both the current
 * presenter and the last listener passed to check().
 */
package com.evronia.readfree.helper;

import android.text.TextUtils;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.model.UpdateInfo;
import com.evronia.readfree.contract.UpdateContract;
import com.evronia.readfree.presenter.UpdatePresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AppUpdater implements UpdateContract.UpdateView {

    public interface UpdateCallback {
        void onApkReady(UpdateInfo updateInfo, String apkPath);
    }

    /**
     * Created on first getInstance() call and kept for the life of the process, so listener and
     * updateTask persist between calls.
     */
    private static AppUpdater instance;
    private UpdatePresenter updateTask;
    private UpdateCallback listener;

    public static AppUpdater getInstance() {
        if (instance == null) {
            synchronized (AppUpdater.class) {
                if (instance == null) {
                    instance = new AppUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * The listener is stored before the presenter starts, so showUpdate can reach it. A later
     * check() call replaces both the listener and the presenter.
     */
    public void check(UpdateCallback listener) {
        this.listener = listener;
        updateTask = new UpdatePresenter(this);
        updateTask.checkUpdate();
    }

    public void start() {
        updateTask = new UpdatePresenter(this);
        updateTask.fetchLatestVersion();
    }

    @Override
    public void showUpdate(UpdateInfo info, String apkPath) {
        // With no prior check() call the listener is null and the result is dropped.
        if (listener != null) {
            listener.onApkReady(info, apkPath);
        }

    }

    @Override
    public void showVersionInfo(final UpdateInfo info) {
        try {
            if (shouldUpdate(info)) {
                // The store update runs asynchronously on an io scheduler thread. It may not have
                // finished when the file check and download below run.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        UpdateInfo oldInfo = ReadDataStore.getInstance().loadUpdateInfo();
                        if (oldInfo != null) {
                            // When stored info exists, its apkSize is carried into the new info
                            // before deleteUpdateInfo is called with the new info.
                            info.apkSize = oldInfo.apkSize;
                            ReadDataStore.getInstance().deleteUpdateInfo(info);
                        } else {
                            // clearBookStacks empties the update-info table
                            ReadDataStore.getInstance().clearBookStacks();
                            ReadDataStore.getInstance().saveUpdateInfo(info);
                        }
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
                // The download starts only when no file named readfree.apk is already present in
                // the download dir.
                if (!FileUtils.fileExists(StoragePaths.getAppDownloadDir(), "readfree.apk")) {
                    ApiClient.downloadApk(info.downUrl, StoragePaths.getAppDownloadDir(), "readfree.apk", info);
                }
            } else {
                // 已是当前版本时删除下载过的安装包
                if (info.intVersion == 105L) {
                    // removeFile declares throws Exception, which is why the whole body sits in
                    // the try block.
                    FileUtils.removeFile(StoragePaths.getAppDownloadDir(), "readfree.apk");
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            ReadDataStore.getInstance().clearBookStacks();
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three tests must pass. The third passes only when the preference config value parses to
     * 0; the default argument 1 fails it. For example, downUrl set, intVersion 106 and config "0"
     * yield true, while a config that falls back to 1 yields false.
     */
    private boolean shouldUpdate(UpdateInfo info) {
        return !TextUtils.isEmpty(info.downUrl)
                && (info.intVersion > 105L)
                && NumberParser.parseIntOrDefault(AlyFacade.getPreferenceConfig(AppContext.getApplication(), "event_app_need_update"), 1) == 0;
    }

    /**
     * Destroys the presenter and drops the reference, so a second call does nothing.
     */
    public void stop() {
        if (updateTask != null) {
            updateTask.destroy();
            updateTask = null;
        }
    }

}
