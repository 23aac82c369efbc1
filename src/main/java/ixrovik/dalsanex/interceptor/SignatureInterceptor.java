/*
 * Verifies a signature on each response after the request has gone through unchanged.
 * checkSignature hashes the decoded body plus a fixed suffix with SignUtil.sign and compares the
 * result to the Sc header. Responses with no body, no Sc header or no content type are returned as
 * they are. On a mismatch it returns a copy of the response whose status code is 483.
 */
package ixrovik.dalsanex.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import dalsanex.ixrovik.lib.aly.net.SignUtil;

/**
 * 校验响应头 Sc 中的签名。不含 Sc 字段的响应直接放行，签名不一致的响应状态码改为 483。
 */

public class SignatureInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // 去本地验签
        return checkSignature(response);
    }

    private Response checkSignature(Response response) throws IOException {

        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return response;
        }

        String signature = response.header("Sc");
        if (signature == null) {
            return response;
        }

        BufferedSource source = responseBody.source();
        // Buffer the entire body.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        MediaType contentType = responseBody.contentType();
        if (contentType == null) {
            return response;
        }

        Charset charset = contentType.charset(Charset.forName("UTF-8"));
        if (charset == null) {
            return response;
        }

        // Reading from a clone leaves the buffered bytes in place, so the caller can still read
        // the full body after this check.
        String content = buffer.clone().readString(charset);
        String sign = SignUtil.sign(content + "YOUR_SIGN_SALT");
        if (!signature.equals(sign)) {
            // 签名不一致，返回状态码 483
            return response.newBuilder().code(483).build();
        }

        return response;
    }

}
