/*
 * Builds the Fresco pipeline configuration and initializes Fresco with it; init must run before
 * any Fresco call made by the image helpers. Memory cache sizes are derived from the JVM's maximum
 * heap, and two disk caches are set up. Images are fetched through an OkHttp-backed fetcher, and
 * ImageCacheKeyFactory supplies cache keys so query strings are ignored.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.content.Context;

import dalsanex.ixrovik.commonlib.image.OkHttpNetworkFetcher;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

public class ImageLoaderConfig {

    /**
     * Holds the configuration built by the latest init call, and is null until then.
     */
    public static com.facebook.imagepipeline.core.ImagePipelineConfig imagePipelineConfig;

    private static final int maxMemorySize = (int) Runtime.getRuntime().maxMemory();
    /**
     * This is a quarter of the max heap; for example, a 256 MB heap gives 64 MB. It serves as the
     * eviction queue size and as the input to getBitmapCacheSize.
     */
    private static final int memoryCacheSize = maxMemorySize / 4;

    public static void init(Context context) {
        imagePipelineConfig = buildImagePipelineConfig(context);
        Fresco.initialize(context, imagePipelineConfig);
    }

    private static com.facebook.imagepipeline.core.ImagePipelineConfig buildImagePipelineConfig(Context context) {
        // Fresco's argument order is max cache size, max entries (2000), max eviction queue size,
        // max eviction queue entries and max single entry size. The last two are unbounded.
        final com.facebook.imagepipeline.cache.MemoryCacheParams memoryCacheParams = new com.facebook.imagepipeline.cache.MemoryCacheParams(
                getBitmapCacheSize(),
                2000,
                memoryCacheSize,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        // Returns the same params object on every call, so the limits are fixed at init.
        final com.facebook.common.internal.Supplier paramsSupplier = new com.facebook.common.internal.Supplier() {

            @Override
            public Object get() {
                return getMemoryCacheParams();

            }

            public com.facebook.imagepipeline.cache.MemoryCacheParams getMemoryCacheParams() {
                return memoryCacheParams;
            }
        };

        // 设置主的磁盘缓存中
        final com.facebook.cache.disk.DiskCacheConfig mainDiskCacheConfig =
                com.facebook.cache.disk.DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                        .setBaseDirectoryName("imagepipeline_cache")
                        .setMaxCacheSize(50L * 1024 * 1024)
                        .setMaxCacheSizeOnLowDiskSpace(10L * 1024 * 1024)
                        .setMaxCacheSizeOnVeryLowDiskSpace(5L * 1024 * 1024)
                        .build();

        // 设置小图的磁盘缓存中
        final com.facebook.cache.disk.DiskCacheConfig smallDiskCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(StoragePaths.getImageCacheDir()))
                .setBaseDirectoryName("imagepipeline_cache")
                .setMaxCacheSize(50L * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(30L * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(10L * 1024 * 1024)
                .build();

        // The two disk caches share the directory name "imagepipeline_cache" but live under
        // different bases. The main cache sits in the app cache directory, capped at 50 MB, then
        // 10 MB or 5 MB on low or very low disk. The small-image cache sits under
        // StoragePaths.getImageCacheDir(), whose root depends on a preference read at init, capped
        // at 50 MB, then 30 MB or 10 MB.
        return com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(paramsSupplier) // 图片内存缓存
                .setNetworkFetcher(new OkHttpNetworkFetcher(new UnsafeOkHttpFactory().buildClient())) // 图片加载引擎
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig) // 小图磁盘缓存
                .setMainDiskCacheConfig(mainDiskCacheConfig) // 主磁盘缓存
                .setDownsampleEnabled(true)
                .setCacheKeyFactory(new ImageCacheKeyFactory()) // 自定义CacheKeyFactory，生成过滤了query参数的CacheKey
                .build();
    }

    /**
     * 根据可用内存，得到合理的图片内存缓存空间
     */
    private static int getBitmapCacheSize() {
        // memoryCacheSize is an int, so availSize always equals it. A 100 MB heap gives 25 MB and
        // a 4 MB cache, and 192 MB gives 48 MB and 6 MB. 256 MB gives 64 MB, which falls to the
        // last branch and yields 16 MB.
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
