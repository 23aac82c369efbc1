/*
 * Hands the raw response body to the callback as a String; a subclass can override readBody to
 * change how it is read.
 */
package ixrovik.dalsanex.net;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int i) throws Exception {
        return readBody(response, i);
    }

    public String readBody(Response response, int i) throws IOException {
        // An OkHttp body can be read only once, so nothing else may read this response first.
        return response.body().string();
    }
}
