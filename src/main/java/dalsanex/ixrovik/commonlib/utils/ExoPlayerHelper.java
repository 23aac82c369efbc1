package dalsanex.ixrovik.commonlib.utils;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.File;

/**
 * Build through Builder; uri and playerView are set only there.
 */
public class ExoPlayerHelper {
    private com.google.android.exoplayer2.t player;
    private Uri uri;
    private SimpleExoPlayerView playerView;
    private com.google.android.exoplayer2.upstream.c bandwidthMeter = new com.google.android.exoplayer2.upstream.h();
    private long maxDurationSeconds = 0;

    /**
     * Sets up the player once; later calls return the existing player. An exception is printed,
     * and the result may be null or a partly set-up player that is never rebuilt.
     */
    public com.google.android.exoplayer2.t prepare(final PlaybackListener listener) {
        try {
            if (player == null) {
                player = com.google.android.exoplayer2.f.a(AppContext.getApplication(),
                        new com.google.android.exoplayer2.b.c(new com.google.android.exoplayer2.b.a_2.a_3(bandwidthMeter)));

                com.google.android.exoplayer2.upstream.j dataSourceFactory = new com.google.android.exoplayer2.upstream.j(AppContext.getApplication(),
                        com.google.android.exoplayer2.util.v.a(AppContext.getApplication(), AppContext.getApplication().getPackageName()));
                com.google.android.exoplayer2.source.k mediaSource = DisplayUtils.createMediaSource(AppContext.getApplication(), uri, null, dataSourceFactory,
                        new com.google.android.exoplayer2.upstream.h());
                com.google.android.exoplayer2.source.i source;
                // Zero or a negative value plays the whole file. Otherwise the source is clipped
                // from 0 to maxDurationSeconds * 1000, e.g. 15 s gives 15000.
                if(maxDurationSeconds <= 0) {
                    source = new com.google.android.exoplayer2.source.i(mediaSource);
                } else {
                    com.google.android.exoplayer2.source.d clippingMediaSource =
                            new com.google.android.exoplayer2.source.d(mediaSource, 0,
                                    maxDurationSeconds * 1000);
                    source = new com.google.android.exoplayer2.source.i(clippingMediaSource);
                }
                player.a(source);
                // playerView must be set in the Builder; a null view throws here and ends setup.
                playerView.setPlayer(player);
                player.a(true);
                player.a(new com.google.android.exoplayer2.n.a_2() {
                    @Override
                    public void a(boolean playWhenReady, int playbackState) {
                        // 3: 准备就绪
                        if (playWhenReady && playbackState == 3 && listener != null) {
                            listener.onReady();
                        }
                    }

                    @Override
                    public void a(ExoPlaybackException error) {
                        // listener may be null; both callbacks check it.
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(int repeatMode) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.m playbackParameters) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.source.s trackGroups, com.google.android.exoplayer2.b.g trackSelections) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.u timeline, Object manifest) {

                    }

                    @Override
                    public void a(boolean isLoading) {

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
         * Without setFile, uri stays null.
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
         * Each build() makes a new helper with no player yet; prepare() creates it.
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
