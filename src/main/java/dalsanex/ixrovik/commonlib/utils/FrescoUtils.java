package dalsanex.ixrovik.commonlib.utils;

import android.net.Uri;
import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoUtils {
    /**
     * 设置图片到Fresco并带有图片后缀
     *
     * @param imageView SimpleDraweeView
     * @param imageUrl  imageUrl
     * @param suffix    图片后缀
     */
    public static void setImageUrlWithSuffix(SimpleDraweeView imageView, String imageUrl, String suffix) {
        if (StringUtils.isNotNullOrEmpty(imageUrl)) {
            // The suffix is inserted before the file extension of the URL.
            imageUrl = DisplayUtils.insertBeforeExtension(imageUrl, suffix);
            imageView.setImageURI(DisplayUtils.toUri(imageUrl));
        } else {
            imageView.setImageURI(Uri.EMPTY);
        }
    }

    /**
     * 设置图片到Fresco
     */
    public static void setImageUrl(SimpleDraweeView simpleDraweeView, String imageUrl) {
        if (StringUtils.isNotNullOrEmpty(imageUrl)) {
            // The tag holds the last URL loaded into this view, so the same URL is not set again.
            // A non-String tag under this id also stops loading.
            Object tag = simpleDraweeView.getTag(R.id.tag_image_url);
            if (tag == null || (tag instanceof String && !TextUtils.equals((String) tag, imageUrl))) {
                simpleDraweeView.setImageURI(DisplayUtils.toUri(imageUrl));
                simpleDraweeView.setTag(R.id.tag_image_url, imageUrl);
            }
        } else {
            // An empty URL shows nothing but leaves the stored tag as it was.
            simpleDraweeView.setImageURI(Uri.EMPTY);
        }
    }
}
