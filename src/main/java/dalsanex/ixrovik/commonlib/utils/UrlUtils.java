package dalsanex.ixrovik.commonlib.utils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.TreeMap;

import okhttp3.Request;

/**
 * 用于生成URL的工具类
 * 调用okhttp-utils接口获取http请求编码后的路径
 */
public class UrlUtils {

    /**
     * 生成编码后的URL路径，即：经过{@link okhttp3.HttpUrl} 编码后的
     * @param url
     * @param params
     * @return 编码后的URL路径，{@link okhttp3.HttpUrl#encodedPath()} "?" + {@link okhttp3.HttpUrl#encodedQuery()}
     */
    public static String buildEncodedUrlPath(String url, TreeMap<String, String> params) {
        String urlPath;
        Request request = OkHttpUtils.get().url(url).params(params).build().generateRequest();
        if (params == null || params.isEmpty()) {
            urlPath = request.url().encodedPath();
        } else {
            urlPath = request.url().encodedPath() + "?" + request.url().encodedQuery();
        }

        return urlPath;
    }

    /**
     * 生成编码后的URL路径，即：经过{@link okhttp3.HttpUrl} 编码后的
     * @param url
     * @return 编码后的URL路径，{@link okhttp3.HttpUrl#encodedPath()}
     */
    public static String buildEncodedUrlPath(String url) {
        return buildEncodedUrlPath(url, null);
    }
}
