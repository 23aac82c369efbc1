/*
 * Defines the int codes for download transfer outcomes, with a source-only DownloadStatus marker
 * for ints meant to hold them. Interface fields are implicitly public, static and final.
 */
package com.evronia.readfree.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DownloadTransferStatus {

    @Retention(RetentionPolicy.SOURCE)
    @interface DownloadStatus {

    }

    /**
     * 下载状态
     */
    public final static int DOWNLOAD_SUCCESS   = 1;
    public final static int DOWNLOAD_FAIL      = 2;
    public final static int DOWNLOAD_TRANSFER  = 3;   //列表转换错误
    public final static int DOWNLOAD_NET_ERROR = 4;
}
