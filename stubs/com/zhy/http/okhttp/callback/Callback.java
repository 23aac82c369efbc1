/*
 * Stand-in for com.zhy.http.okhttp.callback.Callback (okhttputils, not served), the base of the
 * app's JsonCallback and StringCallback. parseNetworkResponse runs on the OkHttp worker thread;
 * onResponse and onError are called on the Android main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns a successful (2xx) response into the value given to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * The request failed: no connection, a non-2xx status, or parseNetworkResponse threw.
     * {@code call} is null when the request could not even be built (e.g. a bad URL).
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
