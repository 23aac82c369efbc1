/*
 * Holds one shared OkHttpClient for the process and a set of default headers that each new request
 * builder copies. getClient lazily calls createClient once under a class lock. createClient both
 * builds the client and fills the header map, so newRequestBuilder adds no headers until a client
 * has been created. getClientWithInterceptor derives a client from the shared one and adds a DNS
 * fallback interceptor once AlyInitChecker no longer reports the library as uninitialized.
 */
package dalsanex.ixrovik.lib.aly.net;

import dalsanex.ixrovik.cfglib.AppConfig;
import dalsanex.ixrovik.lib.aly.AlyInitChecker;
import dalsanex.ixrovik.lib.aly.AlyTimeoutConfig;
import dalsanex.ixrovik.lib.aly.ServerConfig;
import dalsanex.ixrovik.lib.aly.AlyFacade.AppInfoHolder;
import dalsanex.ixrovik.lib.aly.api.ApiLogInterceptor;

import ixrovik.dalsanex.dns.DnsRequestRewriter;
import ixrovik.dalsanex.interceptor.DnsFallbackInterceptor;

import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * okhttp client
 *
 */
public class DecoratedHttpClient {

    /**
     * Assigned inside createClient itself, so a direct call to createClient replaces the shared
     * instance that getClient returns.
     */
    private static OkHttpClient client;
    /**
     * Stays null until createClient runs, and newRequestBuilder treats null as having no default
     * headers.
     */
    private static Map<String, String> headers = null;

    public static OkHttpClient createClient() {
        Dispatcher dispatcher = new Dispatcher();
        // Caps the dispatcher at two asynchronous calls at once, in total and per host; further
        // enqueued calls wait in its queue.
        dispatcher.setMaxRequests(2);
        dispatcher.setMaxRequestsPerHost(2);

        /* okHttp 已经封装了池的功能，所有不须手动处理 */
        client = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.pollIntervalSeconds, TimeUnit.SECONDS)
                .readTimeout(AppConfig.batchSize, TimeUnit.SECONDS)
                .writeTimeout(AppConfig.batchSize, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(AppConfig.maxRetry, AppConfig.timeoutSeconds, TimeUnit.SECONDS))
                .dispatcher(dispatcher)
                .addNetworkInterceptor(new ApiLogInterceptor())
                .build();

        // Each createClient call replaces the map, so builders created afterwards see only these
        // four entries.
        headers = new ConcurrentHashMap<String, String>();
        headers.put("User-Agent", ServerConfig.userAgent);
        headers.put("Accept-Encoding", "gzip,deflate,sdch");
        headers.put("ClientVersion", ServerConfig.clientVersion);
        headers.put("Referer", "audioapp.example");
        return client;
    }

    /**
     * okhttp client单例
     *
     * @return okHttpClient
     */
    public static OkHttpClient getClient() {
        // The outer test skips the lock once the client exists. The inner test stops a thread that
        // waited on the lock from building a second client.
        if (client == null) {
            synchronized (DecoratedHttpClient.class) {
                if (client == null) {
                    client = createClient();
                }
            }
        }
        return client;
    }

    /**
     * okhttp client构造request
     *
     * @return okhttpClient request.builder
     */
    public static Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        // The field is read once into a local, so the null check and the loop use the same map
        // even if createClient swaps it meanwhile.
        Map<String, String> headers_ = headers;
        if (headers_ == null)
            return builder;
        try {
            for (Map.Entry<String, String> entry : headers_.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.addHeader(key, value);
            }
        } catch (ConcurrentModificationException e) {
        }
        return builder;
    }

    /**
     * httpClient with DnsFallbackInterceptor
     *
     * @return
     */
    public static OkHttpClient getClientWithInterceptor() {
        // Before initialization, the shared client is returned as it is, with no DNS fallback
        // interceptor.
        if (AlyInitChecker.isUninitialized()) {
            return getClient();
        }
        // newBuilder reuses the shared client's connection pool and dispatcher, so the derived
        // client still keeps the two-request limit. A new interceptor and rewriter are built on
        // every call.
        return getClient().newBuilder()
                .addInterceptor(new DnsFallbackInterceptor(
                        new DnsRequestRewriter(AppInfoHolder.getContext(), AlyTimeoutConfig.getInstance(AppInfoHolder.getContext())))).build();
    }

}
