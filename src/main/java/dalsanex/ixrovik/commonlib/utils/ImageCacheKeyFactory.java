/*
 * Supplies Fresco cache keys built from the image URI with everything from the first "?" removed,
 * so the same image requested with different query strings hits the same memory and disk entries.
 * Bitmap keys still include resize, rotation and decode options, plus the postprocessor when one
 * is present. The encoded disk key is the stripped URI alone.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Fresco 自定义去掉query参数的CacheKey生成类
 */
public class ImageCacheKeyFactory implements com.facebook.imagepipeline.cache.CacheKeyFactory {

    @Override
    public CacheKey getBitmapCacheKey(ImageRequest imageRequest, Object callerContext) {
        // This is the plain bitmap key with null postprocessor fields, so it is built without the
        // request's postprocessor.
        return new com.facebook.imagepipeline.cache.BitmapMemoryCacheKey(
                stripQueryParams(imageRequest.getSourceUri()).toString(),
                imageRequest.getResizeOptions(),
                imageRequest.getRotationOptions(),
                imageRequest.getImageDecodeOptions(),
                null,
                null,
                callerContext);
    }

    @Override
    public CacheKey getPostprocessedBitmapCacheKey(ImageRequest imageRequest, Object callerContext) {
        com.facebook.imagepipeline.request.Postprocessor postprocessor = imageRequest.getPostprocessor();
        CacheKey postprocessorCacheKey;
        String postprocessorName = null;
        // The postprocessor's own key and class name become part of the key, which keeps, for
        // example, a blurred and an unblurred bitmap of one URI apart.
        if (postprocessor != null) {
            postprocessorCacheKey = postprocessor.getPostprocessorCacheKey();
            postprocessorName = postprocessor.getClass().getName();
        } else {
            postprocessorCacheKey = null;
        }
        return new com.facebook.imagepipeline.cache.BitmapMemoryCacheKey(stripQueryParams(imageRequest.getSourceUri()).toString(),
                imageRequest.getResizeOptions(),
                imageRequest.getRotationOptions(),
                imageRequest.getImageDecodeOptions(),
                postprocessorCacheKey,
                postprocessorName,
                callerContext);
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest imageRequest, Object callerContext) {
        return getEncodedCacheKey(imageRequest, imageRequest.getSourceUri(), callerContext);
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest imageRequest, Uri uri, Object callerContext) {
        // Encoded entries are keyed on the stripped URI string only, so requests that differ only
        // in resize options or query share one stored download.
        return new com.facebook.cache.common.SimpleCacheKey(stripQueryParams(uri).toString());
    }

    protected Uri stripQueryParams(Uri uri) {
        String uriString = uri.toString();
        if (uriString.contains("?")) {
            int endIndex = uriString.indexOf("?");
            String queryString = uriString.substring(0, endIndex);
            return Uri.parse(queryString);
        }
        return Uri.parse(uriString);
    }
}
