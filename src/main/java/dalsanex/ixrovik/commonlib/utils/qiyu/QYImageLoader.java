/*
 * Serves images to the Unicorn customer-service SDK from the Fresco pipeline. loadImageSync
 * answers only from the bitmap memory cache, returning an RGB_565 copy or null. loadImage starts a
 * decoded-image fetch and copies the bitmap on the main thread when it arrives. It hands that copy
 * to BitmapTask, which copies it again in the background and reports success or failure to the
 * listener on the main thread. Copies are taken because the pipeline's bitmap stays valid only
 * while its reference is open.
 */
package dalsanex.ixrovik.commonlib.utils.qiyu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.lang.ref.WeakReference;

/**
 * QY图片下载器
 */
public class QYImageLoader implements UnicornImageLoader {

    /**
     * Passed as the caller context with every pipeline fetch.
     */
    private Context context;

    public QYImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        // Returns null when the check on the URI fails, or when the result is not a
        // com.facebook.imagepipeline.image.CloseableStaticBitmap with a live bitmap.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Uri imageUri = Uri.parse(uri);
        // The cache is checked first so this synchronous call never waits on disk or network; a
        // miss returns null at once.
        if (!imagePipeline.isInBitmapMemoryCache(imageUri)) {
            return null;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(imageUri);
        // A resize is requested only when both dimensions are positive; zero or negative values
        // load at full size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height));
        }
        DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = imagePipeline.fetchImageFromBitmapCache(builder.build(), context);
        // The result may be null, which the check below turns into a null return.
        CloseableReference<com.facebook.imagepipeline.image.CloseableImage> dataSourceResult = dataSource.getResult();
        Bitmap bitmap = null;
        try {
            if (dataSourceResult != null) {
                final com.facebook.imagepipeline.image.CloseableImage closeableImage = dataSourceResult.get();
                if (null != closeableImage && closeableImage instanceof com.facebook.imagepipeline.image.CloseableStaticBitmap) {
                    Bitmap temp = ((com.facebook.imagepipeline.image.CloseableStaticBitmap) closeableImage).getUnderlyingBitmap();
                    if (temp != null && !temp.isRecycled()) {
                        // The copy does not depend on the cached bitmap, so it stays usable after
                        // the reference is closed in finally.
                        bitmap = temp.copy(Bitmap.Config.RGB_565, false);
                    }
                }
            }
        } finally {
            // The data source and the result reference are closed on every path, including
            // exceptions, so the cached image is not held.
            dataSource.close();
            CloseableReference.closeSafely(dataSourceResult);
        }
        return bitmap;
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        Uri imageUri = Uri.parse(uri);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(imageUri);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height));
        }
        ImageRequest imageRequest = builder.build();
        // Callbacks run on the UI-thread executor, so both onNewResultImpl and onFailureImpl
        // execute on the main thread.
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context).subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (listener == null) {
                    return;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    // A copy is taken here while the pipeline still holds the bitmap. The task
                    // converts it off the main thread and delivers it in onPostExecute on the main thread.
                    new BitmapTask(listener).execute(bitmap.copy(Bitmap.Config.RGB_565, false));
                } else {
                    // A null or recycled bitmap is reported as a failure with no cause.
                    listener.onLoadFailed(null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                if (listener == null) {
                    return;
                }
                // The pipeline's failure cause is passed through as-is; it may be null.
                listener.onLoadFailed(dataSource.getFailureCause());
            }

        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Holds the listener weakly, so a listener that is collected before the task finishes gets no
     * callback.
     */
    static class BitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private final WeakReference<ImageLoaderListener> listenerRef;

        BitmapTask(ImageLoaderListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Runs off the main thread; the result is delivered by onPostExecute on the main
            // thread.
            return copyBitmap(bitmaps);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        protected Bitmap copyBitmap(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            // A null or recycled input yields null, which deliverResult reports as a failure.
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            try {
                return bitmap.copy(Bitmap.Config.RGB_565, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when copy throws; the failure surfaces as onLoadFailed(null).
            return null;
        }

        protected void deliverResult(Bitmap bitmap) {
            // Null here means the listener was already collected, and the result is dropped.
            ImageLoaderListener listener = listenerRef.get();
            if (listener == null) {
                return;
            }
            if (bitmap != null) {
                listener.onLoadComplete(bitmap);
            } else {
                listener.onLoadFailed(null);
            }
        }
    }
}
