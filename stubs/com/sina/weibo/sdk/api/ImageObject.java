/*
 * Stand-in for com.sina.weibo.sdk.api.ImageObject (Sina Weibo SDK, old api.share API; a service that can't be
 * had here). Keeps the bitmap given to setImageObject; nothing is ever sent.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
