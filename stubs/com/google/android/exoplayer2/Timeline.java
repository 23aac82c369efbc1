/*
 * Stand-in for com.google.android.exoplayer2.Timeline (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer. Only a callback parameter type here.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
