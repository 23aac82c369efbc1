/*
 * Stand-in for com.zhy.http.okhttp.OkHttpUtils (the okhttputils library, in the modified form this
 * app calls), which no registry here serves. Written from the app's call sites; the real work is
 * done by okhttp3 3.11.0.
 *
 * The shared client is the one given to initClient(..), or a plain OkHttpClient when nothing was
 * given. Each request built through a RequestCall carries that RequestCall as its tag, so
 * getRequestOkHttpClient(request) returns the client the call really used (the shared client plus
 * the call's own interceptors), also for a copy made with request.newBuilder().
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private volatile Handler mainHandler;

    public OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
    }

    /**
     * Sets the shared client (with the app's interceptors). Only the first call before any
     * getInstance() takes effect, as in the library.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * The client that executes the given request: the one of the RequestCall that built it, or
     * the shared client for any other request.
     */
    public OkHttpClient getRequestOkHttpClient(Request request) {
        if (request != null && request.tag() instanceof RequestCall) {
            return ((RequestCall) request.tag()).getOkHttpClient();
        }
        return okHttpClient;
    }

    /** Handler of the Android main thread, where callbacks are delivered. */
    public Handler getDelivery() {
        if (mainHandler == null) {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
