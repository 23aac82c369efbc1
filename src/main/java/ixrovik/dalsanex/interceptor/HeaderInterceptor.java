/*
 * Adds every header from AppContextHolder's map to each request, plus a Host header set to the
 * URL's host. It uses addHeader, so existing values with the same names are kept alongside the new
 * ones. When the map is null or empty, nothing is added, not even Host.
 */
package ixrovik.dalsanex.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.network.AppContextHolder;

/**
 * <p>request请求添加header的拦截器</p>
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> headers = AppContextHolder.getInstance().getHeaders();
        if (headers != null && !headers.isEmpty()) {
            Request.Builder builders = request.newBuilder();
            for (String key : headers.keySet()) {
                builders.addHeader(key, headers.get(key));
            }
            builders.addHeader("Host", chain.request().url().host());
            request = builders.build();
        }
        return chain.proceed(request);
    }
}
