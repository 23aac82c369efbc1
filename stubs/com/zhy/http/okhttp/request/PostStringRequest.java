/*
 * Stand-in for com.zhy.http.okhttp.request.PostStringRequest (okhttputils, not served): POST with
 * one string as the body, typed "text/plain;charset=utf-8" (the library's default).
 */
package com.zhy.http.okhttp.request;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringRequest extends OkHttpRequest {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final String content;

    public PostStringRequest(String url, String content) {
        super(url);
        this.content = content;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, HttpUrl url) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_PLAIN, content == null ? "" : content);
        return builder.url(url).post(body).build();
    }
}
