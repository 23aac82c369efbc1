/*
 * Image helpers built on the Android Bitmap API: a centered square crop, decoding a bitmap from a
 * content Uri, and saving a bitmap as a JPEG whose quality is lowered until it fits a size limit.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * 裁剪图片
     */
    public static Bitmap cropCenter(Bitmap srcBitmap, int dstWidth) {
        if (srcBitmap == null || dstWidth <= 0) {
            return null;
        }

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        // Crops only when both sides exceed dstWidth: a 1000x600 source with dstWidth 400 gives a
        // 400x400 square from x 300, y 100. Otherwise the source comes back unchanged and may not
        // be square.
        if (width > dstWidth && height > dstWidth) {
            Bitmap bitmap;
            int x = (width - dstWidth) / 2;
            int y = (height - dstWidth) / 2;
            try {
                bitmap = Bitmap.createBitmap(srcBitmap, x, y, dstWidth, dstWidth);
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        }
        return srcBitmap;
    }

    public static Bitmap decodeUri(Context context, Uri uri) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // A Uri that cannot be opened yields null, and decodeStream also returns null for data
            // it cannot decode.
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        } catch (FileNotFoundException ignore) {
        }
        return null;
    }

    /**
     * 按质量压缩图片并保存为JPEG
     */
    public static Uri saveAsJpeg(Bitmap bitmap, int maxSizeInKb, String savePath) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
        // Quality drops by 10 on each pass, starting at 100. Size is compared in whole kilobytes,
        // so 1500 bytes counts as 1 KB. The loop stops after the pass at quality 0 even if the
        // result is still too large.
        while (stream.toByteArray().length / 1024 > maxSizeInKb && options > 0) {
            stream.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
        }

        boolean saved = false;
        try {
            FileOutputStream outputStream = new FileOutputStream(savePath);
            outputStream.write(stream.toByteArray());
            outputStream.flush();
            outputStream.close();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bitmap is recycled whether or not the write succeeded, so the caller must not draw
        // it afterwards.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // A failed write returns null.
        return saved ? Uri.parse(savePath) : null;
    }
}
