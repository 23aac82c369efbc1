/*
 * Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2.5.x; not served): plays
 * the media of a MediaSource through android.media.MediaPlayer.
 *  - prepare(source): ExtractorMediaSource / HlsMediaSource give the Uri MediaPlayer opens;
 *    ClippingMediaSource limits playback to [start, end) (microseconds, as in ExoPlayer);
 *    LoopingMediaSource repeats it. DASH and SmoothStreaming sources, or a Uri MediaPlayer can't
 *    open, end in onPlayerError(ExoPlaybackException).
 *  - State changes go to Player.EventListener.onPlayerStateChanged on the main thread:
 *    BUFFERING while MediaPlayer prepares, READY once prepared, ENDED at the end (never with
 *    looping), IDLE after stop(). As in ExoPlayer, setPlayWhenReady(..) also reports the
 *    current state with the new flag.
 *  - Video goes to the TextureView given by SimpleExoPlayerView (setVideoTextureView).
 *  - getDuration(): the (clipped) duration in ms once prepared, otherwise C.TIME_UNSET.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Unlike the real SimpleExoPlayer, this stub has no seeking, position or volume methods, and it
 * never goes back to BUFFERING once READY, whereas ExoPlayer reports rebuffering.
 */
public class SimpleExoPlayer {

    /** ExoPlayer's C.TIME_UNSET. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /**
     * Clip ends are found by polling the position every 50 ms, so playback can run past the clip
     * end by up to about that much, unlike ExoPlayer, which stops at the clip end.
     */
    private static final long CLIP_CHECK_INTERVAL_MS = 50;
    private static final String TAG = "SimpleExoPlayer";

    /** Video size events for the view that shows the video. */
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Context context;
    /**
     * Every listener call in this stub goes to the main looper, whereas ExoPlayer calls back on
     * the looper of the thread that created the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private VideoListener videoListener;

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private boolean looping;
    private long clipStartMs;
    private long clipEndMs = -1; // -1: play to the end
    private boolean released;

    private TextureView textureView;
    private Surface surface;

    private final Runnable clipWatcher = new Runnable() {
        @Override
        public void run() {
            checkClipEnd();
        }
    };

    private final TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                    setSurface(new Surface(st));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                    setSurface(null);
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture st) {
                }
            };

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addListener(Player.EventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void clearVideoListener(VideoListener listener) {
        if (videoListener == listener) {
            videoListener = null;
        }
    }

    public void setVideoTextureView(TextureView view) {
        if (textureView != null && textureView.getSurfaceTextureListener() == surfaceTextureListener) {
            textureView.setSurfaceTextureListener(null);
        }
        textureView = view;
        if (view == null) {
            setSurface(null);
            return;
        }
        view.setSurfaceTextureListener(surfaceTextureListener);
        SurfaceTexture st = view.isAvailable() ? view.getSurfaceTexture() : null;
        setSurface(st == null ? null : new Surface(st));
    }

    public void clearVideoTextureView(TextureView view) {
        if (view != null && view == textureView) {
            setVideoTextureView(null);
        }
    }

    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        releaseMediaPlayer();
        looping = false;
        clipStartMs = 0;
        clipEndMs = -1;

        Uri uri = null;
        String unsupported = null;
        MediaSource source = mediaSource;
        while (source != null && uri == null && unsupported == null) {
            if (source instanceof LoopingMediaSource) {
                looping = true;
                source = ((LoopingMediaSource) source).getChildSource();
            } else if (source instanceof ClippingMediaSource) {
                ClippingMediaSource clipping = (ClippingMediaSource) source;
                long startMs = clipping.getStartPositionUs() / 1000;
                long endUs = clipping.getEndPositionUs();
                long newStart = clipStartMs + startMs;
                long newEnd = endUs == ClippingMediaSource.TIME_END_OF_SOURCE ? -1 : clipStartMs + endUs / 1000;
                if (clipEndMs >= 0) {
                    newEnd = newEnd < 0 ? clipEndMs : Math.min(newEnd, clipEndMs);
                }
                clipStartMs = newStart;
                clipEndMs = newEnd;
                source = clipping.getChildSource();
            } else if (source instanceof ExtractorMediaSource) {
                uri = ((ExtractorMediaSource) source).getUri();
            } else if (source instanceof HlsMediaSource) {
                uri = ((HlsMediaSource) source).getUri();
            } else if (source instanceof DashMediaSource) {
                unsupported = "DASH is not supported by this player";
            } else if (source instanceof SsMediaSource) {
                unsupported = "SmoothStreaming is not supported by this player";
            } else {
                // Any other MediaSource class ends in an error in this stub, while ExoPlayer plays
                // any MediaSource implementation.
                unsupported = "unsupported media source " + source.getClass().getName();
            }
        }
        if (uri == null && unsupported == null) {
            unsupported = "no media";
        }

        setState(Player.STATE_BUFFERING, true);
        if (unsupported != null) {
            postError(ExoPlaybackException.createForSource(new IOException(unsupported)));
            return;
        }

        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (player == mediaPlayer) {
                    onMediaPrepared();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player == mediaPlayer) {
                    onMediaEnded();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (player == mediaPlayer) {
                    releaseMediaPlayer();
                    postError(ExoPlaybackException.createForSource(
                            new IOException("MediaPlayer error " + what + "/" + extra)));
                }
                return true;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                if (videoListener != null) {
                    // This stub always gives a rotation of 0 and a pixel ratio of 1, while
                    // ExoPlayer passes the values read from the video.
                    videoListener.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) {
                    videoListener.onRenderedFirstFrame();
                }
                return false;
            }
        });
        try {
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.setLooping(looping && clipEndMs < 0 && clipStartMs == 0);
            mp.setDataSource(context, uri);
            mp.prepareAsync();
        } catch (IOException e) {
            releaseMediaPlayer();
            postError(ExoPlaybackException.createForSource(e));
        } catch (RuntimeException e) {
            releaseMediaPlayer();
            postError(ExoPlaybackException.createForSource(new IOException("can't open " + uri, e)));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && mediaPlayer != null && playbackState == Player.STATE_READY) {
            try {
                if (playWhenReady) {
                    mediaPlayer.start();
                    scheduleClipCheck();
                } else {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "setPlayWhenReady: " + e);
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void stop() {
        releaseMediaPlayer();
        setState(Player.STATE_IDLE, false);
    }

    public void release() {
        releaseMediaPlayer();
        setVideoTextureView(null);
        listeners.clear();
        videoListener = null;
        handler.removeCallbacksAndMessages(null);
        released = true;
    }

    /** Duration in ms (of the clipped part when clipped), or C.TIME_UNSET before it is known. */
    public long getDuration() {
        if (!prepared || mediaPlayer == null) {
            return TIME_UNSET;
        }
        long mediaMs;
        try {
            mediaMs = mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return TIME_UNSET;
        }
        if (mediaMs < 0) {
            return TIME_UNSET;
        }
        long end = clipEndMs < 0 ? mediaMs : Math.min(clipEndMs, mediaMs);
        return Math.max(0, end - clipStartMs);
    }

