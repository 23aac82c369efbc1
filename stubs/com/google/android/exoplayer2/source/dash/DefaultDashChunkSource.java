/*
 * Stand-in for com.google.android.exoplayer2.source.dash.DefaultDashChunkSource (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public class DefaultDashChunkSource implements DashChunkSource {

    private DefaultDashChunkSource() {
    }

    public static final class Factory implements DashChunkSource.Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
