/*
 * Stand-in for com.zhy.http.okhttp.request.PostFormRequest (okhttputils, not served): POST with
 * the params in an application/x-www-form-urlencoded body (a null value is sent as "").
 */
package com.zhy.http.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostFormRequest extends OkHttpRequest {

    private final Map<String, String> params;

    public PostFormRequest(String url, Map<String, String> params) {
        super(url);
        this.params = new LinkedHashMap<>(params);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, HttpUrl url) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.url(url).post(form.build()).build();
    }
}
