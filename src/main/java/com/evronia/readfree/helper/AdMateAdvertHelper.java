/*
 * Fetches third-party adverts on a shared thread pool and hands them to a callback on the main
 * thread, then reports shows, clicks and download and install steps by sending GET requests to
 * each advert's tracking URLs. A click opens a deep link, an external viewer or the in-app web
 * view, or starts an APK download through the routed download page. For adverts whose source
 * matches sourceTag, the download link is first resolved through a JSON request. Each advert whose
 * download is routed is kept in advertMap under its third id, so onAdvertDownloadLinkEvent can
 * find it when the downloader reports progress. getInstance creates the static downloader and the
 * EventBus registration, and release undoes both and drops the singleton.
 */
package com.evronia.readfree.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert.ThirdAdvertInfo;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.net.HttpClientHolder;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;
import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;
import ixrovik.dalsanex.json.GsonHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.holder.StringTriple;
import com.evronia.readfree.model.AdMateAdvertDownLoadModel;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 美数广告Helper帮助类
 */
public class AdMateAdvertHelper {

    /**
     * Built lazily by getInstance and set back to null by release, so the next getInstance builds
     * a fresh instance, downloader and registration.
     */
    private static AdMateAdvertHelper instance = null;
    //请求广告的任务对象
    private io.reactivex.observers.DisposableObserver<List<ThirdAdvertInfo>> adRequest;
    /**
     * Target type values checked in handleClick: 1 starts a download, 0 opens a link.
     */
    private final int typeZero = 0;
    private final int typeOne = 1;
    //初始化ExecutorService,指定创建10个可重用固定线程集合
    private static ExecutorService executor = Executors.newFixedThreadPool(10);

    /**
     * Compared with getFrom(); adverts from this source get macro replacement, a resolved download
     * link and conversion-link reports.
     */
    private final String sourceTag = "GDT";
    /**
     * Static, but it is replaced each time getInstance builds a new instance; release only
     * unregisters its receivers.
     */
    private static AdDownloadManager downloader;
    /**
     * Maps third id to advert for adverts whose download was routed, so download callbacks can
     * reach their tracking URL lists; entries stay until release clears the map.
     */
    private Map<String, ThirdAdvertInfo> advertMap = new HashMap<>();

    /**
     * The method is synchronized, so two threads cannot both see null and build two instances, two
     * downloaders or two EventBus registrations.
     */
    public static synchronized AdMateAdvertHelper getInstance() {
        if (instance == null) {
            instance = new AdMateAdvertHelper();

            downloader = new AdDownloadManager(AppContext.getApplication());
            downloader.registerReceivers();
            EventBus.getDefault().register(instance);
            LogUtil.log(Log.ERROR, "AdMateAdvertHelper", "\u7f8e\u6570\u5e7f\u544aEventBus\u6ce8\u518c\u6210\u529f");
        }
        return instance;
    }

