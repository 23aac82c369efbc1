/*
 * Base for the share handlers: it keeps the activity, platform value, content and optional
 * callback, and supplies shared image helpers. Subclasses implement share(); those needing a
 * thumbnail call loadThumbnail, which asynchronously hands a square bitmap, or the app logo on any
 * failure, to their onImageLoaded. onActivityResult filters request codes before passing results
 * on to handleActivityResult.
 */
package com.evronia.readfree.social.share.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import dalsanex.ixrovik.commonlib.utils.BitmapUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evronia.readfree.social.R;
import com.evronia.readfree.social.share.callback.ShareCallback;
import com.evronia.readfree.social.share.model.ClientContent;

import java.io.ByteArrayOutputStream;

public abstract class ShareHandler {

    protected int platform;

    protected ClientContent content;

    protected Activity activity;

    /**
     * Set only through setListener, so it may stay null; subclasses check before use.
     */
    protected ShareCallback listener;

    public ShareHandler(Activity activity, int platform, ClientContent content) {
        this.activity = activity;
        this.platform = platform;
        this.content = content;
    }


    public abstract void share();

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onImageLoaded(Bitmap bitmap);


    /**
     * Returns this so the call can be chained after construction.
     */
    public ShareHandler setListener(ShareCallback listener) {
        this.listener = listener;
        return this;
    }

    protected Bitmap loadAppLogo() {
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.applogo);
    }

    /**
     * 质量压缩,质量值为80
     *
     * @return 返回byte[]
     */
    public byte[] compressBitmap(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        // Compression must come first, since a recycled bitmap can no longer be compressed; pass
        // false when the caller still uses the bitmap.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // A failure to close the in-memory stream is only printed; the bytes were already
            // copied out.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requests a decoded image resized toward 150 by 150 and allowed to come only from memory or
     * disk cache, so an uncached image ends in onFailureImpl.
     */
    public void loadThumbnail(Uri uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(false).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(150, 150))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE).build();
        // Callbacks run on the UI thread through the executor passed at the end.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, this)
                .subscribe(new BaseDataSubscriber<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                if (dataSource != null) {
                    CloseableReference<com.facebook.imagepipeline.image.CloseableImage> ref = dataSource.getResult();
                    if (ref != null) {
                        try {
                            // The cast throws for non-static image kinds; the catch then falls
                            // through to the app logo below.
                            com.facebook.imagepipeline.image.CloseableStaticBitmap closeableStaticBitmap = (com.facebook.imagepipeline.image.CloseableStaticBitmap) ref.clone().get();
                            Bitmap bmp = closeableStaticBitmap.getUnderlyingBitmap();
                            if (bmp != null) {
                                // The crop side is the shorter edge, so a 300 by 200 bitmap yields
                                // a 200 by 200 centre square.
                                int sideLen = bmp.getWidth() > bmp.getHeight() ? bmp.getHeight() : bmp.getWidth();
                                Bitmap finalBmp = BitmapUtils.cropCenter(bmp, sideLen);
                                onImageLoaded(finalBmp);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the result reference on every path, including the early
                            // return.
                            ref.close();
                        }
                    }
                }
                // Reached for a null data source, reference or bitmap, or a caught exception, so
                // onImageLoaded still runs.
                onImageLoaded(loadAppLogo());
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                onImageLoaded(loadAppLogo());
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Only the two listed request codes reach handleActivityResult; any other result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 与 QQ 空间分享的请求码
        if (requestCode == 10103 || requestCode == 10104) {
            handleActivityResult(requestCode, resultCode, data);
        }
    }
}
