package dalsanex.ixrovik.commonlib.utils;

import android.content.Context;

import dalsanex.ixrovik.commonlib.image.OkHttpNetworkFetcher;
import dalsanex.ixrovik.registry.sslbypass.SslBypassClient;

import com.facebook.drawee.backends.pipeline.b;

import java.io.File;

public class ImageLoaderConfig {

    public static com.facebook.imagepipeline.d.h imagePipelineConfig;

    private static final int maxMemorySize = (int) Runtime.getRuntime().maxMemory();
    private static final int memoryCacheSize = maxMemorySize / 4;

    public static void init(Context context) {
        imagePipelineConfig = buildImagePipelineConfig(context);
        b.a(context, imagePipelineConfig);
    }

    private static com.facebook.imagepipeline.d.h buildImagePipelineConfig(Context context) {
        final com.facebook.imagepipeline.c.s memoryCacheParams = new com.facebook.imagepipeline.c.s(
                getBitmapCacheSize(),
                2000,
                memoryCacheSize,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        final com.facebook.common.internal.i paramsSupplier = new com.facebook.common.internal.i() {

            @Override
            public Object b() {
                return getMemoryCacheParams();

            }

            public com.facebook.imagepipeline.c.s getMemoryCacheParams() {
                return memoryCacheParams;
            }
        };

        // 设置主的磁盘缓存中
        final com.facebook.cache.disk.b mainDiskCacheConfig =
                com.facebook.cache.disk.b.a(context)
                        .a(context.getApplicationContext().getCacheDir())
                        .a("imagepipeline_cache")
                        .a(50L * 1024 * 1024)
                        .b(10L * 1024 * 1024)
                        .c(5L * 1024 * 1024)
                        .a();

        // 设置小图的磁盘缓存中
        final com.facebook.cache.disk.b smallDiskCacheConfig = com.facebook.cache.disk.b.a(context)
                .a(new File(StoragePaths.getImageCacheDir()))
                .a("imagepipeline_cache")
                .a(50L * 1024 * 1024)
                .b(30L * 1024 * 1024)
                .c(10L * 1024 * 1024)
                .a();

        return com.facebook.imagepipeline.d.h.a(context)
                .a(paramsSupplier) // 图片内存缓存
                .a(new OkHttpNetworkFetcher(new SslBypassClient().buildClient())) // 图片加载引擎
                .a(smallDiskCacheConfig) // 小图磁盘缓存
                .b(mainDiskCacheConfig) // 主磁盘缓存
                .a(true)
                .a(new ImageCacheKeyFactory()) // 自定义CacheKeyFactory，生成过滤了query参数的CacheKey
                .a();
    }

    /**
     * 根据可用内存，得到合理的图片内存缓存空间
     */
    private static int getBitmapCacheSize() {
        int availSize = Math.min(memoryCacheSize, Integer.MAX_VALUE);
        if (availSize < (32 * 1024 * 1024)) {
            return 1024 * 1024 * 4;
        } else if (availSize < (64 * 1024 * 1024)) {
            return 1024 * 1024 * 6;
        } else {
            return availSize / 4;
        }
    }
}
