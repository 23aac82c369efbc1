/*
 * Keeps a local store of adverts in step with each server fetch, deletes the cached image or video
 * files of dropped adverts, and pre-downloads the material for adverts that are kept.
 * refreshAdverts either merges the fetched list into the database or, when the list is empty,
 * removes every stored advert of the given types. Both paths run on the RxJava io scheduler and
 * return at once. loadAdverts reads the stored type 3 adverts back in the background and hands
 * them to a callback on the main thread. One shared instance holds the pending load subscription
 * until release drops it.
 */
package com.evronia.readfree.helper;

import android.util.Log;

import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.FileUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.Md5Utils;
import dalsanex.ixrovik.commonlib.utils.StorageUtils;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import com.evronia.readfree.data.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * description: 广告数据缓存处理类，负责广告的本地存储以及图片、视频素材的预下载
 */
public class AdvertPageHelper {
    /**
     * Shared instance. It is set to null by release, so the next getInstance call creates a fresh
     * helper.
     */
    private static AdvertPageHelper instance;
    /**
     * Subscription from the latest loadAdverts call, kept so that release can dispose it.
     */
    private DisposableObserver<List<AdvertInfo>> loadObserver;

    public static AdvertPageHelper getInstance() {
        // The instance is created lazily. The second null check inside the class lock stops two
        // threads that both saw null from each creating a helper.
        if (instance == null) {
            synchronized (AdvertPageHelper.class) {
                if (instance == null) {
                    instance = new AdvertPageHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 刷新广告
     */
    public void refreshAdverts(List<AdvertInfo> adverts, final List<Integer> types) {
        // A null or empty fetch counts as "no adverts of these types any more", so the stored ones
        // are removed instead of merged.
        if (!ListUtils.isEmpty(adverts)) {
            // 1.存入数据库
            syncAdvertsToDb(adverts, types);
        } else {
            deleteAdvertsByTypes(types);
        }
    }

    /**
     * 全量或增量更新
     *
     * @param adverts 当前拉取到的广告数（列表）
     */
    private void syncAdvertsToDb(final List<AdvertInfo> adverts, final List<Integer> types) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Copy of the fetched list. The code below narrows the caller's list in place, and
                // this copy restores it before saving.
                List<AdvertInfo> adverts1 = new ArrayList<>(adverts);
                List<AdvertInfo> list = AdvertDatabase.getInstance().queryAdverts(types);
                // When nothing of these types is stored yet, the merge is skipped and the whole
                // fetched list is saved.
                if (!ListUtils.isEmpty(list)) {
                    // 交集
                    adverts.retainAll(list);
                    // 差集
                    list.removeAll(adverts);
                    for (AdvertInfo info : list) {
                        LogUtil.log(Log.ERROR, "AdvertPageHelper", "差集：" + info.id + "->" + info.title + "->" + info.cover);
                        // Cached material is removed here only for types 3, 38 and 72. The
                        // database row is deleted for every type.
                        if (info.type == 3
                                || info.type == 38
                                || info.type == 72) {
                            // 删除缓存的文件
                            String imgPath;
                            // Material type 1 was cached under its video URL and anything else
                            // under its cover, so the same URL is chosen to rebuild the cache
                            // path.
                            if (info.materialType == 1) {
                                imgPath = info.videoUrl;
                            } else {
                                imgPath = info.cover;
                            }
                            String path = AdvertPageUtils.getCachedAdvertPath(imgPath);
                            StorageUtils.deleteFile(path);
                        }
                        AdvertDatabase.getInstance().deleteAdvert(info.id);
                    }
                    // Restores the full fetched list, so every fetched advert is saved and checked
                    // for download, not only the ones already stored.
                    adverts.clear();
                    adverts.addAll(adverts1);
                    adverts1.clear();
                }
                // 保存至本地
                AdvertDatabase.getInstance().saveAdverts(adverts);
                // 下载图片素材
                downloadAdvertRes(adverts);
            }

        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 删除本地对应类型的广告及其缓存文件
     */
    private void deleteAdvertsByTypes(final List<Integer> types) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Each stored advert of the given types is removed from the database, together
                // with the file cached for its video or cover URL.
                List<AdvertInfo> list = AdvertDatabase.getInstance().queryAdverts(types);
                if (!ListUtils.isEmpty(list)) {
                    for (AdvertInfo info : list) {
                        AdvertDatabase.getInstance().deleteAdvert(info.id);
                        String imgPath;
                        if (info.materialType == 1) {
                            imgPath = info.videoUrl;
                        } else {
                            imgPath = info.cover;
                        }
                        String path = AdvertPageUtils.getCachedAdvertPath(imgPath);
                        com.evronia.readfree.helper.FileUtils.deleteFile(new File(path));
                    }
                }
            }

        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 下载广告的资源文件
     *
     * @param adverts 广告素材
     */
    @SuppressWarnings("ConstantConditions")
    private void downloadAdvertRes(List<AdvertInfo> adverts) {
        // For each advert this picks a URL, skips the download if the file is already cached, and
        // otherwise requests a size-specific variant of the URL. The file is named by the hash of
        // the plain URL, which is the same key that getCachedAdvertPath uses for the existence
        // check.
        for (AdvertInfo info : adverts) {
            // 仅在 WiFi 或配置允许的 4G 网络下下载视频素材，否则下载封面
            int materialType = info.materialType;
            int sourceType = info.sourceType;
            int type = info.type;
            // The network type and the online switch are read again for every advert in the loop.
            int netType = NetworkUtils.getNetType(AppContext.getApplication());
            int can4GDownVideo = NumberParser.parseInt(AlyFacade.getPreferenceConfig(AppContext.getApplication(), "param_4g_can_down_video_ad"));

            // Adverts with source type 1 and type 73 are not downloaded ahead of time here.
            if ((sourceType == 1) || (type == 73)) {
                continue;
            }

            String url = "";
            // Because && binds before ||, this reads: net type 1, or net type 4 with the config
            // value 0. In every other case, including a video advert, the cover is fetched.
            if (materialType == 1 && (netType == 1 || netType == 4 && can4GDownVideo == 0)) {
                url = info.videoUrl;
            } else {
                url = info.cover;
            }

            // 资源文件已经存在，就不再重复下载
            if (FileUtils.fileExists(AdvertPageUtils.getCachedAdvertPath(url))) continue;

            String fileUrl;
            // Types 38 and 72 use fixed size tags. Every other type takes a tag worked out from
            // the screen and the fullScreen flag: a video advert uses the image table and any
            // other advert uses the banner table.
            if (info.type == 38) {
                fileUrl = DisplayUtils.insertBeforeExtension(url, "_216x216");
            } else if (info.type == 72) {
                fileUrl = DisplayUtils.insertBeforeExtension(url, "_690x388");
            } else {
                String imgSuffix = materialType == 1 ?
                        AdvertPageUtils.getImageSizeSuffix(info.fullScreen == 0) :
                        AdvertPageUtils.getBannerSizeSuffix(info.fullScreen == 0);

                fileUrl = DisplayUtils.insertBeforeExtension(url, imgSuffix);

            }

            // The request goes to the suffixed URL, but the saved name is md5 of the unsuffixed
            // URL.
            ApiClient.downloadApkSilently(fileUrl, StoragePaths.getAdDir(), Md5Utils.md5(url));
            LogUtil.log(Log.ERROR, "AdvertPageHelper", "downloadAdvertRes:" + info.id + "->" + fileUrl);
        }
    }

    public void loadAdverts(final LoadCallback callback) {
        loadObserver = Observable.create(new ObservableOnSubscribe<List<AdvertInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<AdvertInfo>> e) throws Exception {
                        // Only type 3 adverts are loaded here.
                        List<AdvertInfo> list = AdvertDatabase.getInstance().queryAdverts(Collections.singletonList(3));
                        if (!ListUtils.isEmpty(list)) {
                            e.onNext(list);
                            e.onComplete();
                        } else {
                            if (!e.isDisposed()) {
                                // An empty result is signalled as an error, so callers receive
                                // onFailure rather than an empty success.
                                e.onError(new Throwable());
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<AdvertInfo>>() {
                    @Override
                    public void onNext(List<AdvertInfo> list) {
                        deliverAdverts(list);
                    }

                    private void deliverAdverts(List<AdvertInfo> adverts) {
                        if (callback != null) {
                            callback.onSuccess(adverts);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public interface LoadCallback {
        void onFailure();

        void onSuccess(List<AdvertInfo> adverts);
    }

    /**
     * Clears the shared instance and disposes the pending load. A callback still waiting on that
     * load receives nothing.
     */
    public void release() {
        instance = null;
        if (loadObserver != null && !loadObserver.isDisposed()) {
            loadObserver.dispose();
        }
    }
}
