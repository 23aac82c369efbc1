/*
 * Shows a skip label next to a countdown of remaining seconds. start runs a CountDownTimer
 * subclass that writes the whole seconds left each second and "0" at the end, and isCountDown
 * makes a call during a running countdown do nothing. The timer is cancelled and dropped when the
 * view leaves the window.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.readfree.R;

public class LogoCountDownView extends LinearLayout{

    private TextView mJumpAds;
    private TextView mTvTotalTime;

    private CountDownTicker mCountDownTimer;
    private boolean isCountDown;

    public LogoCountDownView(Context context) {
        this(context, null);
    }

    public LogoCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariable(context);
    }

    private void initVariable(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.logo_countdown_view, this, false);
        addView(view);

        mJumpAds = view.findViewById(R.id.tv_jump);
        // Found through this view's tree, which works because the inflated view was added just
        // above.
        mTvTotalTime = findViewById(R.id.tv_totaltime);
    }

    public void setmJumpAdsText(int resId) {
        if (mJumpAds != null) {
            mJumpAds.setText(resId);
        }
    }

    public void setmJumpAdsText(String text) {
        if (mJumpAds != null) {
            mJumpAds.setText(text);
        }
    }
    
    public void start(long duration) {
        // Ignored while a countdown is ticking; after onFinish clears the flag a new call starts a
        // fresh timer.
        if (isCountDown) {
            return;
        }

        // The extra 500 ms keeps the first value whole: start(3000) runs for 3500 ms, so ticks
        // show 3, 2, 1 instead of starting from 2.
        mCountDownTimer = new CountDownTicker(duration + 500, 1000);
        mCountDownTimer.start();
    }

    private class CountDownTicker extends CountDownTimer {

        public CountDownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isCountDown = true;
            // Integer division floors, e.g. 2400 ms left displays 2.
            mTvTotalTime.setText(String.valueOf(millisUntilFinished / 1000L));
        }

        @Override
        public void onFinish() {
            mTvTotalTime.setText("0");
            isCountDown = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
