/*
 * Builds H5 page links by appending query parameters to a base URL.
 */
package dalsanex.ixrovik.commonlib.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * H5 页面地址：在地址后附上实体 id、名称（非空时）和来源
 */
public class UrlBuilder {

    public static String buildUrl(Context context, String url, String entityId, String entityName, int source) {
        // parse and buildUpon keep any query already in url, so the new parameters are added after
        // it.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(entityId)) {
            builder.appendQueryParameter("entityId", entityId);
        }
        if (!TextUtils.isEmpty(entityName)) {
            builder.appendQueryParameter("entityName", entityName);
        }
        // entityId and entityName are skipped when null or empty, but source is always appended;
        // source 3 adds source=3.
        builder.appendQueryParameter("source", String.valueOf(source));
        return builder.build().toString();
    }
}
