/*
 * Stand-in for com.zhy.http.okhttp.request.GetRequest (okhttputils, not served): GET with the
 * params added to the URL query.
 */
package com.zhy.http.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends OkHttpRequest {

    private final Map<String, String> params;

    public GetRequest(String url, Map<String, String> params) {
        super(url);
        this.params = new LinkedHashMap<>(params);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, HttpUrl url) {
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.url(urlBuilder.build()).get().build();
    }
}