    private void onMediaPrepared() {
        prepared = true;
        try {
            if (clipStartMs > 0) {
                mediaPlayer.seekTo((int) clipStartMs);
            }
            if (playWhenReady) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            Log.w(TAG, "start: " + e);
        }
        setState(Player.STATE_READY, false);
        scheduleClipCheck();
    }

    private void onMediaEnded() {
        if (looping && mediaPlayer != null && !mediaPlayer.isLooping()) {
            try {
                mediaPlayer.seekTo((int) clipStartMs);
                mediaPlayer.start();
                scheduleClipCheck();
                return;
            } catch (IllegalStateException e) {
                Log.w(TAG, "loop: " + e);
            }
        }
        handler.removeCallbacks(clipWatcher);
        setState(Player.STATE_ENDED, false);
    }

    private void scheduleClipCheck() {
        handler.removeCallbacks(clipWatcher);
        if (clipEndMs >= 0 && prepared && playWhenReady && playbackState == Player.STATE_READY) {
            handler.postDelayed(clipWatcher, CLIP_CHECK_INTERVAL_MS);
        }
    }

    private void checkClipEnd() {
        if (mediaPlayer == null || !prepared || clipEndMs < 0) {
            return;
        }
        try {
            if (mediaPlayer.getCurrentPosition() >= clipEndMs) {
                if (looping) {
                    mediaPlayer.seekTo((int) clipStartMs);
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                } else {
                    mediaPlayer.pause();
                    setState(Player.STATE_ENDED, false);
                    return;
                }
            }
        } catch (IllegalStateException e) {
            return;
        }
        scheduleClipCheck();
    }

    private void setSurface(Surface newSurface) {
        if (surface != null && surface != newSurface) {
            surface.release();
        }
        surface = newSurface;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(newSurface);
            } catch (IllegalStateException e) {
                Log.w(TAG, "setSurface: " + e);
            }
        }
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(clipWatcher);
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                mp.reset();
            } catch (RuntimeException ignored) {
            }
            mp.release();
        }
    }

    /** Changes the state and tells the listeners (posted to the main thread when asked to). */
    private void setState(final int state, boolean post) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        if (post) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyState(state);
                }
            });
        } else {
            notifyState(state);
        }
    }

    private void notifyState(int state) {
        if (state != playbackState) {
            return; // a later change has superseded this one
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void postError(final ExoPlaybackException error) {
        Log.w(TAG, "playback error", error);
        handler.post(new Runnable() {
            @Override
            public void run() {
                playbackState = Player.STATE_IDLE;
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }
}
