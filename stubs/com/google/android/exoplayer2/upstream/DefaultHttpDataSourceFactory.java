/*
 * Stand-in for com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
    }
}
