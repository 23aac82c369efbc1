/*
 * Holds the OkHttpClient used for download requests, built once and shared through getInstance.
 * The client allows at most 20 requests at once and 5 per host. It takes its connect timeout, read
 * timeout and connection-pool settings from AppConfig fields, and runs a NetworkInterceptor on
 * every network request. DownloadTask.requestSection starts each section request from this client.
 */
package com.evronia.readfree.download;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import dalsanex.ixrovik.cfglib.AppConfig;

import ixrovik.dalsanex.network.interceptor.NetworkInterceptor;

/**
 * 给下载功能提供专用的httpClient
 *
 */
public class HttpClientHolder {

    private OkHttpClient client;
    private static HttpClientHolder instance;

    public static HttpClientHolder getInstance() {
        // Locks on the class so that concurrent first calls create only one holder.
        synchronized (HttpClientHolder.class) {
            if (instance == null) {
                instance = new HttpClientHolder();
            }
        }
        return instance;
    }

    public HttpClientHolder() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(20);
        dispatcher.setMaxRequestsPerHost(5);
        client = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.pageSize, TimeUnit.SECONDS)
                .readTimeout(AppConfig.cacheSize, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(AppConfig.maxRetry, AppConfig.timeoutSeconds, TimeUnit.SECONDS))
                .dispatcher(dispatcher)
                .addNetworkInterceptor(new NetworkInterceptor())
                .build();
    }

    public OkHttpClient getClient() {
        return this.client;
    }

}
