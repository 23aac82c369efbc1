/*
 * Reports a completed share to the server, either from the raw share URL or from explicit ids.
 * reportShare pulls entityId, shareType and sonId from the URL's query, converts the platform with
 * toShareFlag and hands off to addShare. addShare runs ShareApi.requestAddShare on an IO thread
 * and delivers the result, or null, to the callback on the main thread. toPlatformCode and
 * toShareFlag map SharePlatform ids to two separate code sets.
 */
package com.evronia.readfree.social.share.net;

import android.text.TextUtils;

import com.evronia.readfree.social.share.model.AddShareResult;
import com.evronia.readfree.social.share.model.SharePlatform;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShareReporter {

    public interface AddShareCallback {
        void onResult(AddShareResult result);
    }

    /**
     * 分享上报, 直接传url
     *
     * @param platform 分享平台
     * @param url      分享url
     */
    public static void reportShare(final int platform, String url, final AddShareCallback callback) {
        // An empty or null URL returns at once, and the callback is never invoked.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Ids missing from the query stay 0. For example, the query
        // "?entityId=12&shareType=3&sonId=7" yields 12, 3 and 7.
        int index = url.indexOf("?");
        long entityId = 0;
        long shareType = 0;
        long sonId = 0;
        if (index >= 0) {
            String parama = url.substring(index + 1);
            if (!TextUtils.isEmpty(parama)) {
                String[] params = parama.split("&");
                for (int i = 0; i < params.length; i++) {
                    // Matching uses contains, so a key such as xentityId=5 also sets entityId, and
                    // a later matching pair overwrites an earlier one.
                    if (params[i].contains("entityId=")) {
                        entityId = parseParamValue(params[i]);
                    }
                    if (params[i].contains("shareType=")) {
                        shareType = parseParamValue(params[i]);
                    }
                    if (params[i].contains("sonId=")) {
                        sonId = parseParamValue(params[i]);
                    }
                }
            }
        }

        // opType is always 1 on this path.
        addShare(String.valueOf(entityId), shareType, sonId,
                toShareFlag(platform), 1, callback);
    }

    /**
     * 分享上报, 直接传公共参数
     *
     * @param entityId  id
     * @param shareType 分享类型
     * @param sonId     子资源id
     * @param shareFlag 分享渠道
     * @param opType    是否是分享, 默认传1
     */
    public static void addShare(final String entityId, final long shareType,
                                final long sonId, final int shareFlag,
                                final int opType, final AddShareCallback callback) {
        Single.create(new SingleOnSubscribe<AddShareResult>() {
            @Override
            public void subscribe(SingleEmitter<AddShareResult> emitter) throws Exception {
                // requestAddShare returns null on failure. RxJava 2 rejects a null onSuccess value
                // by signalling a NullPointerException to onError, so failures arrive through
                // onError.
                emitter.onSuccess(ShareApi.requestAddShare(entityId, shareType, sonId, shareFlag, opType));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<AddShareResult>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(AddShareResult result) {
                deliverResult(result);
            }

            @Override
            public void onError(Throwable e) {
                // onSuccess and onError exclude each other, so the callback runs once and receives
                // null for any failure.
                deliverResult(null);
            }

            private void deliverResult(AddShareResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * Parses everything after the first '='. A non-numeric or overflowing value, such as
     * "sonId=abc", returns 0.
     */
    private static long parseParamValue(String param) {
        long value = 0;
        try {
            value = Long.parseLong(param.substring(param.indexOf("=") + 1, param.length()));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * For the five named platforms, returns the SharePlatform id itself as text, so QZONE gives
     * "3". OTHER and unknown ids give "-1".
     */
    public static String toPlatformCode(int platform) {
        int result;
        switch (platform) {
            case SharePlatform.QQ:
                result = 2;
                break;
            case SharePlatform.QZONE:
                result = 3;
                break;
            case SharePlatform.WECHAT:
                result = 0;
                break;
            case SharePlatform.WECHAT_MOMENTS:
                result = 1;
                break;
            case SharePlatform.WEIBO:
                result = 4;
                break;
            default:
                result = -1;
                break;
        }
        return String.valueOf(result);
    }

    /**
     * Maps each platform to a distinct power of two, so WECHAT_MOMENTS (1) gives 8. -1 and unknown
     * ids give 0.
     */
    public static int toShareFlag(int platform) {
        if (platform == -1) {
            return 0;
        } else if (SharePlatform.WEIBO == platform) {
            return 2;
        } else if (SharePlatform.WECHAT == platform) {
            return 4;
        } else if (SharePlatform.WECHAT_MOMENTS == platform) {
            return 8;
        } else if (SharePlatform.QQ == platform) {
            return 16;
        } else if (SharePlatform.QZONE == platform) {
            return 1;
        } else if (SharePlatform.OTHER == platform) {
            return 32;
        } else {
            return 0;
        }
    }

}
