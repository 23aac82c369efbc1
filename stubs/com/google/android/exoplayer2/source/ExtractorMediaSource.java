/*
 * Stand-in for com.google.android.exoplayer2.source.ExtractorMediaSource (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer. A media file at a Uri (a local file here; MediaPlayer
 * reads it and picks its own extractor). getUri() is this stand-in's accessor for the player.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                ExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
