/*
 * Stand-in for com.zhy.http.okhttp.builder.PostFormBuilder (okhttputils, not served): a POST whose
 * params go in a form-urlencoded body. Called members only.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final Map<String, String> params = new LinkedHashMap<>();

    /** Adds all entries of the map (in the map's own order). */
    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, params).build();
    }
}
