/*
 * Appends a token query parameter to every outgoing request, using the access token from the
 * shared AppContextHolder. When that token is null or empty, it asks the TempTokenHolder to
 * auto-register under a lock on the class. If that still yields no token, the chain is never
 * called, and the caller receives a locally built 444 response with an empty body.
 */
package ixrovik.dalsanex.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ixrovik.dalsanex.network.AccessToken;
import ixrovik.dalsanex.network.AppContextHolder;
import ixrovik.dalsanex.network.TempTokenHolder;

/**
 * 使accesstoken或tempToken作为公共参数加在所有请求参数后
 */

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = fetchToken();
        if (isTokenMissing(token)) {
            synchronized (TokenInterceptor.class) {
                // Re-reading inside the lock lets a thread that waited use a token another thread
                // made available meanwhile, rather than calling autoRegister again.
                token = fetchToken();
                if (isTokenMissing(token)) {
                    TempTokenHolder tempTokenHolder = AppContextHolder.getInstance().getTempTokenHolder();
                    if(null != tempTokenHolder){
                        token = tempTokenHolder.autoRegister();
                    }
                    if (isTokenMissing(token)) {
                        return new Response.Builder()
                                .request(request)
                                .code(444)
                                .protocol(Protocol.HTTP_1_1)
                                .message("自动注册及临时token获取失败")
                                .body(ResponseBody.create(null, ""))
                                .build();
                    }
                }
            }
        }
        // addQueryParameter appends rather than replaces, so a token parameter already on the URL
        // stays and a second one is added after it.
        HttpUrl httpUrl = request.url().newBuilder().addQueryParameter("token", token).build();
        Request newRequest = request.newBuilder().url(httpUrl).build();
        return chain.proceed(newRequest);
    }

    private boolean isTokenMissing(String token) {
        return token == null || TextUtils.isEmpty(token) || token.length() < 1;
    }

    private String fetchToken() {
        AccessToken accessToken = AppContextHolder.getInstance().getAccessToken();
        if(null != accessToken){
            return accessToken.getToken();
        } else {
            return null;
        }
    }
}
