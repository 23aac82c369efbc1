/*
 * A pull-to-refresh header that inflates a layout holding a progress view and a head image, then
 * builds a swinging rotation animation for the image. The constructor must inflate first, because
 * the animators target headImage and would be bound to null otherwise. reset cancels the
 * animation, resets the progress view and straightens the image, and it runs on every detach from
 * the window.
 */
package dalsanex.ixrovik.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dalsanex.ixrovik.widget.utils.RefreshAnimProgressView;

public class RefreshAnimView extends FrameLayout {
    private RefreshAnimProgressView progressView;
    private ImageView headImage;
    private AnimatorSet animatorSet;

    public RefreshAnimView(Context context) {
        this(context, null);
    }

    public RefreshAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        createAnimators();
    }

    private void createAnimators() {
        animatorSet = new AnimatorSet();
        // The two animators play together: the first tilts the image from 0 to 8 degrees over 200
        // ms, and the second waits those 200 ms, then swings it from 8 to -8 degrees and back
        // without end, because REVERSE mode alternates direction on each repeat.
        ObjectAnimator outeranim = ObjectAnimator.ofFloat(headImage, "rotation", 0, 8);
        outeranim.setDuration(200);
        ObjectAnimator inneranim = ObjectAnimator.ofFloat(headImage, "rotation", 8, -8);
        inneranim.setStartDelay(200);
        inneranim.setDuration(400);
        inneranim.setRepeatCount(ValueAnimator.INFINITE);
        inneranim.setRepeatMode(ValueAnimator.REVERSE);
        animatorSet.playTogether(outeranim, inneranim);
    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.refresh_anim_view, this, false);
        progressView = v.findViewById(R.id.progressView);
        headImage = v.findViewById(R.id.ptrHeadIV);
        // The pivot is placed at the header height and half the header width, so the rotation
        // swings the image around a point at its lower middle rather than its centre.
        headImage.setPivotY(getResources().getDimensionPixelOffset(R.dimen.refresh_header_view_height));
        headImage.setPivotX(getResources().getDimensionPixelOffset(R.dimen.refresh_header_view_width) / 2);
        addView(v);
    }

    /**
     * 重置动画状态
     */
    public void reset() {
        progressView.reset();
        animatorSet.cancel();
        headImage.setRotation(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here keeps the infinitely repeating animator from running after the view
        // leaves the window.
        reset();
    }

}
