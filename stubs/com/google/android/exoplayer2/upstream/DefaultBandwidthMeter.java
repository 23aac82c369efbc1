/*
 * Stand-in for com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (ExoPlayer 2.5.x; not served). Part of the small
 * ExoPlayer replacement in which SimpleExoPlayer plays through android.media.MediaPlayer. MediaPlayer measures nothing for the app; this only carries the types.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    public DefaultBandwidthMeter() {
    }
}
