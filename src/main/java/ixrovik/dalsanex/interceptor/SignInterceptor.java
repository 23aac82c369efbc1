/*
 * Interceptor that signs each request when AppContextHolder has an access token. It appends
 * device, network type and cache version query parameters, then an sc parameter computed by the
 * token's signUrl over the resulting URL. POST requests afterwards lose their original query
 * parameters other than token and sc, while other methods keep them. Without a token the request
 * is sent unchanged.
 */
package ixrovik.dalsanex.interceptor;

import java.io.IOException;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import dalsanex.ixrovik.lib.aly.net.NetworkUtil;
import ixrovik.dalsanex.network.AccessToken;
import ixrovik.dalsanex.network.AppContextHolder;

/**
 * <h2>请求签名拦截器</h2>
 * <p>支持get和post方法，对get和post做不同的签名处理</p>
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        AccessToken token = AppContextHolder.getInstance().getAccessToken();
        if (token != null) {
            request = signRequest(request, token);
        }

        return chain.proceed(request);
    }

    /**
     * 请求签名
     *
     * @param request 原始请求
     * @param token   token凭证
     * @return 签名后的请求
     */
    private Request signRequest(Request request, AccessToken token) {
        // 对post和get方法的签名需要做特殊处理
        if (request.method().equalsIgnoreCase("POST")) {
            return signPostRequest(request, token);
        } else {
            return signGetRequest(request, token);
        }
    }

    /**
     * 签名post请求
     *
     * @param request 原始请求
     * @param token token凭证
     * @return 签名后的请求
     */
    private Request signPostRequest(Request request, AccessToken token) {
        HttpUrl postUrl = request.url();
        // Names are taken from the unsigned URL, so the added imei, nwt and q parameters survive
        // the removal unless the original already had them. The signature is computed before
        // removal, so it covers the removed values. Example: ?a=1&token=t is signed over a, token,
        // imei, nwt and q, and is sent with token, imei, nwt, q and sc.
        Set<String> paramNames = postUrl.queryParameterNames();
        HttpUrl.Builder httpUrlBuilder = appendSignedParams(token, postUrl);

        // 从URL中删除原有的参数，只保留token和sc
        for (String key : paramNames) {
            if (!"token".equalsIgnoreCase(key) && !"sc".equalsIgnoreCase(key))
                httpUrlBuilder.removeAllQueryParameters(key);
        }
        return request.newBuilder().url(httpUrlBuilder.build()).build();
    }

    /**
     * 签名get请求
     *
     * @param request 原始请求
     * @param token token凭证
     * @return 签名后的请求
     */
    private Request signGetRequest(Request request, AccessToken token) {
        HttpUrl.Builder httpUrlBuilder = appendSignedParams(token, request.url());
        return request.newBuilder().url(httpUrlBuilder.build()).build();
    }

    /**
     * 对HttpUrl append签名相关的参数
     *
     * @param token token凭证
     * @param url 原始URL
     * @return 添加签名参数后的URL
     */
    private HttpUrl.Builder appendSignedParams(AccessToken token, HttpUrl url) {
        url = url.newBuilder()
                .addQueryParameter("imei", token.getDeviceId())
                .addQueryParameter("nwt", String.valueOf(NetworkUtil.getNetworkTypeCode(AppContextHolder.getInstance().getContext())))
                .addQueryParameter("q", String.valueOf(token.getCacheVersion()))
                .build();

        // Any sc already present is removed, so the signature is computed over a URL without it
        // and the final URL carries exactly one sc.
        url = url.newBuilder().removeAllQueryParameters("sc").build();
        String sign = token.signUrl(url);

        return url.newBuilder().addQueryParameter("sc", sign);
    }
}
