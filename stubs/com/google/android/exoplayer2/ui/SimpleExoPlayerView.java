/*
 * Stand-in for com.google.android.exoplayer2.ui.SimpleExoPlayerView (ExoPlayer 2.5.x UI; not
 * served): a black FrameLayout that shows the player's video in a TextureView, scaled to fit
 * and centred (ExoPlayer's default resize mode), without playback controls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Shows a player's video in a TextureView inside an inner frame that measures itself to the
 * video's aspect ratio, which the player's size callback sets; setPlayer moves the view and
 * callback between players and resets the ratio. XML attributes reach only FrameLayout, so
 * ExoPlayer view options such as resize mode or controller settings do nothing here, unlike in the
 * library's view.
 */
public class SimpleExoPlayerView extends FrameLayout {

    private final AspectRatioFrame contentFrame;
    private final TextureView textureView;
    private final SimpleExoPlayer.VideoListener videoListener = new SimpleExoPlayer.VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            float ratio = height == 0 ? 0f : width * pixelWidthHeightRatio / height;
            contentFrame.setAspectRatio(ratio);
        }

        @Override
        public void onRenderedFirstFrame() {
        }
    };
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        contentFrame = new AspectRatioFrame(context);
        textureView = new TextureView(context);
        contentFrame.addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.clearVideoListener(videoListener);
            this.player.clearVideoTextureView(textureView);
        }
        this.player = player;
        contentFrame.setAspectRatio(0f);
        if (player != null) {
            player.setVideoTextureView(textureView);
            player.setVideoListener(videoListener);
        }
    }

    /** Shrinks itself to the video's aspect ratio inside the space it is given. */
    private static final class AspectRatioFrame extends FrameLayout {

        private float aspectRatio;

        AspectRatioFrame(Context context) {
            super(context);
        }

        void setAspectRatio(float ratio) {
            if (aspectRatio != ratio) {
                aspectRatio = ratio;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (aspectRatio <= 0) {
                return;
            }
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width == 0 || height == 0) {
                return;
            }
            float viewRatio = (float) width / height;
            if (aspectRatio > viewRatio) {
                height = (int) (width / aspectRatio);
            } else {
                width = (int) (height * aspectRatio);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
