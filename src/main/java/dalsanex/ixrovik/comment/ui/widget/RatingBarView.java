/*
 * Builds a row of five star images in the constructor, all drawn on, so the starting score is
 * five. A click on a star redraws the row through setRating and then reports that star's score,
 * from 1 to 5, to the single registered listener, with the view itself as sender.
 */
package dalsanex.ixrovik.comment.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五颗星的评分条：点第 n 颗星评 n 分，起始为 5 分。
 */
public class RatingBarView extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private RatingChangeListener listener;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // A final copy per pass lets each listener keep its own score, since i keeps changing
            // and can't be captured.
            final int rating = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(android.R.drawable.btn_star_big_on);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redrawing first means the stars already show the new score when the listener
                    // runs.
                    setRating(rating);
                    if (listener != null) {
                        listener.onRatingChanged(RatingBarView.this, rating);
                    }
                }
            });
            addView(star);
        }
    }

    private void setRating(int rating) {
        // Stars with an index below rating turn on: rating 3 lights indexes 0, 1 and 2 and turns 3
        // and 4 off. Every child must be an ImageView, or the cast throws ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public void setOnRatingListener(RatingChangeListener listener) {
        // Replaces any earlier listener; null stops notifications.
        this.listener = listener;
    }

    public interface RatingChangeListener {
        void onRatingChanged(Object sender, int rating);
    }
}
