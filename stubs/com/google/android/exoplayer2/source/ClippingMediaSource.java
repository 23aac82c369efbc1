/*
 * Stand-in for com.google.android.exoplayer2.source.ClippingMediaSource (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer. Plays only [startPositionUs, endPositionUs) of the wrapped
 * source, positions in MICROseconds as in ExoPlayer (Long.MIN_VALUE as end = to the end).
 */
package com.google.android.exoplayer2.source;

public final class ClippingMediaSource implements MediaSource {

    /** ExoPlayer's C.TIME_END_OF_SOURCE. */
    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;

    private final MediaSource mediaSource;
    private final long startUs;
    private final long endUs;

    public ClippingMediaSource(MediaSource mediaSource, long startPositionUs, long endPositionUs) {
        if (startPositionUs < 0) {
            throw new IllegalArgumentException("startPositionUs < 0");
        }
        this.mediaSource = mediaSource;
        this.startUs = startPositionUs;
        this.endUs = endPositionUs;
    }

    /** This stand-in's accessors for the player. */
    public MediaSource getChildSource() {
        return mediaSource;
    }

    public long getStartPositionUs() {
        return startUs;
    }

    public long getEndPositionUs() {
        return endUs;
    }
}
