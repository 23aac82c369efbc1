package ixrovik.dalsanex.network;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;

import dalsanex.ixrovik.lib.aly.net.SignUtil;
import dalsanex.ixrovik.lib.aly.net.UrlSigner;

/**
 * Signs a request url the way UrlSigner does for the analytics calls: the path, then "?" and the
 * query in key order with raw values, then the salt. A url without query signs path and salt.
 */
public class SignatureUtils {

    public static String sign(HttpUrl url) {
        Map<String, String> params = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String text = url.encodedPath();
        if (!params.isEmpty()) {
            text += "?" + UrlSigner.buildQueryString(params);
        }
        return SignUtil.sign(text + "YOUR_SIGN_SALT");
    }
}
