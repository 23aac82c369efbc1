/*
 * Stand-in for com.qiyukf.unicorn.api.ImageLoaderListener (Qiyu / Unicorn customer-service chat SDK; a service
 * that can't be had here).
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {

    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
