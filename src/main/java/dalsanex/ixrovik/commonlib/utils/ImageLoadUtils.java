/*
 * Loads images into SimpleDraweeView widgets through Fresco, which ImageLoaderConfig.init must
 * have initialized first. The helpers cover sized and blurred loading, prefetching into the bitmap
 * cache, and decoding a local file before signalling an RxJava emitter. They also bind either a
 * URL or a drawable resource, using a view tag to skip redundant reloads.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.R;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class ImageLoadUtils {

    /**
     * 根据需要显示的大小加载图片，减少加载图片内存；
     *
     * @param target     显示的控件
     * @param uri        图片地址
     * @param w          需要加载图片宽(单位：像素)
     * @param h          需要加载图片高（单位：像素）
     */
    public static void loadImageWithSize(final SimpleDraweeView target, final Uri uri,
                                         final int w, final int h, final int imageWidth, final int imageHeight) {
        // Behaves like the listener variant with no listener attached.
        loadImageWithSizeAndListener(target, uri, w, h, imageWidth, imageHeight, null);
    }

    /**
     * w and h are the resize target for decoding. imageWidth and imageHeight go to
     * IterativeBoxBlurPostProcessor, whose two-argument constructor takes them as the iteration
     * count and blur radius, so every image loaded this way is blurred.
     */
    public static void loadImageWithSizeAndListener(final SimpleDraweeView target, final Uri uri,
                                         final int w, final int h, final int imageWidth, final int imageHeight,
                                         final ControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener) {
        // A null target is ignored silently.
        if (target == null)
            return;

        try {
            com.facebook.imagepipeline.common.ResizeOptions resizeOptions = new com.facebook.imagepipeline.common.ResizeOptions(w, h);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(imageWidth, imageHeight))
                    .setResizeOptions(resizeOptions)
                    .build();

            // Passing the old controller lets Fresco reuse it for the view instead of starting
            // from a fresh one.
            PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(target.getController());
            builder = (PipelineDraweeControllerBuilder) builder.setImageRequest(request);
            if (listener != null)
                builder.setControllerListener(listener);

            target.setController(builder.build());
        } catch (Exception e) {
            // Any failure building the request or controller is swallowed, and the view keeps what
            // it showed before.
            return;
        }
    }

    public static void prefetchImage(Uri uri, int w, int h) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(false)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(w, h))
                .build();
        // The result lands in the decoded bitmap cache only, and nothing observes completion.
        // Bitmap keys include resize options, so a later load hits this entry only with the same w
        // and h and no postprocessor.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToBitmapCache(request, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    /**
     * 根据图片地址加载图片
     */
    public static void loadImageFromUrl(final SimpleDraweeView target, final String imageUrl) {
        // A null or empty URL leaves the view untouched, still showing its previous image.
        if (StringUtils.isNotNullOrEmpty(imageUrl)) {
            // No resize options are set, and animated images start playing on their own.
            target.setController(((PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setUri(DisplayUtils.toUri(imageUrl)) // 设置图片uri
                    .setAutoPlayAnimations(true))
                    .build());
        }
    }

    /**
     * 根据图片uri加载图片
     */
    public static void loadImageFromUri(final SimpleDraweeView target, final Uri imageUri) {
        target.setController(((PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(imageUri) // 设置图片uri
                .setAutoPlayAnimations(true))
                .build());
    }

    /**
     * 加载本地图片，完成后通过emitter回调，rxjava
     */
    public static <T> void loadBitmapToEmitter(Context context, String filePath, T emitterT, io.reactivex.ObservableEmitter<T> emitter) {
        // A missing file is reported through onError without touching the pipeline.
        if (!FileUtils.fileExists(filePath)) {
            emitter.onError(new Throwable("获取图片失败，地址为空"));
            return;
        }

        ImageRequest imageRequest = ImageRequest.fromFile(new File(filePath));//请求的图片
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context)
                .subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) { // 获取到bitmap
                        // The decoded bitmap only signals success; the caller's emitterT is what
                        // gets emitted. onComplete is never called here.
                        emitter.onNext(emitterT);
                    }

                    @Override
                    protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                        // Any fetch or decode failure is reported as onError.
                        emitter.onError(new Throwable("获取网络图片过程中失败"));
                    }
                }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    /**
     * Binds a URL or a drawable resource and remembers the last bound value in the tag
     * R.id.tag_image_url. Repeated binds of the same value, as in recycled list rows, therefore do
     * not restart a load.
     */
    public static void loadImageOrResource(SimpleDraweeView simpleDraweeView, final String imageUrl, final int resId) {
        if (StringUtils.isNotNullOrEmpty(imageUrl)) {
            Object tag = simpleDraweeView.getTag(R.id.tag_image_url);
            // The view reloads when no String tag is stored or the tag differs from imageUrl. A
            // stored resource id never matches a URL.
            if (!(tag instanceof String) || !TextUtils.equals((String) tag, imageUrl)) {
                simpleDraweeView.setImageURI(DisplayUtils.toUri(imageUrl));
                simpleDraweeView.setTag(R.id.tag_image_url, imageUrl);
            }
        } else if (resId > 0) {
            Object tag = simpleDraweeView.getTag(R.id.tag_image_url);
            // Applies the same check for resources; only positive ids reach this branch.
            if (!(tag instanceof Integer) || ((int) tag != resId)) {
                simpleDraweeView.setImageResource(resId); // 本地图片
                simpleDraweeView.setTag(R.id.tag_image_url, resId);
            }
        } else {
            // With neither a URL nor a positive resource, the image is cleared with Uri.EMPTY.
            simpleDraweeView.setImageURI(Uri.EMPTY);
        }
    }
}
