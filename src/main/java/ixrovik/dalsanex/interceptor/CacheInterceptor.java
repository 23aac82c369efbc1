/*
 * Interceptor that mixes a local cache, supplied by a CacheProcessor, into OkHttp responses
 * according to bit flags. With the read flag set and a non-empty cache, it answers with a
 * synthetic 200 and never reaches the network. Otherwise it proceeds to the network, may store a
 * successful JSON body, and may swap the body for cached data. On a non-200 response or a network
 * failure it substitutes cached data marked with a force_cache_without_no_net_data header, which
 * DnsFallbackInterceptor treats as a failure and keeps retrying.
 */
package ixrovik.dalsanex.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import ixrovik.dalsanex.cache.CacheProcessor;

/**
 * 自定义的缓存数据处理拦截器
 *
 */
public class CacheInterceptor implements Interceptor {

    private int cacheFlags = 0;
    private CacheProcessor cacheProcessor;

    public CacheInterceptor(int cacheFlags, CacheProcessor processor) {
        // Flag bits, each tested as (flags & bit) == bit. 0x1 reads the cache before the network.
        // 0x100 writes 200 bodies whose status is 0. 0x1000 or 0x10000 replaces the body after
        // writing with loadLocal(false) or loadLocal(true). 0x10 falls back to loadLocal(true)
        // when the network gives nothing.
        this.cacheFlags |= cacheFlags;
        this.cacheProcessor = processor;
        // The processor is checked after assignment, and a null one fails construction with a
        // RuntimeException.
        if (this.cacheProcessor == null) {
            throw new RuntimeException("cacheProcessor not be null");
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //定义json的格式
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String cacheData = null;

        // 设置了读取标志时先读取缓存
        if ((cacheFlags & 1) == 1) {
            cacheData = cacheProcessor.loadLocal(false);
        }

        Response response;
        //如果有缓存数据，直接将缓存用于网络回调
        if (!TextUtils.isEmpty(cacheData)) {
            ResponseBody responseBody = ResponseBody.create(mediaType, cacheData);
            // Synthetic cache responses carry message " ", code 200 and HTTP/1.1. Their content
            // type has a space after the semicolon, so ErrorCodeInterceptor's exact content-type
            // check does not match them.
            response = new Response.Builder().message(" ").request(request).code(200).protocol(Protocol.HTTP_1_1).body(responseBody).build();
        } else {
            ResponseBody responseBody = null;
            IOException ex = null;
            // A network IOException is held in ex so that cached data can still be served. It is
            // rethrown only if nothing replaces the missing response.
            try {
                response = chain.proceed(request);
                // The copy shares the original's body object, so responseBody serves only as a
                // non-null test and as the source of the content type.
                Response cloneResponse = response.newBuilder().build();
                //继续处理回调结果
                responseBody = cloneResponse.body();
            } catch (IOException e) {
                ex = e;
                response = null;
            }
            if (null != responseBody && response.code() == 200) {
                MediaType mt = responseBody.contentType();
                String cacheJsonData = null;
                try {
                    // Reading consumes the body, which is why a new body is built below. An
                    // IllegalStateException leaves cacheJsonData null, while an IOException here
                    // propagates out of intercept.
                    cacheJsonData = response.body().string();
                } catch (IllegalStateException ie) {
                    ie.printStackTrace();
                }
                if (!TextUtils.isEmpty(cacheJsonData) && !"".equals(cacheJsonData) && (cacheFlags & 0x100) == 0x100) {
                    try {
                        JSONObject js = new JSONObject(cacheJsonData);
                        // optInt returns 0 for a missing or non-numeric status, so such bodies are
                        // stored too. Example: {"status":0} and {"data":1} are stored,
                        // {"status":5} is not.
                        int ret = js.optInt("status");
                        if (ret == 0) {
                            cacheProcessor.onResult(cacheJsonData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 按标志改用写入后的缓存数据
                    if ((cacheFlags & 0x1000) == 0x1000) {
                        // Either swap also happens when nothing was stored, and a null result
                        // becomes an empty body below.
                        cacheJsonData = cacheProcessor.loadLocal(false);
                    } else if ((cacheFlags & 0x10000) == 0x10000) {
                        cacheJsonData = cacheProcessor.loadLocal(true);
                    }
                } else if (TextUtils.isEmpty(cacheJsonData) && (cacheFlags & 0x10) == 0x10) {
                    cacheJsonData = cacheProcessor.loadLocal(true);
                }

                // The rebuilt body keeps the network's content type and the network headers.
                responseBody = ResponseBody.create(mt, cacheJsonData == null ? "" : cacheJsonData);
                Headers headers = response.headers().newBuilder().build();
                response = response.newBuilder().headers(headers).body(responseBody).build();
            } else if ((cacheFlags & 0x10) == 0x10) {
                cacheData = cacheProcessor.loadLocal(true);
                if (!TextUtils.isEmpty(cacheData)) {
                    if (response != null && response.body() != null) {
                        // The replaced network body is closed to release its connection.
                        response.body().close();
                    }
                    responseBody = ResponseBody.create(mediaType, cacheData);
                    response = new Response.Builder()
                            .message(" ")
                            .request(request)
                            .code(200)
                            .protocol(Protocol.HTTP_1_1)
                            .body(responseBody)
                            .addHeader("force_cache_without_no_net_data", "true")
                            .build();
                }
            } else {
                // Without 0x10, loadLocal(false) is tried instead.
                cacheData = cacheProcessor.loadLocal(false);
                if (!TextUtils.isEmpty(cacheData)) {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                    responseBody = ResponseBody.create(mediaType, cacheData);
                    response = new Response.Builder()
                            .message(" ")
                            .request(request)
                            .code(200)
                            .protocol(Protocol.HTTP_1_1)
                            .body(responseBody)
                            .addHeader("force_cache_without_no_net_data", "true")
                            .build();
                }
            }
            // A failed network call with no cached fallback reaches here with response null, and
            // the original IOException is rethrown.
            if (response == null) {
                if (ex == null) {
                    throw new IOException("\u8bbf\u95ee\u670d\u52a1\u5668\u5931\u8d25,\u9875\u6ca1\u6709\u83b7\u53d6\u5230\u7f13\u5b58");
                } else {
                    throw ex;
                }
            }
        }
        return response;
    }
}
