/*
 * Stand-in for com.qiyukf.unicorn.api.UnicornImageLoader (Qiyu / Unicorn customer-service chat SDK; a service
 * that can't be had here). The image loader the app gives to the SDK (implemented by QYImageLoader).
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {

    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
