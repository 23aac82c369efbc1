/*
 * Stand-in for com.zhy.http.okhttp.request.OkHttpRequest (okhttputils, not served): the frozen
 * description of one request, turned into an okhttp3.Request on demand.
 */
package com.zhy.http.okhttp.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class OkHttpRequest {

    protected final String url;

    protected OkHttpRequest(String url) {
        this.url = url;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * Builds the okhttp3 request, tagged with {@code tag}. Throws IllegalArgumentException for a
     * missing or unparsable (e.g. relative) URL, as okhttp3 does.
     */
    public Request generateRequest(Object tag) {
        Request.Builder builder = new Request.Builder().tag(tag);
        return buildRequest(builder, parseUrl());
    }

    protected HttpUrl parseUrl() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return parsed;
    }

    /** Completes the builder (url, method, body) and builds the request. */
    protected abstract Request buildRequest(Request.Builder builder, HttpUrl url);
}
