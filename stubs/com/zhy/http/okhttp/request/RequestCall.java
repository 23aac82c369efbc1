/*
 * Stand-in for com.zhy.http.okhttp.request.RequestCall (okhttputils, in the modified form this app
 * calls; not served): one ready request.
 *  - addInterceptor(i): the call runs on a copy of the shared client with i placed before the
 *    shared interceptors (so e.g. the app's CacheInterceptor can answer from its cache before the
 *    token/sign interceptors run); several are kept in the order added.
 *  - execute(): synchronous; the body of a 2xx response as a String, or null on any failure
 *    (bad URL, I/O error, non-2xx status). It throws nothing, as the callers expect.
 *  - execute(callback): asynchronous; the callback's parseNetworkResponse runs on the OkHttp
 *    thread, then onResponse or onError is posted to the Android main thread.
 *  - generateRequest(): the okhttp3.Request this call sends (tagged with this RequestCall).
 */
package com.zhy.http.okhttp.request;

import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final String TAG = "OkHttpUtils";
    private static final int ID = 0;

    private final OkHttpRequest okHttpRequest;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private OkHttpClient client;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            synchronized (this) {
                interceptors.add(interceptor);
                client = null;
            }
        }
        return this;
    }

    public Request generateRequest() {
        return okHttpRequest.generateRequest(this);
    }

    /** The client this call runs on: the shared one, plus this call's own interceptors. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient shared = OkHttpUtils.getInstance().getOkHttpClient();
            if (interceptors.isEmpty()) {
                client = shared;
            } else {
                OkHttpClient.Builder builder = shared.newBuilder();
                builder.interceptors().addAll(0, interceptors);
                client = builder.build();
            }
        }
        return client;
    }

    public String execute() {
        Response response = null;
        try {
            Request request = generateRequest();
            response = getOkHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.w(TAG, "request failed, response code " + response.code() + ": " + request.url());
                return null;
            }
            return response.body() == null ? null : response.body().string();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "request failed: " + e);
            return null;
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    public void execute(final Callback callback) {
        final Call call;
        try {
            Request request = generateRequest();
            call = getOkHttpClient().newCall(request);
        } catch (RuntimeException e) {
            sendFailResult(null, e, callback);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFailResult(c, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendFailResult(c, new IOException("Canceled!"), callback);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFailResult(c, new IOException("request failed , response's code is : "
                                + response.code()), callback);
                        return;
                    }
                    Object result = callback == null ? null : callback.parseNetworkResponse(response, ID);
                    sendSuccessResult(result, callback);
                } catch (Exception e) {
                    sendFailResult(c, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendFailResult(final Call call, final Exception e, final Callback callback) {
        if (callback == null) {
            return;
        }
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void sendSuccessResult(final Object result, final Callback callback) {
        if (callback == null) {
            return;
        }
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, ID);
            }
        });
    }
}
