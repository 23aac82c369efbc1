package dalsanex.ixrovik.commonlib.utils;

import android.net.Uri;

import com.facebook.cache.common.b;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Fresco 自定义去掉query参数的CacheKey生成类
 */
public class ImageCacheKeyFactory implements com.facebook.imagepipeline.c.f {

    @Override
    public b a(ImageRequest imageRequest, Object callerContext) {
        return new com.facebook.imagepipeline.c.c(
                stripQueryParams(imageRequest.b()).toString(),
                imageRequest.g(),
                imageRequest.h(),
                imageRequest.j(),
                null,
                null,
                callerContext);
    }

    @Override
    public b b(ImageRequest imageRequest, Object callerContext) {
        com.facebook.imagepipeline.request.c postprocessor = imageRequest.q();
        b postprocessorCacheKey;
        String postprocessorName = null;
        if (postprocessor != null) {
            postprocessorCacheKey = postprocessor.a();
            postprocessorName = postprocessor.getClass().getName();
        } else {
            postprocessorCacheKey = null;
        }
        return new com.facebook.imagepipeline.c.c(stripQueryParams(imageRequest.b()).toString(),
                imageRequest.g(),
                imageRequest.h(),
                imageRequest.j(),
                postprocessorCacheKey,
                postprocessorName,
                callerContext);
    }

    @Override
    public b c(ImageRequest imageRequest, Object callerContext) {
        return a(imageRequest, imageRequest.b(), callerContext);
    }

    @Override
    public b a(ImageRequest imageRequest, Uri uri, Object callerContext) {
        return new com.facebook.cache.common.g(stripQueryParams(uri).toString());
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
