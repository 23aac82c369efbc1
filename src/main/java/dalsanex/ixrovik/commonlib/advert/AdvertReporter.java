/*
 * Reports ad events and fires tracking URLs. Display events (op 3) go through
 * AdvertEventDispatcher for capping and caching, while other ops are uploaded at once on an I/O
 * thread. Tracking URLs must be non-empty http URLs; device and app placeholders in them are
 * replaced, and a GET is sent only when a network is connected. A successful first-party (tag 1)
 * or third-party (tag 2) view request is logged to both analytics services, while tag 0 requests
 * log nothing.
 */
package dalsanex.ixrovik.commonlib.advert;

import android.os.Build;

import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;
import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEvent;
import dalsanex.ixrovik.commonlib.advert.data.upload.AdvertUploader;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceIds;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.Md5Util;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.net.HttpClientHolder;
import dalsanex.ixrovik.lib.aly.net.UrlSigner;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *Description: 广告上报
 */

public class AdvertReporter {

    /**
     * 事件上报
     */
    public static void reportEvent(final long advertId, final int type, int publishType, long extra, int op, long time, int level) {
        AdvertEvent advertEvent = new AdvertEvent(advertId, type, op, level, time);
        // Only op 3 goes through the dispatcher, so only displays are capped or cached;
        // reportDisplay passes 3 and reportClick passes 1.
        if (op == 3) {
            AdvertEventDispatcher.getInstance().dispatchEvent(advertEvent, publishType, extra);
        } else {
            sendEvent(advertId, type, op, time, level, advertEvent);
        }
    }


