/*
 * Sends the add-share report as a blocking HTTP GET and turns the JSON reply into an
 * AddShareResult. The call runs on the caller's thread, so ShareReporter invokes it from an IO
 * scheduler. It returns data only on a zero status, and null for an empty reply, a nonzero status
 * or any exception.
 */
package com.evronia.readfree.social.share.net;

import android.text.TextUtils;
import android.util.Log;

import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.lib.aly.net.JsonUtil;

import com.google.gson.reflect.TypeToken;
import com.evronia.readfree.social.share.model.AddShareResult;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.TreeMap;

public class ShareApi {

    public static String addSharePath = "/readfree/common/addShare";

    public static AddShareResult requestAddShare(String entityId, long shareType, long sonId, int shareFlag, long opType) {
        try {
            // TreeMap sends the query keys in alphabetical order. The shareType argument goes out
            // under the key entityType.
            TreeMap<String, String> params = new TreeMap<>();
            // A null entityId becomes the text "null" through String.valueOf(Object).
            params.put("entityId", String.valueOf(entityId));
            params.put("entityType", String.valueOf(shareType));
            params.put("sonId", String.valueOf(sonId));
            params.put("shareFlag", String.valueOf(shareFlag));
            params.put("opType", String.valueOf(opType));
            // reqId is the current time in milliseconds, so two calls in the same millisecond
            // share the same reqId.
            params.put("reqId", String.valueOf(System.currentTimeMillis()));
            String url = ApiConfig.baseUrl + addSharePath;
            String jsonStr = OkHttpUtils.get()
                    .url(url)
                    .params(params)
                    .build()
                    .execute();
            if (!TextUtils.isEmpty(jsonStr)) {
                JsonUtil jsonUtil = new JsonUtil();
                DataResult<AddShareResult> dataResult = (DataResult<AddShareResult>) jsonUtil.fromJson(jsonStr, new TypeToken<DataResult<AddShareResult>>(){}.getType());
                // If the parser returns null, reading status throws, and the catch below also ends
                // in null.
                if (dataResult.status == 0) {
                    return dataResult.data;
                }
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }
}