    /**
     * Asks ApiClient for up to advNum adverts of the given type on the pool and delivers on the
     * main thread: a non-empty list goes to onAdLoaded, while an empty result or any exception
     * from the call ends in onNoAd. The callback may be null.
     */
    public void requestAdvert(final AdvertInfo advertInfo, final int type, final int advNum, final AdvertCallback callback) {
        adRequest = Observable.create(new ObservableOnSubscribe<List<ThirdAdvertInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ThirdAdvertInfo>> e) throws Exception {
                String[] params = new String[1];
                // The request key joins id and thirdId with an underscore, e.g. id 12 and thirdId
                // 34 give "12_34".
                params[0] = advertInfo.id + "_" + advertInfo.thirdId;
                List<ThirdAdvertInfo> infos = ApiClient.getThirdAdverts(AppContext.getApplication(),
                        type, params,
                        AdvertPageUtils.emptyIfBlank(DeviceUtils.getAndroidId(AppContext.getApplication())),
                        AdvertPageUtils.emptyIfBlank(DeviceUtils.getMacAddress(AppContext.getApplication())),
                        AdvertPageUtils.emptyIfBlank(DeviceUtils.getSimOperatorCode()),
                        AdvertPageUtils.getNetworkType(AppContext.getApplication()),
                        SharedPrefsManager.getInstance().getString(SharedPrefsManager.PrefKeys.WEBVIEW_USER_AGENT_KEY, ""),
                        AdvertPageUtils.getThirdAdvertUrl(), advNum);
                // An empty or null list is signalled as an error so the observer routes it to
                // onNoAd.
                if (!ListUtils.isEmpty(infos)) {
                    e.onNext(infos);
                    e.onComplete();
                } else {
                    // Without this check, an error raised after release disposed the request would
                    // go to RxJava's global error handler instead of being dropped.
                    if (!e.isDisposed()) {
                        e.onError(new Throwable());
                    }
                }
            }
        }).subscribeOn(Schedulers.from(executor)).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<List<ThirdAdvertInfo>>() {

            @Override
            public void onNext(List<ThirdAdvertInfo> infos) {
                handleAdverts(infos);
            }

            @Override
            public void onError(Throwable e) {
                // Reached both for an empty result and for any exception thrown by the API call.
                if (callback != null)
                    callback.onNoAd();
            }

            @Override
            public void onComplete() {

            }

            public void handleAdverts(List<ThirdAdvertInfo> infos) {
                if (!ListUtils.isEmpty(infos)) {
                    if (callback != null) {
                        callback.onAdLoaded(infos);
                    }
                } else {
                    if (callback != null) {
                        callback.onNoAd();
                    }
                }
            }
        });

    }

    /**
     * 上报广告展示
     */
    public boolean reportShow(ThirdAdvertInfo advertInfo) {
        // Returns true when at least one monitor URL exists; the reports run asynchronously, so
        // true does not mean they succeeded.
        if (advertInfo != null) {
            //上报广告展示
            List<String> urls = advertInfo.getMonitorUrl();
            if (urls != null && urls.size() > 0) {
                reportUrls(urls, "onAdShow");
                return true;
            }
        }
        return false;
    }

    /**
     * 处理点击事件
     */
    public boolean handleClick(ThirdAdvertInfo advertInfo) {

        // Returns false for a null advert or one without click URLs, in which case nothing is
        // opened; otherwise true whatever the target type does.
        if (advertInfo != null) {
            boolean isGdt = sourceTag.equals(advertInfo.getFrom()); //如果广告来源是GDT
            //上报广告点击
            List<String> urls = advertInfo.getClickUrl();
            if (urls != null && urls.size() > 0) {
                reportUrls(urls, "onAdClick");
            } else {
                return false;
            }
            // Adverts from sourceTag need their link resolved by downloadApk; others go straight
            // to the download page with a randomly picked URL and no conversion link.
            if (advertInfo.getTargetType() == (typeOne)) {  //下载
                if (isGdt) {
                    this.downloadApk(advertInfo);
                } else {
                    String url = pickDownloadUrl(advertInfo);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("id", advertInfo.getThirdId());
                    ARouter.getInstance()
                            .build("/readfree/download/ad/apk")
                            .with(bundle)
                            .navigation();
                    // Stored under the same id sent in the bundle, so the download event handler
                    // can report start, finish and install for this advert.
                    advertMap.put(advertInfo.getThirdId(), advertInfo);
                }
            } else if (advertInfo.getTargetType() == (typeZero)) { //跳转
                // For sourceTag adverts the conversion link is hit once at click time, with any
                // macros it holds left as they are.
                if (isGdt) {
                    String gdtConversionLink = advertInfo.getGdtConversionLink();
                    reportUrl(gdtConversionLink, "click macroReplace");
                }
                boolean handleDeep = false;
                //尝试打开deeplink
                if (StringUtils.isNotNullOrEmpty(advertInfo.getDeepLink())) {
                    // If no app handles the URI, startActivity throws, handleDeep stays false and
                    // the code falls back to the link below; FLAG_ACTIVITY_NEW_TASK is needed
                    // because the start comes from the application context, not an Activity.
                    try {
                        Intent intent_deep = new Intent(Intent.ACTION_VIEW);
                        intent_deep.setData(Uri.parse(advertInfo.getDeepLink()));
                        intent_deep.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getApplication().startActivity(intent_deep);
                        handleDeep = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String dstlink = pickDownloadUrl(advertInfo);
                // deepLink未打开且没有下载链接时不处理
                if (!handleDeep && StringUtils.isNotNullOrEmpty(dstlink)) {
                    if (isGdt) {
                        try {
                            dstlink = replaceMacros(dstlink);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dstlink));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getApplication().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ARouter.getInstance()
                                .build("/readfree/webview")
                                .withString("id", advertInfo.getId())
                                .withString("name", advertInfo.getTitle())
                                .withString("url", dstlink)
                                .navigation();
                    }
                }
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * 宏替换
     */
    private String replaceMacros(String urlMacros) {
        // Replaces each of the four coordinate macros with -999, e.g. "x=__DOWN_X__&y=__UP_Y__"
        // becomes "x=-999&y=-999"; null in gives null out.
        if (urlMacros == null) {
            return null;
        }
        String macro1 = "__DOWN_X__";
        if (urlMacros.contains(macro1)) {
            urlMacros = urlMacros.replace(macro1, "-999");
        }
        String macro2 = "__DOWN_Y__";
        if (urlMacros.contains(macro2)) {
            urlMacros = urlMacros.replace(macro2, "-999");
        }
        String macro3 = "__UP_X__";
        if (urlMacros.contains(macro3)) {
            urlMacros = urlMacros.replace(macro3, "-999");
        }
        String macro4 = "__UP_Y__";
        if (urlMacros.contains(macro4)) {
            urlMacros = urlMacros.replace(macro4, "-999");
        }
        return urlMacros;
    }

    /**
     * 从广告Model里选择下载链接
     */
    public String pickDownloadUrl(ThirdAdvertInfo advertInfo) {
        // Returns "" for a null advert or an empty list; otherwise shuffles the list from getdUrl
        // in place and takes its first entry, so repeated calls can return different URLs.
        if (advertInfo == null) {
            return "";
        }
        List<String> urlList = advertInfo.getdUrl();
        if (urlList == null || urlList.size() == 0) {
            return "";
        }
        Collections.shuffle(urlList);
        String url = urlList.get(0);
        return url;
    }

    /**
     * For sourceTag adverts: GETs the picked URL, parses the body as a download model, puts the
     * returned clickid into the conversion link and routes to the download page with dstlink. If
     * no URL was picked, building the request throws and the failure ends in onError, which only
     * prints it.
     */
    private void downloadApk(final ThirdAdvertInfo advertInfo) {
        String urlStr = pickDownloadUrl(advertInfo);
        urlStr = replaceMacros(urlStr);
        final String url = urlStr;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                OkHttpClient mOkHttpClient = FreeFlowHelper.getOkHttpClient2(HttpClientHolder.getClient(), url);

                // Removing any Accept-Encoding set by the shared builder leaves OkHttp to
                // negotiate gzip itself and decompress the body before it is read as a string.
                Request request = HttpClientHolder.newRequestBuilder().get().url(url).removeHeader("Accept-Encoding").build();
                Response response = mOkHttpClient.newCall(request).execute();
                // A non-success status becomes an error, which only prints a stack trace; nothing
                // is routed.
                if (response != null && response.isSuccessful()) {
                    String result = response.body().string();
                    e.onNext(result);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {

                    @Override
                    public void onNext(String s) {
                       parseDownloadModel(s);
                    }

                    public void parseDownloadModel(String s) {
                            if (StringUtils.isNotNullOrEmpty(s)) {
                                AdMateAdvertDownLoadModel model = (AdMateAdvertDownLoadModel) new GsonHelper().fromJson(s, new TypeToken<AdMateAdvertDownLoadModel>() {
                                }.getType());
                                if (model != null && model.data != null) {
                                    AdMateAdvertDownLoadModel.AdMateAdvertDownLoadBean downloadBean = model.data;
                                    String gdtConversionLink = advertInfo.getGdtConversionLink();
                                    // The click id is put in only for sourceTag adverts when both
                                    // the link and clickid are non-empty; otherwise the link
                                    // passes on unchanged, possibly null.
                                    if (sourceTag.equals(advertInfo.getFrom())) {
                                        if (StringUtils.isNotNullOrEmpty(gdtConversionLink) && StringUtils.isNotNullOrEmpty(downloadBean.clickid)) {
                                            if (gdtConversionLink.contains("__CLICK_ID__")) {
                                                gdtConversionLink = gdtConversionLink.replace("__CLICK_ID__", downloadBean.clickid);
                                            }
                                        }
                                    }

                                    // Without a dstlink nothing is routed or stored, so no
                                    // download events are reported for this advert.
                                    if (StringUtils.isNotNullOrEmpty(downloadBean.dstlink)) { //如果获取下载地址成功
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", downloadBean.dstlink);
                                        bundle.putString("id", advertInfo.getThirdId());
                                        bundle.putString("gdt_conversion_link", gdtConversionLink);
                                        ARouter.getInstance()
                                                .build("/readfree/download/ad/apk")
                                                .with(bundle)
                                                .navigation();
                                        advertMap.put(advertInfo.getThirdId(), advertInfo);
                                    }
                                }
                            }
                        }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    /**
     * 上报广告相关事件
     */
    public void reportUrls(final List<String> urls, final String log) {
        // Sends one independent asynchronous request per URL; a null or empty list does nothing,
        // and empty entries are skipped in reportUrl.
        if (urls != null && urls.size() > 0) {
            for (int i = 0, len = urls.size(); i < len; i++) {
                reportUrl(urls.get(i), log);
            }
        }
    }

    /**
     * 上报事件
     */
    private void reportUrl(final String url, final String tag) {
        // Runs the GET on the pool without switching back to the main thread, so the analytics
        // events below are sent from a pool thread; failures are only printed, and tag labels the
        // success event.
        if (StringUtils.isNullOrEmpty(url))
            return;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                OkHttpClient mOkHttpClient = FreeFlowHelper.getOkHttpClient2(HttpClientHolder.getClient(), url);
                Request request = HttpClientHolder.newRequestBuilder().get().url(url).build();
                Response response = mOkHttpClient.newCall(request).execute();
                boolean success = response.isSuccessful();
                // Only the status is needed, so the body is closed before emitting.
                response.close();
                if (success) {
                    // RxJava 2 rejects null in onNext, so the closed response serves only as a
                    // non-null marker of success.
                    e.onNext(response);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.from(executor)).subscribeWith(new io.reactivex.observers.DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
               MobclickAgent.onEvent(AppContext.getApplication(), "event_third_ad_updaload_success", tag);
               AlyFacade.reportEvent(AppContext.getApplication(), new EventParam("event_third_ad_updaload_success", 0, tag));
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdvertDownloadLinkEvent(final StringTriple event) {
        LogUtil.log(Log.ERROR, "AdMateAdvertHelper", "\u7f8e\u6570\u5e7f\u544aEventBus\u63a5\u6536\u6210\u529f");
        if (StringUtils.isNullOrEmpty(event.first))
            return;

        downloader.startDownload(null, event.first, new AdDownloadManager.DownloadListener2() {
            @Override
            public void onStart() {
                //第三方广告开始下载上报
                ThirdAdvertInfo advertInfo = advertMap.get(event.second);
                // The advert is absent if its download was not routed through this helper or
                // release cleared the map; the conversion link is still reported.
                if (advertInfo != null) {
                    reportUrls(advertInfo.getDownStart(), "onStartDownLoad");
                }
                String action = event.third;
                reportAction(action, 5);
            }

            @Override
            public void onProgressDone() {
                //第三方广告下载完成上报
                ThirdAdvertInfo advertInfo = advertMap.get(event.second);
                if (advertInfo != null) {
                    reportUrls(advertInfo.getDownSucc(), "onFinishDownLoad");
                }

                String action = event.third;
                reportAction(action, 7);
            }

            @Override
            public void onInstalled() {
                //第三方广告安装上报完成
                ThirdAdvertInfo advertInfo = advertMap.get(event.second);
                if (advertInfo != null) {
                    reportUrls(advertInfo.getInstallSucc(), "onFinishInstall");
                }

                String action = event.third;
                reportAction(action, 6);
            }
        });
    }

    /**
     * 事件上报
     */
    private void reportAction(String gdtConversionLink, final int action) {
        // Reports only when the link holds __ACTION_ID__, e.g. "a=__ACTION_ID__" with action 7
        // becomes "a=7"; a link without that macro is not sent.
        if (StringUtils.isNotNullOrEmpty(gdtConversionLink)) {
            if (gdtConversionLink.contains("__ACTION_ID__")) {
                gdtConversionLink = gdtConversionLink.replace("__ACTION_ID__", String.valueOf(action));
                reportUrl(gdtConversionLink, "gdt_conversion_link");
            }
        }
    }

    /**
     * Requests already started by downloadApk or reportUrl are not disposed here.
     */
    public void release() {
        if (adRequest != null && !adRequest.isDisposed()) {
            adRequest.dispose();
        }
        if (downloader != null) {
            downloader.unregisterReceivers();
        }
        // Relies on the static field, so it must run before instance is set to null below, or
        // unregister would not be reached.
        if (EventBus.getDefault().isRegistered(instance)) {
            LogUtil.log(Log.ERROR, "AdMateAdvertHelper", "\u7f8e\u6570\u5e7f\u544aEventBus\u53cd\u6ce8\u518c\u6210\u529f");
            EventBus.getDefault().unregister(instance);
        }
        instance = null;
        advertMap.clear();
    }

    /**
     * 第三方广告请求回调
     */
    public interface AdvertCallback {
        /**
         * Called on the main thread, once per requestAdvert call unless the request was disposed
         * first; onAdLoaded only ever receives a non-empty list.
         */
        void onNoAd();
        void onAdLoaded(List<ThirdAdvertInfo> list);
    }
}
