package dalsanex.ixrovik.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.R;

import com.facebook.drawee.backends.pipeline.d;
import com.facebook.drawee.controller.b;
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
        loadImageWithSizeAndListener(target, uri, w, h, imageWidth, imageHeight, null);
    }

    public static void loadImageWithSizeAndListener(final SimpleDraweeView target, final Uri uri,
                                         final int w, final int h, final int imageWidth, final int imageHeight,
                                         final b<com.facebook.imagepipeline.g.f> listener) {
        if (target == null)
            return;

        try {
            com.facebook.imagepipeline.common.d resizeOptions = new com.facebook.imagepipeline.common.d(w, h);
            ImageRequest request = ImageRequestBuilder.a(uri)
                    .a(new com.facebook.imagepipeline.j.a_2(imageWidth, imageHeight))
                    .a(resizeOptions)
                    .o();

            d builder = (d) com.facebook.drawee.backends.pipeline.b.a().a(target.getController());
            builder = (d) builder.b(request);
            if (listener != null)
                builder.a(listener);

            target.setController(builder.k());
        } catch (Exception e) {
            return;
        }
    }

    public static void prefetchImage(Uri uri, int w, int h) {
        ImageRequest request = ImageRequestBuilder.a(uri)
                .a(false)
                .a(new com.facebook.imagepipeline.common.d(w, h))
                .o();
        com.facebook.drawee.backends.pipeline.b.c().c(request, com.facebook.common.b.a_2.a());
    }

    /**
     * 根据图片地址加载图片
     */
    public static void loadImageFromUrl(final SimpleDraweeView target, final String imageUrl) {
        if (StringUtils.isNotNullOrEmpty(imageUrl)) {
            target.setController(((d) com.facebook.drawee.backends.pipeline.b.a()
                    .a(DisplayUtils.toUri(imageUrl)) // 设置图片uri
                    .a(true))
                    .k());
        }
    }

    /**
     * 根据图片uri加载图片
     */
    public static void loadImageFromUri(final SimpleDraweeView target, final Uri imageUri) {
        target.setController(((d) com.facebook.drawee.backends.pipeline.b.a()
                .a(imageUri) // 设置图片uri
                .a(true))
                .k());
    }

    /**
     * 加载本地图片，完成后通过emitter回调，rxjava
     */
    public static <T> void loadBitmapToEmitter(Context context, String filePath, T emitterT, io.reactivex.r<T> emitter) {
        if (!FileUtils.fileExists(filePath)) {
            emitter.onError(new Throwable("获取图片失败，地址为空"));
            return;
        }

        ImageRequest imageRequest = ImageRequest.a(new File(filePath));//请求的图片
        com.facebook.drawee.backends.pipeline.b.c().b(imageRequest, context)
                .a(new com.facebook.imagepipeline.e.b() {
                    @Override
                    protected void a(Bitmap bitmap) { // 获取到bitmap
                        emitter.onNext(emitterT);
                    }

                    @Override
                    protected void a(com.facebook.datasource.b<com.facebook.common.references.a_2<com.facebook.imagepipeline.g.c>> dataSource) {
                        emitter.onError(new Throwable("获取网络图片过程中失败"));
                    }
                }, com.facebook.common.b.a_2.a());
    }

    public static void loadImageOrResource(SimpleDraweeView simpleDraweeView, final String imageUrl, final int resId) {
        if (StringUtils.isNotNullOrEmpty(imageUrl)) {
            Object tag = simpleDraweeView.getTag(R.id.tag_image_url);
            if (tag == null || (tag instanceof String && !TextUtils.equals((String) tag, imageUrl))) {
                simpleDraweeView.setImageURI(DisplayUtils.toUri(imageUrl));
                simpleDraweeView.setTag(R.id.tag_image_url, imageUrl);
            }
        } else if (resId > 0) {
            Object tag = simpleDraweeView.getTag(R.id.tag_image_url);
            if (tag == null || (tag instanceof Integer && ((int) tag != resId))) {
                simpleDraweeView.setImageResource(resId); // 本地图片
                simpleDraweeView.setTag(R.id.tag_image_url, resId);
            }
        } else {
            simpleDraweeView.setImageURI(Uri.EMPTY);
        }
    }
}
