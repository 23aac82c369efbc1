/*
 * Pull-to-refresh header that shows a hint text, a frame animation and a "last updated" line. It
 * reacts to the PtrUiHandler callbacks, in the order reset, prepare, position changes while
 * dragging, begin, then complete. Prepare starts a one-second ticker that keeps the time line
 * current, and begin stops it. When a key is set, complete saves the current time in
 * SharedPreferences under that key. The time line reads that value back lazily, so headers that
 * use one key share one timestamp, even across restarts.
 */
package dalsanex.ixrovik.widget.refreshview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import dalsanex.ixrovik.widget.R;
import dalsanex.ixrovik.widget.refreshview.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PtrClassicDefaultHeader extends FrameLayout implements PtrUiHandler {

    /**
     * Static and shared by all headers; used only when the last update is more than 24 hours old.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    /**
     * Duration in ms of both rotate animations; the ptr_rotate_ani_time attribute or
     * setRotateAniTime can replace it.
     */
    private int rotateAniTime = 150;
    private String lastUpdateKey;
    /**
     * -1 means nothing has been loaded or stored yet; getLastUpdateTime loads it when first
     * needed.
     */
    private long lastUpdateMillis = -1;
    private TextView titleView;
    private TextView lastUpdateView;
    private UpdateTicker updateTicker = new UpdateTicker();
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    /**
     * The time line shows only while this is true; reset and prepare set it, and refresh begin
     * clears it.
     */
    private boolean isLoading;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        initAttributes(null);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Every constructor runs this. It reads the rotate time, builds the animations with it and
     * inflates the layout straight into this view. It then takes the loading drawable from the
     * image background, which stays stopped until a pull or refresh starts it.
     */
    protected void initAttributes(AttributeSet attrs) {
        final TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            rotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, rotateAniTime);
            arr.recycle();
        }

        resetRotateAnimation();
        View header = LayoutInflater.from(getContext()).inflate(R.layout.refresh_cube_ptr_classic_default_header, this);
        titleView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        lastUpdateView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        loadingImage = (ImageView) header.findViewById(R.id.iv_loading);
        // The cast requires iv_loading's background in the layout to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        stopLoadingAnimation();
    }

    public void setRotateAniTime(int time) {
        // Zero and the current value are ignored; otherwise both animations are rebuilt, since
        // each captured its duration when created.
        if (time == rotateAniTime || time == 0) {
            return;
        }
        rotateAniTime = time;
        resetRotateAnimation();
    }

    public void setLastUpdateTimeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateKey = key;
    }

    /**
     * The key is the object's class name, so all instances of one class share a stored time.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private void resetRotateAnimation() {
        // Turns from 0 to -180 degrees about the view's centre, and setFillAfter keeps the final
        // angle after it ends.
        rotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(rotateAniTime);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(rotateAniTime);
        rotateDownAnimation.setFillAfter(true);
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        stopLoadingAnimation();

        isLoading = true;
        updateLastUpdateView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        isLoading = true;
        updateLastUpdateView();
        // startTicking does nothing without a key.
        updateTicker.startTicking();
        titleView.setVisibility(View.GONE);
        if (frame.isPullToRefresh()) {
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        } else {
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }

        isLoading = false;
        titleView.setVisibility(View.GONE);
        titleView.setText(R.string.cube_ptr_refreshing);
        updateLastUpdateView();
        updateTicker.stopTicking();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                "cube_ptr_classic_last_update", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(lastUpdateKey)) {
            // The time is saved before onUIRefreshPrepare runs below. Right after the save the age
            // is 0 seconds, so the line stays hidden. About a second later the ticker's next run
            // shows it with "1" and the seconds-ago text.
            lastUpdateMillis = new Date().getTime();
            sharedPreferences.edit().putLong(lastUpdateKey, lastUpdateMillis).apply();
        }

        // Reuses prepare to restore the pull hint and restart the ticker for the next pull.
        onUIRefreshPrepare(frame);
        stopLoadingAnimation();
    }

    private void updateLastUpdateView() {
        if (TextUtils.isEmpty(lastUpdateKey) || !isLoading) {
            lastUpdateView.setVisibility(View.GONE);
        } else {
            String lastTime = getLastUpdateTime();
            if (TextUtils.isEmpty(lastTime)) {
                lastUpdateView.setVisibility(View.GONE);
            } else {
                lastUpdateView.setVisibility(View.VISIBLE);
                lastUpdateView.setText(lastTime);
            }
        }
    }

    private String getLastUpdateTime() {
        // Loads lazily from preferences; a missing entry keeps -1.
        if (lastUpdateMillis == -1 && !TextUtils.isEmpty(lastUpdateKey)) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("cube_ptr_classic_last_update", Context.MODE_PRIVATE);
            lastUpdateMillis = sharedPreferences.getLong(lastUpdateKey, -1);
        }
        if (lastUpdateMillis == -1) {
            return null;
        }
        // Age in whole seconds. A clock set back makes it negative, and a save less than a second
        // ago makes it 0; both hide the line.
        long timeAgo = (new Date().getTime() - lastUpdateMillis) / 1000;
        int ago = (int) timeAgo;

        if (timeAgo < 0) {
            return null;
        }
        if (ago <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getString(R.string.cube_ptr_last_update));
        // Traced: 45 s gives "45" plus the seconds text, and 90 s gives 1 minute. 3,600 s gives 60
        // minutes, still shown in minutes because the test is strictly greater. 3,660 s gives 61
        // minutes, so 1 hour. 90,000 s gives 25 hours, so the saved date and time appear instead.
        if (ago < 60) {
            sb.append(ago + getContext().getString(R.string.cube_ptr_seconds_ago));
        } else {
            int minutes = ago / 60;
            if (minutes > 60) {
                int hours = minutes / 60;
                if (hours > 24) {
                    Date date = new Date(lastUpdateMillis);
                    sb.append(dateFormat.format(date));
                } else {
                    sb.append(hours + getContext().getString(R.string.cube_ptr_hours_ago));
                }

            } else {
                sb.append(minutes + getContext().getString(R.string.cube_ptr_minutes_ago));
            }
        }
        return sb.toString();
    }

    /**
     * Acts only while the finger is down and status equals 2, and only when the position crosses
     * the refresh offset. Dropping below the offset shows the pull hint, and rising above it shows
     * the release hint. Landing exactly on the offset triggers neither.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = indicator.getCurrentPos();
        final int lastPos = indicator.getLastPos();

        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showPullHint(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseHint(frame);
            }
        }
    }

    private void showReleaseHint(PtrFrameLayout frame) {
        // Acts only when the frame is not in pull-to-refresh mode: it sets the release text and
        // starts the loading animation before refreshing begins.
        if (!frame.isPullToRefresh()) {
            titleView.setVisibility(View.GONE);
            titleView.setText(R.string.cube_ptr_release_to_refresh);

            if (loadingAnimation != null && !loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
        }
    }

    private void showPullHint(PtrFrameLayout frame) {
        titleView.setVisibility(View.GONE);
        if (frame.isPullToRefresh()) {
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        } else {
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down));
        }
    }

    /**
     * Runnable that reposts itself on this view every second while ticking is set; stopTicking
     * clears the flag and removes any pending post.
     */
    private class UpdateTicker implements Runnable {
        private boolean ticking = false;

        private void startTicking() {
            if (TextUtils.isEmpty(lastUpdateKey)) {
                return;
            }
            ticking = true;
            run();
        }

        private void stopTicking() {
            ticking = false;
            removeCallbacks(this);
        }


        @Override
        public void run() {
            updateLastUpdateView();
            if (ticking) {
                postDelayed(this, 1000);
            }
        }
    }
}
