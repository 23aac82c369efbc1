/*
 * Plays a local media file in a SimpleExoPlayerView on a loop, optionally cut to a maximum length.
 * A Builder fills in the file Uri, view and duration. prepare then creates the player once,
 * attaches it to the view, starts playback and reports readiness or errors through
 * PlaybackListener. uri and playerView must be set through the Builder before prepare is called.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.File;

public class ExoPlayerHelper {
    private com.google.android.exoplayer2.SimpleExoPlayer player;
    private Uri uri;
    private SimpleExoPlayerView playerView;
    /**
     * Shared with the adaptive track selector; the media source below gets its own separate
     * DefaultBandwidthMeter.
     */
    private com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
    /**
     * Zero or negative means no clipping, so the whole file loops.
     */
    private long maxDurationSeconds = 0;

    /**
     * Only the first call builds and prepares a player; later calls return the same instance
     * untouched and never attach the new listener. Any exception is printed and swallowed. The
     * result can then be null, or a partly set-up player if a later step such as setPlayer throws,
     * and because player is then non-null the setup is not retried.
     */
    public com.google.android.exoplayer2.SimpleExoPlayer prepare(final PlaybackListener listener) {
        try {
            if (player == null) {
                player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(AppContext.getApplication(),
                        new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter)));

                com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(AppContext.getApplication(),
                        com.google.android.exoplayer2.util.Util.getUserAgent(AppContext.getApplication(), AppContext.getApplication().getPackageName()));
                com.google.android.exoplayer2.source.MediaSource mediaSource = DisplayUtils.createMediaSource(AppContext.getApplication(), uri, null, dataSourceFactory,
                        new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter());
                com.google.android.exoplayer2.source.LoopingMediaSource source;
                // Both branches wrap the source in LoopingMediaSource, so playback restarts at the
                // end without limit.
                if(maxDurationSeconds <= 0) {
                    source = new com.google.android.exoplayer2.source.LoopingMediaSource(mediaSource);
                } else {
                    // Clips from position 0 to maxDurationSeconds * 1000, e.g. a duration of 15
                    // gives an end value of 15000 in ClippingMediaSource's position units.
                    com.google.android.exoplayer2.source.ClippingMediaSource clippingMediaSource =
                            new com.google.android.exoplayer2.source.ClippingMediaSource(mediaSource, 0,
                                    maxDurationSeconds * 1000);
                    source = new com.google.android.exoplayer2.source.LoopingMediaSource(clippingMediaSource);
                }
                player.prepare(source);
                playerView.setPlayer(player);
                player.setPlayWhenReady(true);
                // onReady can fire again each time the player re-enters that state while
                // playWhenReady is true, not only once.
                player.addListener(new com.google.android.exoplayer2.Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // 3: 准备就绪
                        if (playWhenReady && playbackState == 3 && listener != null) {
                            listener.onReady();
                        }
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    // The remaining callbacks are required by Player.EventListener and do nothing
                    // here.
                    @Override
                    public void onPositionDiscontinuity() {

                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

                    }

                    @Override
                    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return player;
    }

    public interface PlaybackListener {
        void onReady();
        void onError();
    }

    public static class Builder {
        private Uri fileUri;
        private SimpleExoPlayerView playerView;
        private long maxDurationSeconds;

        /**
         * Turns a filesystem path into a file Uri; the path is not checked for existence here.
         */
        public Builder setFile(String filePath) {
            this.fileUri = Uri.fromFile(new File(filePath));
            return this;
        }

        public Builder setPlayerView(SimpleExoPlayerView playerView) {
            this.playerView = playerView;
            return this;
        }

        public Builder setDurationSeconds(long seconds) {
            this.maxDurationSeconds = seconds;
            return this;
        }

        /**
         * Copies the builder's current values into a new helper; unset values stay null or 0, and
         * a 0 duration means the full file loops.
         */
        public ExoPlayerHelper build() {
            ExoPlayerHelper helper = new ExoPlayerHelper();
            helper.uri = fileUri;
            helper.playerView = playerView;
            helper.maxDurationSeconds = maxDurationSeconds;
            return helper;
        }
    }
}
