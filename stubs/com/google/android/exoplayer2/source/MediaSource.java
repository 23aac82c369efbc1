/*
 * Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer. What SimpleExoPlayer.prepare(..) plays: an ExtractorMediaSource or HlsMediaSource (a Uri MediaPlayer
 * opens), optionally wrapped in ClippingMediaSource and/or LoopingMediaSource.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
