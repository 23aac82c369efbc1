/*
 * Stand-in for com.google.android.exoplayer2.source.LoopingMediaSource (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer. Plays the wrapped source over and over.
 */
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    /** This stand-in's accessor for the player. */
    public MediaSource getChildSource() {
        return childSource;
    }
}
