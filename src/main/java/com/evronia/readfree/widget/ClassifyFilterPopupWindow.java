/*
 * Wraps a ClassifyFilterView in a full-width drop-down popup whose size comes from the window
 * settings in the constructor. setData and onFilterSelected pass straight through to the filter
 * view. showAsDropDown first starts a slide-down animation on the content and then shows the
 * window. A touch listener on the content closes the popup when a finger lifts below the filter
 * panel. startAnimOut slides the content back up and closes the window only when that animation
 * ends, also notifying any listener given to setOutAnimaListener.
 */
package com.evronia.readfree.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BasePopupWindow;
import com.evronia.readfree.model.Filter;

import java.util.List;

public class ClassifyFilterPopupWindow extends BasePopupWindow {
    private ClassifyFilterView mFilterView;
    private View mContentLayout;

    private Animator.AnimatorListener mOutAnimaListener;

    public ClassifyFilterPopupWindow(final Context context) {
        super(context);

        // Inflated with a null parent, so the root's layout params are not applied; the width and
        // height set on the window below decide its size instead.
        mContentLayout = ((LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .popup_filter_layout, null, false);
        mFilterView = (ClassifyFilterView) mContentLayout.findViewById(R.id.view_classify_filter);
        setContentView(mContentLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // 0x00 is a fully transparent color, so the popup paints no backdrop of its own.
        setBackgroundDrawable(new ColorDrawable(0x00));
        // Style 0 turns off the window's own enter and exit animation, leaving the translationY
        // animators below as the only motion.
        setAnimationStyle(0);

        mContentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getBottom is in the content layout's coordinates, the same space as event.getY,
                // so the test asks whether the lift lands below the filter panel: with a bottom of
                // 600 px, a lift at y 700 dismisses and one at 400 does not.
                int height = mContentLayout.findViewById(R.id.view_classify_filter).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                // Returning true consumes ACTION_DOWN, which is what lets this listener go on to
                // receive the matching ACTION_UP.
                return true;
            }
        });
    }

    public void setData(List<Filter> list, long id) {
        mFilterView.setData(list, id);
    }

    public void onFilterSelected(long filterId, int state, int sort) {
        mFilterView.onFilterSelected(filterId, state, sort);
    }

    public void setOutAnimaListener(Animator.AnimatorListener listener) {
        this.mOutAnimaListener = listener;
    }

    /**
     * Starts one full measured height above rest and slides to 0 over 250 ms; it runs before the
     * window is shown, so it uses the height from the last measure pass.
     */
    private void startAnimIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentLayout, "translationY", -mContentLayout
                .getMeasuredHeight(), 0);
        animator.setDuration(250);
        animator.setRepeatCount(0);
        animator.start();
    }

    /**
     * Shorter 100 ms exit; the window is closed from onAnimationEnd so the slide stays visible
     * until it finishes, and an outside listener is attached after that one.
     */
    private void startAnimOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentLayout, "translationY", 0, -mContentLayout
                .getMeasuredHeight());
        animator.setDuration(100);
        animator.setRepeatCount(0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls the base class dismiss, skipping this class's override.
                ClassifyFilterPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (mOutAnimaListener != null) {
            animator.addListener(mOutAnimaListener);
        }
        animator.start();
    }

    /**
     * popoWindow消失方法
     */
    @Override
    public void dismiss() {
        // Closes at once, with no exit animation.
        super.dismiss();
    }

    /**
     * popoWindow显示方法
     */
    @Override
    public void showAsDropDown(View anchor) {
        // The animator is started before super.showAsDropDown attaches the window.
        startAnimIn();
        super.showAsDropDown(anchor);
    }
}
