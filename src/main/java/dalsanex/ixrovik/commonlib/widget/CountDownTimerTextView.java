/*
 * TextView that, once start is called, counts down 60 seconds in one-second steps, showing the
 * seconds left in one color and refusing clicks, then shows a retry prompt from resources in
 * another color and accepts clicks again.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;

public class CountDownTimerTextView extends TextView {
    private CountDownTimer timer;
    public CountDownTimerTextView(Context context) {
        this(context, null);
    }

    public CountDownTimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimer();
    }

    private void initTimer() {
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 59400 ms shows as 59s.
                setText(String.valueOf(millisUntilFinished / 1000) + "s");
                setTextColor(getContext().getResources().getColor(R.color.color_b8b8b8));
                setClickable(false);
            }

            @Override
            public void onFinish() {
                setText(getContext().getString(R.string.account_phone_code_again));
                setTextColor(getContext().getResources().getColor(R.color.color_f25836));
                setClickable(true);
            }
        };
    }

    public void start() {
        timer.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so the text and clickable state stay as the
     * last tick left them.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
