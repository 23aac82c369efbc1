/*
 * Stand-in for com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener {
}