    private static void sendEvent(final long advertId, final int type, final int op, final long extra, final int level, final AdvertEvent advertEvent) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Sent once, with no list and no retry; a failure is only printed, and the event
                // is never stored.
                AdvertUploader.upload(advertId, type, op, advertEvent.getTime(), null, extra, level);
            }
        }).subscribeOn(Schedulers.io())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object data) {
                    }
                });
    }

    /**
     * 事件上报，同时请求上报地址
     */
    public static void reportUrlEvent(String anchor, int publishType, long advertId, int showType, int op, long time, int level) {
        // The URL report is sent straight after the event report and does not wait for it, since
        // both calls only schedule background work.
        reportEvent(advertId, showType, 0, publishType, op, time, level);
        // Tag 0 sends the request but matches neither success branch in handleResponse, so no
        // success event is logged.
        reportUrl(anchor, 0);
    }

    /**
     * 上报：包括第一pv地址，第三方pv地址
     */
    public static void reportViews(AdvertInfo advertInfo) {
        // 上报自己的pv
        reportUrl(advertInfo.getViewNotify(), 1);
        // 上报第三方的pv
        reportUrl(advertInfo.getThirdViewNotify(), 2);
    }

    /**
     * 上报：广告点击
     */
    public static void reportClick(AdvertInfo advertInfo, int showType, long bookId) {
        if (advertInfo == null) {
            return;
        }
        // 上报广告点击
        reportUrlEvent(advertInfo.getClickNotify(), advertInfo.publishType, advertInfo.getId(), showType, 1, bookId, advertInfo.materialType);
    }

    public static void reportClickDefault(AdvertInfo advertInfo, int showType) {
        reportClick(advertInfo, showType, 0);
    }

    /**
     * 上报：广告上报曝光
     */
    public static void reportDisplay(AdvertInfo advertInfo, int showType, long bookId, boolean reportViews, long repTime) {
        if (advertInfo == null) {
            return;
        }
        // The display is always reported; the view URLs are fired only when the caller asks for
        // them.
        reportEvent(advertInfo.getId(), showType, advertInfo.publishType, bookId, 3, repTime, advertInfo.materialType);
        if (reportViews) {
            reportViews(advertInfo);
        }
    }

    /**
     * 上报：广告上报曝光以及pv地址
     */
    public static void reportDisplayWithViews(AdvertInfo advertInfo, int showType, long repTime) {
        if (advertInfo == null) {
            return;
        }
        // Same as reportDisplay with bookId 0 and view URLs on, after the null guard.
        reportDisplay(advertInfo, showType, 0, true, repTime);
    }

    public static void reportDisplayWithViewsDefault(AdvertInfo advertInfo, int showType) {
        // Passes repTime 0 and, unlike reportDisplayWithViews, does no null check of its own;
        // reportDisplay handles a null advertInfo.
        reportDisplay(advertInfo, showType, 0, true, 0);
    }

    public static void reportUrl(String anchor, int tag) {
        try {
            // Empty or non-http anchors are skipped quietly; exceptions from macro replacement or
            // scheduling are caught and only printed.
            if (StringUtils.isNullOrEmpty(anchor) || !UrlSigner.isHttpUrl(anchor)) {
                return;
            }

            // Macros are replaced on the calling thread before the request is scheduled.
            anchor = replaceMacros(anchor);
            sendPvRequest(anchor, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送pv请求
     *
     * @param anchor 上报地址
     * @param tag    标识，自己服务器的还是第三方的
     */
    private static void sendPvRequest(final String anchor, final int tag) {

        // 如果网络不可用，则不上报
        if (!NetworkUtils.isNetworkConnected(AppContext.getApplication())) {
            // With no connection, the report is dropped rather than queued for later.
            return;
        }

        Observable.create(new ObservableOnSubscribe<BaseModel>() {
            @Override
            public void subscribe(ObservableEmitter<BaseModel> e) throws Exception {
                // The client comes from FreeFlowHelper, given the shared client and the target
                // URL, so the client used can depend on that URL.
                okhttp3.Response response = FreeFlowHelper.getOkHttpClient2(HttpClientHolder.getClient(), anchor).newCall(HttpClientHolder.newRequestBuilder().get().url(anchor).build()).execute();
                // A pv counts as uploaded (status 0) when the server answers with a success code.
                BaseModel model = new BaseModel();
                // Example: a 204 reply counts as success and sets status 0, while a 404 reply sets
                // status 404 and logs nothing.
                model.setStatus(response.isSuccessful() ? 0 : response.code());
                e.onNext(model);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object data) {
                        handleResponse((BaseModel) data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(BaseModel response) {
                        if (response != null && response.status == 0) {
                            // Both analytics services get the same event name, with the final URL
                            // after macro replacement attached.
                            if (tag == 1) {
                                MobclickAgent.onEvent(AppContext.getApplication(), "event_openpage_pv_updaload_success", anchor);
                                AlyFacade.reportEvent(AppContext.getApplication(), new EventParam("event_openpage_pv_updaload_success", 0, anchor));
                            } else if (tag == 2) {
                                MobclickAgent.onEvent(AppContext.getApplication(), "event_openpage_third_pv_updaload_success", anchor);
                                AlyFacade.reportEvent(AppContext.getApplication(), new EventParam("event_openpage_third_pv_updaload_success", 0, anchor));
                            }
                        }
                    }
                });
    }

    /**
     * 替换上报地址中的宏
     */
    private static String replaceMacros(String anchor) {
        // "__IP__"替换
        String ip = "";
        // Each macro below is replaced only when its value is non-empty; otherwise the placeholder
        // text stays in the URL.
        if (anchor.contains("__IP__")) {
            try {
                // Any failure reading the IP leaves ip empty, so the __IP__ placeholder stays as
                // it is.
                ip = NetworkUtils.getIpAddress(AppContext.getApplication());
            } catch (Exception ignore) {
            }
            if (StringUtils.isNotNullOrEmpty(ip)) {
                anchor = anchor.replace("__IP__", ip);
            }
        }

        // "__IMEI__"替换
        if (anchor.contains("__IMEI__")) {
            String imei = DeviceIds.getImei(AppContext.getApplication());
            if (StringUtils.isNotNullOrEmpty(imei)) {
                anchor = anchor.replace("__IMEI__", imei);
            }
        }

        // "__IMEIMD5__"替换
        if (anchor.contains("__IMEIMD5__")) {
            // Hashed from the same IMEI used by __IMEI__; whether the hash is empty depends on how
            // Md5Util handles an empty or null IMEI.
            String imeiMd5 = Md5Util.md5Text(DeviceIds.getImei(AppContext.getApplication()));
            if (StringUtils.isNotNullOrEmpty(imeiMd5)) {
                anchor = anchor.replace("__IMEIMD5__", imeiMd5);
            }
        }

        // "__ANDROIDIDMD5__"替换
        if (anchor.contains("__ANDROIDIDMD5__")) {
            String androidIDMD5 = Md5Util.md5Text(DeviceIds.getAndroidId(AppContext.getApplication()));
            if (StringUtils.isNotNullOrEmpty(androidIDMD5)) {
                anchor = anchor.replace("__ANDROIDIDMD5__", androidIDMD5);
            }
        }

        // "__ANDROIDID__"替换
        if (anchor.contains("__ANDROIDID__")) {
            String androidID = DeviceIds.getAndroidId(AppContext.getApplication());
            if (StringUtils.isNotNullOrEmpty(androidID)) {
                anchor = anchor.replace("__ANDROIDID__", androidID);
            }
        }

        // "__MAC1MD5__"替换
        if (anchor.contains("__MAC1MD5__")) {
            // __MAC1MD5__ and __MAC__ both read the MAC with false as the second argument, and
            // __MACMD5__ uses true; the hashed forms hash the formatted string.
            String macAddress = DeviceUtils.getMacAddressFormatted(AppContext.getApplication(), false, true);
            if (StringUtils.isNotNullOrEmpty(macAddress)) {
                macAddress = Md5Util.md5Text(macAddress);
                anchor = anchor.replace("__MAC1MD5__", macAddress);
            }
        }

        // "__MACMD5__"替换
        if (anchor.contains("__MACMD5__")) {
            String macAddress = DeviceUtils.getMacAddressFormatted(AppContext.getApplication(), true, true);
            if (StringUtils.isNotNullOrEmpty(macAddress)) {
                macAddress = Md5Util.md5Text(macAddress);
                anchor = anchor.replace("__MACMD5__", macAddress);
            }
        }

        // "__MAC__"替换
        if (anchor.contains("__MAC__")) {
            String macAddress = DeviceUtils.getMacAddressFormatted(AppContext.getApplication(), false, true);
            if (StringUtils.isNotNullOrEmpty(macAddress)) {
                anchor = anchor.replace("__MAC__", macAddress);
            }
        }

        // "__APP__"替换
        if (anchor.contains("__APP__")) {
            String appName = AppContext.getApplication().getString(R.string.lazy_app_name);
            if (StringUtils.isNotNullOrEmpty(appName)) {
                try {
                    // Only the app name is URL-encoded; for example, an app name "A B" becomes
                    // "A+B". The other values are put in unencoded.
                    appName = URLEncoder.encode(appName, "UTF-8");
                    anchor = anchor.replace("__APP__", appName);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // "__OSVERSION__"替换
        if (anchor.contains("__OSVERSION__")) {
            // The OS version, brand and model are put in without an emptiness check or encoding.
            anchor = anchor.replace("__OSVERSION__", Build.VERSION.RELEASE);
        }

        // "__PHONEBRAND__"替换
        if (anchor.contains("__PHONEBRAND__")) {
            anchor = anchor.replace("__PHONEBRAND__", Build.BRAND);
        }

        // "__PHONEMODEL__"替换
        if (anchor.contains("__PHONEMODEL__")) {
            anchor = anchor.replace("__PHONEMODEL__", Build.MODEL);
        }

        // "__RESOLUTION__"替换
        if (anchor.contains("__RESOLUTION__")) {
            // The resolution text is used exactly as DeviceUtils.getScreenSize formats it.
            String size = DeviceUtils.getScreenSize(AppContext.getApplication());
            if (StringUtils.isNotNullOrEmpty(size)) {
                anchor = anchor.replace("__RESOLUTION__", size);
            }
        }

        // The returned URL may still hold any placeholder whose value was empty or unknown.
        return anchor;
    }
}
