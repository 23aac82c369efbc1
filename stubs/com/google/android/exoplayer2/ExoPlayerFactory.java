/*
 * Stand-in for com.google.android.exoplayer2.ExoPlayerFactory (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
