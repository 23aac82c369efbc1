/*
 * Floating advert badge pinned to the bottom right of a FrameLayout parent. It inflates its layout
 * into itself and is set up through chained setters that each return this. show() and hide() slide
 * the view 70dp sideways over 300ms. The hidden flag lets each of them run only from the opposite
 * state, so repeated calls do nothing. showShakeAfterDelay() waits 300ms on an RxJava timer, but
 * only when the view is not marked hidden. It then runs an 800ms rotate-and-scale shake on the
 * inner root view on the main thread.
 */
package dalsanex.ixrovik.commonlib.advert.suspend;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 广告页面底部悬浮布局
 */
public class AdvertBottomSuspendLayout extends FrameLayout {
    /**
     * Inflating with this as the root returns this layout itself, so contentView is the whole
     * badge. The slide animations and the content click listener therefore act on all of it.
     */
    private View contentView;
    private View rootView;
    private SimpleDraweeView adIconView;
    private View closeView;

    // 在这个状态中，悬浮内容是隐藏在屏幕之外，也就是不可见的
    private boolean hidden;

    public AdvertBottomSuspendLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.advert_page_suspend_layout, this);
        rootView = contentView.findViewById(R.id.rootView);
        adIconView = contentView.findViewById(R.id.adIcon);
        closeView = contentView.findViewById(R.id.closeIcon);
    }

    /**
     * Bottom margin is 0 for positions 1 to 4 and 115 pixels for any other value; for example,
     * position 0 or 5 lifts the badge 115px. The gravity and margins are read by a FrameLayout
     * parent.
     */
    public AdvertBottomSuspendLayout setPosition(int position) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, 0, position == 3
                || position == 4
                || position == 2
                || position == 1 ? 0 : 115);
        setLayoutParams(params);
        return this;
    }

    public AdvertBottomSuspendLayout setCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
        return this;
    }

    public AdvertBottomSuspendLayout setContentClickListener(OnClickListener listener) {
        contentView.setOnClickListener(listener);
        return this;
    }

    /**
     * The cover string is converted by DisplayUtils.toUri and then loaded by Fresco's
     * SimpleDraweeView in the background.
     */
    public AdvertBottomSuspendLayout setAdIcon(String cover) {
        adIconView.setImageURI(DisplayUtils.toUri(cover));
        return this;
    }

    /**
     * Slides the layout from 0 to 70dp to the right and sets hidden to true. A second call while
     * hidden is already true does nothing.
     */
    public void show() {
        if (!hidden) {
            hidden = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    contentView, "translationX", 0, DisplayUtils.dpToPx(getContext(), 70.0));
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Reverses show() by animating translationX from 70dp back to 0 and clearing hidden. Because
     * hidden starts false, calling this before any show() does nothing.
     */
    public void hide() {
        if (hidden) {
            hidden = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    contentView, "translationX", DisplayUtils.dpToPx(getContext(), 70.0), -0f);
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * The hidden check runs before the 300ms timer starts, so a show() during the delay does not
     * stop the shake. The null check on rootView covers a layout without that id.
     */
    public void showShakeAfterDelay() {
        if (!hidden) {
            Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (rootView == null) {
                                return;
                            }
                            shake(rootView);
                        }
                    });
        }
    }

    /**
     * 通过 View 抖动类型动画来产生一个抖动效果
     * @param view 需要产生抖动效果的 View
     */
    private void shake(View view) {
        // Rotation alternates between -15 and +15 degrees every tenth of the run, which is every
        // 80ms of the 800ms duration. It starts and ends at 0 so the view comes back upright.
        PropertyValuesHolder rotateKeyFrame = PropertyValuesHolder.ofKeyframe
                ("rotation",
                        Keyframe.ofFloat(0f, 0),
                        Keyframe.ofFloat(0.1f, -15f),
                        Keyframe.ofFloat(0.2f, 15f),
                        Keyframe.ofFloat(0.3f, -15f),
                        Keyframe.ofFloat(0.4f, 15f),
                        Keyframe.ofFloat(0.5f, -15f),
                        Keyframe.ofFloat(0.6f, 15f),
                        Keyframe.ofFloat(0.7f, -15f),
                        Keyframe.ofFloat(0.8f, 15f),
                        Keyframe.ofFloat(0.9f, -15f),
                        Keyframe.ofFloat(1.0f, 0));

        // Scale rises to 1.15 by 20% of the run (160ms), holds until 80% (640ms) and then returns
        // to 1. The Y holder below uses the same frames so the view grows evenly.
        PropertyValuesHolder scaleXKeyFrame = PropertyValuesHolder.ofKeyframe
                ("ScaleX",
                        Keyframe.ofFloat(0.0f, 1f),
                        Keyframe.ofFloat(0.2f, 1.15f),
                        Keyframe.ofFloat(0.4f, 1.15f),
                        Keyframe.ofFloat(0.6f, 1.15f),
                        Keyframe.ofFloat(0.8f, 1.15f),
                        Keyframe.ofFloat(1f, 1f));


        PropertyValuesHolder scaleYKeyFrame = PropertyValuesHolder.ofKeyframe
                ("ScaleY",
                        Keyframe.ofFloat(0.0f, 1f),
                        Keyframe.ofFloat(0.2f, 1.15f),
                        Keyframe.ofFloat(0.4f, 1.15f),
                        Keyframe.ofFloat(0.6f, 1.15f),
                        Keyframe.ofFloat(0.8f, 1.15f),
                        Keyframe.ofFloat(1f, 1f));

        // All three holders drive one animator, so rotation and scale stay in step on the same
        // view.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, rotateKeyFrame, scaleXKeyFrame, scaleYKeyFrame);
        objectAnimator.setDuration(800);
        objectAnimator.start();
    }
}
