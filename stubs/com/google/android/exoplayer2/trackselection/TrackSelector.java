/*
 * Stand-in for com.google.android.exoplayer2.trackselection.TrackSelector (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer. MediaPlayer picks its own tracks; this only carries the type.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
