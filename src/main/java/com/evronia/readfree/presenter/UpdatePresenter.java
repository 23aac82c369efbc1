/*
 * Checks for an app update that has already been downloaded, and asks the server for the latest
 * version, passing results to an UpdateView. checkUpdate goes on only when isApkReady passes. It
 * then reads the stored update info on the IO scheduler and shows it on the main thread if its
 * version number exceeds 105. Both streams are held in one CompositeDisposable that destroy
 * disposes, and failures are ignored without any view call.
 */
package com.evronia.readfree.presenter;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.model.UpdateAppInfo;
import com.evronia.readfree.model.UpdateInfo;
import com.evronia.readfree.contract.UpdateContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class UpdatePresenter implements UpdateContract.Presenter {
    private UpdateContract.UpdateView view;
    /**
     * Holds every subscription; once destroy disposes it, RxJava disposes anything added later at
     * once.
     */
    private CompositeDisposable disposables;

    public UpdatePresenter(UpdateContract.UpdateView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    public void checkUpdate() {
        if (!isApkReady()) return;
        disposables.add(Observable.create(new ObservableOnSubscribe<UpdateInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UpdateInfo> emitter) throws Exception {
                UpdateInfo updateInfo = ReadDataStore.getInstance().loadUpdateInfo();
                // With no stored info nothing is emitted, and the view is not called.
                if (updateInfo != null) {
                    emitter.onNext(updateInfo);
                    emitter.onComplete();
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<UpdateInfo>() {
            @Override
            public void onNext(UpdateInfo updateInfo) {
                handleUpdateInfo(updateInfo);
            }

            private void handleUpdateInfo(UpdateInfo updateInfo) {
                // Only versions above 105 trigger the prompt. The view gets the info together with
                // the full path of readfree.apk in the app download dir.
                if (updateInfo.intVersion > 105L) {
                    view.showUpdate(updateInfo, StoragePaths.getAppDownloadDir() + "readfree.apk");
                }
            }

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onComplete() {}
        }));
    }

    public void fetchLatestVersion() {
        disposables.add(ApiClient.getAppUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UpdateAppInfo>() {
                    @Override
                    public void onNext(UpdateAppInfo updateAppInfo) {
                        handleAppInfo(updateAppInfo);
                    }

                    private void handleAppInfo(UpdateAppInfo updateAppInfo) {
                        // The version is shown only for status 0 with a non-null version; other
                        // responses and errors leave the view untouched.
                        if (updateAppInfo != null && updateAppInfo.status == 0
                                && updateAppInfo.version != null) {
                            view.showVersionInfo(updateAppInfo.version);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {}
                }));
    }

    @Override
    public void destroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * True only when readfree.apk exists, has a length above 0, and the remote config value
     * event_app_need_update parses to 0. The default 1 given to parseIntOrDefault blocks the
     * check.
     */
    private boolean isApkReady() {
        return FileUtils.fileExists(StoragePaths.getAppDownloadDir(), "readfree.apk")
                && FileUtils.fileLength(StoragePaths.getAppDownloadDir(), "readfree.apk") > 0
                && NumberParser.parseIntOrDefault(
                AlyFacade.getPreferenceConfig(AppContext.getApplication(),"event_app_need_update"), 1) == 0;
    }
}
