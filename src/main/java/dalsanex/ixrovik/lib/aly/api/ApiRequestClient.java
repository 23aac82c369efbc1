/*
 * Blocking HTTP calls from the aly library to its backend: uploading events, fetching the online
 * config list, and fetching strategy types and lists. Each call starts from the same common
 * parameters, adds its own, builds the URL with UrlSigner and takes an OkHttp client from
 * FreeFlowHelper wrapped around DecoratedHttpClient's intercepted client. It then executes
 * synchronously and parses the body with JsonUtil only after DateVersionUtil.isValidJson accepts
 * it. Because execute() blocks, these must run off the UI thread. Errors never propagate; each
 * method returns a fallback value instead.
 */
package dalsanex.ixrovik.lib.aly.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.AlyInitChecker;
import dalsanex.ixrovik.lib.aly.ServerConfig;
import dalsanex.ixrovik.lib.aly.model.DataResult;
import dalsanex.ixrovik.lib.aly.model.JsonResult;
import dalsanex.ixrovik.lib.aly.net.DateVersionUtil;
import dalsanex.ixrovik.lib.aly.net.DecoratedHttpClient;
import dalsanex.ixrovik.lib.aly.net.JsonUtil;
import dalsanex.ixrovik.lib.aly.net.NetworkUtil;
import dalsanex.ixrovik.lib.aly.net.IxrovikLog;
import dalsanex.ixrovik.lib.aly.net.UrlSigner;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.ConfigParamItem;
import dalsanex.ixrovik.lib.aly.statistics.SequenceCounter;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;
import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiRequestClient {

    private static Map<String, String> buildCommonParams() {
        // A TreeMap keeps the keys in sorted order, and the query-string and signing helpers
        // receive the map in that order.
        Map<String, String> map = new TreeMap<>();
        // Without a provider the map stays empty, so requests carry only their call-specific
        // parameters.
        if (AlyInitChecker.isUninitialized()) {
            return map;
        }
        // Every call takes a fresh sequence number; ApiLogInterceptor reads this q back when
        // reporting the request.
        map.put("q", SequenceCounter.getInstance(AlyFacade.config.getContext()).nextSequence() + "");
        map.put("imei", ServerConfig.imei);
        map.put("nwt", NetworkUtil.getNetworkTypeCode(AlyFacade.config.getContext()) + "");
        // The token is read from the provider on each call, not from ServerConfig.token.
        map.put("token", AlyFacade.config.getToken());
        return map;
    }

    /**
     * 上传事件
     */
    public static int uploadEvent(String rawData) {
        Map<String, String> commonParams = buildCommonParams();
        // Common parameters are appended with buildQueryString, whereas the other calls use
        // buildSignedUrl.
        String eventUrl = ApiUrls.eventUploadUrl + "?" + UrlSigner.buildQueryString(commonParams);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, rawData);
        OkHttpClient client = FreeFlowHelper.getOkHttpClient2(DecoratedHttpClient.getClientWithInterceptor(), eventUrl);
        // Stays -1 unless the server answers with a parseable result whose status is 0; any
        // exception is swallowed and also leaves -1.
        int status = -1;
        try {
            Request request = DecoratedHttpClient.newRequestBuilder()
                    .url(eventUrl)
                    .addHeader("Content-Encoding", "gzip")
                    .post(requestBody)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                String message = response.body().string();
                if (DateVersionUtil.isValidJson(message)) {
                    DataResult result = new JsonUtil().fromJson(message, DataResult.class);
                    if (result != null && result.status == 0) {
                        status = result.status;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return status;
    }

    /**
     * 拉取配置项
     */
    public static DataResult<ConfigParamItem> fetchConfigList(long lastVerTime) {
        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("lastVersion", lastVerTime + "");
        String configListUrl = UrlSigner.buildSignedUrl(ApiUrls.configListUrl, commonParams);
        OkHttpClient client = FreeFlowHelper.getOkHttpClient2(DecoratedHttpClient.getClientWithInterceptor(), configListUrl);
        // Null is returned on any failure: error status, missing body, invalid JSON or exception.
        DataResult<ConfigParamItem> dataResult = null;
        try {
            Request configListRequest = DecoratedHttpClient.newRequestBuilder()
                    .url(configListUrl)
                    .removeHeader("Accept-Encoding")
                    .build();
            Response configListResponse = client.newCall(configListRequest).execute();
            if (configListResponse != null && configListResponse.isSuccessful()
                    && configListResponse.body() != null) {
                String message = configListResponse.body().string();
                // JSON 校验
                if (DateVersionUtil.isValidJson(message)) {
                    dataResult = new JsonUtil().fromJson(message, new TypeToken<DataResult<ConfigParamItem>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataResult;
    }

    /**
     * 策略类型列表
     */
    public static JsonResult<StrategyItem> fetchStrategyTypes(int codePos) {
        // A type code of 1 marks every returned strategy item with setStrategyMagor(1).
        boolean isHead = codePos == 1;
        // Starts as an empty result, which is returned as is when the request fails or the body is
        // not valid JSON.
        JsonResult<StrategyItem> jsonResult = new JsonResult<>();

        Map<String, String> commonParams = buildCommonParams();
        commonParams.put("strategyType", codePos + "");
        String strategyListUrl = UrlSigner.buildSignedUrl(ApiUrls.strategyTypeListUrl, commonParams);
        OkHttpClient client = FreeFlowHelper.getOkHttpClient2(DecoratedHttpClient.getClientWithInterceptor(), strategyListUrl);

        try {
            Request strategyListRequest = DecoratedHttpClient.newRequestBuilder()
                    .url(strategyListUrl)
                    .removeHeader("Accept-Encoding")
                    .build();
            Response strategyListResponse = client.newCall(strategyListRequest).execute();

            if (strategyListResponse.isSuccessful()) {
                String message = strategyListResponse.body().string();
                if (DateVersionUtil.isValidJson(message)) {
                    jsonResult = new JsonUtil().fromJson(message, new TypeToken<JsonResult<StrategyItem>>() {
                    }.getType());
                    if (jsonResult == null) {
                        // A null parse is replaced by a new empty result, so this method never
                        // returns null.
                        return new JsonResult<>();
                    }
                    StrategyItem strategyItem = jsonResult.getData();
                    if (strategyItem != null
                            && strategyItem.strategyList != null
                            && strategyItem.strategyList.size() > 0) {
                        for (int i = 0; i < strategyItem.strategyList.size(); i++) {
                            if (isHead) {
                                strategyItem.strategyList.get(i).setStrategyMagor(1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            IxrovikLog.logTagOne(Log.ERROR, null, IxrovikLog.stackTraceToString(e));
        }

        return jsonResult;
    }


    /**
     * 拉取策略列表
     */
    public static DataResult<StrategyItem> fetchStrategyList(String codePos) {
        // Status -1 marks failure; this result is returned when the call fails or the body is
        // missing or not valid JSON.
        DataResult<StrategyItem> dataResult = new DataResult<>(-1);

        Map<String, String> commonParams = buildCommonParams();
        // codePos is passed unchanged as the types parameter.
        commonParams.put("types", codePos);

        String strategyListUrl = UrlSigner.buildSignedUrl(ApiUrls.strategyListUrl, commonParams);
        OkHttpClient client = FreeFlowHelper.getOkHttpClient2(DecoratedHttpClient.getClientWithInterceptor(), strategyListUrl);

        try {
            Request request = DecoratedHttpClient.newRequestBuilder()
                    .url(strategyListUrl)
                    .removeHeader("Accept-Encoding")
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                String message = response.body().string();
                // JSON 校验
                if (DateVersionUtil.isValidJson(message)) {
                    dataResult = new JsonUtil().fromJson(message, new TypeToken<DataResult<StrategyItem>>() {
                    }.getType());
                    // A null parse yields a result built with the no-argument constructor instead
                    // of the -1 default.
                    if (dataResult == null) {
                        return new DataResult<>();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged through IxrovikLog and leave the -1 result in place.
            IxrovikLog.logTagOne(Log.ERROR, null, IxrovikLog.stackTraceToString(e));
            e.printStackTrace();
        }

        return dataResult;
    }
}
