/*
 * Stand-in for com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public class DefaultSsChunkSource implements SsChunkSource {

    private DefaultSsChunkSource() {
    }

    public static final class Factory implements SsChunkSource.Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
