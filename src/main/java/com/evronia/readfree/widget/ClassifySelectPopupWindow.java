/*
 * Full-screen drop-down popup holding a grid of choices supplied through setAdapter. The selection
 * panel is capped at 426 dp once it lays out taller. An ImageView shows while the grid's last item
 * is out of view and is hidden when scrolling stops on it. Touches released below the panel, like
 * any other call to dismiss, play a slide-up animation and close the window only when it ends.
 * showAsDropDown plays the matching slide-down before showing.
 */
package com.evronia.readfree.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BasePopupWindow;

public class ClassifySelectPopupWindow extends BasePopupWindow implements View.OnTouchListener,
        AbsListView.OnScrollListener {
    /**
     * mContainerLayout is the window's root; mContentLayout is the inner view the animators move.
     */
    private View mContentLayout;
    private View mContainerLayout;
    private View mSelectedLayout;
    private GridView mPopupGridView;
    private ImageView mPopupImageView;

    /**
     * Zero until setAdapter sets it.
     */
    private int maxHeight;
    private Animator.AnimatorListener mOutAnimaListener;

    public ClassifySelectPopupWindow(Activity context) {
        super(context);

        mContainerLayout = ((LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_classify_select, null, false);
        mContentLayout = mContainerLayout.findViewById(R.id.layout_content);
        mSelectedLayout = mContainerLayout.findViewById(R.id.layout_selected);
        mPopupGridView = (GridView) mContainerLayout.findViewById(R.id.gridView);
        mPopupImageView = (ImageView) mContainerLayout.findViewById(R.id.pop_image);
        setContentView(mContainerLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full height lets the container cover the area below the panel, so releases there reach
        // the touch handler.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00));
        setAnimationStyle(0);

        mPopupGridView.setOnScrollListener(this);
        mContainerLayout.setOnTouchListener(this);
    }

    /**
     * Returns the root container, not mContentLayout.
     */
    public View getContentLayout() {
        return mContainerLayout;
    }

    public void setAdapter(BaseAdapter adapter) {
        // A null adapter is ignored, leaving any previous adapter and installing no height cap.
        if(adapter == null) {
            return;
        }

        mPopupGridView.setAdapter(adapter);

        maxHeight = DisplayUtils.dpToPx(mContainerLayout.getContext(), 426);

        // Each setAdapter call adds another layout listener; a listener removes itself only after
        // capping the panel, so while the panel fits it keeps running on every layout pass.
        mSelectedLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // At a density of 2 the cap is 852 px; a 1000 px panel shows the image, is fixed
                // at 852 px, and its listener is removed. The new params are LinearLayout ones,
                // matching a LinearLayout parent.
                if(mSelectedLayout.getHeight() > maxHeight) {
                    mPopupImageView.setVisibility(View.VISIBLE);
                    mSelectedLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, maxHeight));
                    mSelectedLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // On an empty grid both sides are -1, so the image is hidden there too.
        if(scrollState == SCROLL_STATE_IDLE) {
            int last = view.getLastVisiblePosition();
            int length = view.getCount();
            if(last == length - 1) {
                mPopupImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Shown on any scroll while the last item is out of view; it is hidden only when scrolling
        // stops, so it can reappear mid-scroll.
        if(view.getLastVisiblePosition() != view.getCount() - 1) {
            mPopupImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = mContainerLayout.findViewById(R.id.layout_selected).getBottom();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y > height) {
                // Goes through the overridden dismiss, so the exit animation plays.
                dismiss();
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the ACTION_UP coming to this handler.
        return true;
    }

    public void setOutAnimaListener(Animator.AnimatorListener listener) {
        this.mOutAnimaListener = listener;
    }

    private void startAnimIn() {
        // Moves mContentLayout by the container's measured height, which is the full window
        // height, so the panel starts entirely above view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentLayout, "translationY", -mContainerLayout
                .getMeasuredHeight(), 0);
        animator.setDuration(250);
        animator.setRepeatCount(0);
        animator.start();
    }

    private void startAnimOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentLayout, "translationY", 0, -mContainerLayout
                .getMeasuredHeight());
        animator.setDuration(250);
        animator.setRepeatCount(0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Uses the base dismiss to close the window; calling this class's dismiss here
                // would start the exit animation again instead of closing.
                ClassifySelectPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The outside listener is added after the closing one, so it runs once the window is
        // already closed.
        if (mOutAnimaListener != null) {
            animator.addListener(mOutAnimaListener);
        }
        animator.start();
    }

    /**
     * popoWindow消失方法：播放退出动画，动画结束后再关闭
     */
    @Override
    public void dismiss() {
        // Only starts the animation; the window closes from onAnimationEnd about 250 ms later.
        startAnimOut();
    }

    /**
     * popoWindow显示方法
     */
    @Override
    public void showAsDropDown(View anchor) {
        startAnimIn();
        // The slide starts before super.showAsDropDown attaches the window.
        super.showAsDropDown(anchor);
    }
}
