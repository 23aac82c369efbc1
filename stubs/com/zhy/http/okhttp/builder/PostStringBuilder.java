/*
 * Stand-in for com.zhy.http.okhttp.builder.PostStringBuilder (okhttputils, not served): a POST
 * whose body is one string, sent as "text/plain;charset=utf-8" like the library's default.
 * Called members only.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.PostStringRequest;
import com.zhy.http.okhttp.request.RequestCall;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, content).build();
    }
}
