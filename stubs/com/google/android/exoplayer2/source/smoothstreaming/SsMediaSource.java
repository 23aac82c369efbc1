/*
 * Stand-in for com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer. MediaPlayer can't play SmoothStreaming:
 * SimpleExoPlayer answers prepare(..) of this source with onPlayerError.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource implements MediaSource {

    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                         SsChunkSource.Factory chunkSourceFactory, Handler eventHandler,
                         AdaptiveMediaSourceEventListener eventListener) {
    }
}
