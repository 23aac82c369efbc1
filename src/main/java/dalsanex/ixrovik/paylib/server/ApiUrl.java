package dalsanex.ixrovik.paylib.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import dalsanex.ixrovik.commonlib.config.ApiConfig;

/**
 * Builds the full url of a pay path: the app's base url, the path and the url-encoded parameters
 * in the map's order.
 */
public class ApiUrl {

    public static String build(String path, Map<String, String> params) {
        StringBuilder url = new StringBuilder(ApiConfig.baseUrl).append(path);
        if (params != null && !params.isEmpty()) {
            char separator = '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                separator = '&';
            }
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
