/*
 * Pull-to-refresh layout whose header stretches as the user drags and springs back on release.
 * Header sizes and progress offsets come from BlurRefreshLayout attributes in XML. The scroll
 * listener installed by init resizes the view tagged headerContainer, stretches the width of the
 * view tagged headerImg (both looked up in onFinishInflate) and forwards each header change to an
 * optional OnHeaderPartChangedListener. A drag distance of 0 starts a 300 ms animation from the
 * last distance back to 0 that drives the same updates.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.widget.swiperefreshlayout.MySwipeRefreshLayout;

/**
 * 普通弹簧刷新控件
 *
 */
public class CommonSpringRefreshLayout extends MySwipeRefreshLayout {

    /**
     * Resting header height in pixels; both the container height and the image scale are computed
     * from it. It is -1 when the XML attribute is absent.
     */
    protected int normalHeaderHeight;
    protected int normalHeaderCustomHeight;
    /**
     * Drag distance from which the image starts to stretch.
     */
    int normalChangeImageHeight;
    /**
     * Drag distance beyond which the listener returns without updating anything.
     */
    int normalPauseImageHeight;
    private int normalProgressViewOffsetStart;
    private int normalProgressViewOffsetEnd;
    private int normalShowProgressViewDistance;
    private boolean normalNeedCircleView = true;
    private View headViewContainer;
    View viewImg;
    ValueAnimator springBackAnimator;
    private String tagHeader = "headerContainer";
    private String tagImg = "headerImg";    

    /**
     * This constructor reads no attributes, so every dimension field stays 0 and the circle view
     * stays enabled.
     */
    public CommonSpringRefreshLayout(Context context) {
        super(context);
        init();
    }

    public CommonSpringRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BlurRefreshLayout);
        normalHeaderHeight = ta.getDimensionPixelOffset(R.styleable.BlurRefreshLayout_normalHeaderHeight, -1);
        normalHeaderCustomHeight = ta.getDimensionPixelOffset(R.styleable.BlurRefreshLayout_normalHeaderCustomHeight, -1);
        normalChangeImageHeight = ta.getDimensionPixelOffset(R.styleable.BlurRefreshLayout_normalChangeImageHeight, -1);
        normalPauseImageHeight = ta.getDimensionPixelOffset(R.styleable.BlurRefreshLayout_normalPauseImageHeight, -1);
        normalProgressViewOffsetStart = ta.getDimensionPixelOffset(R.styleable.BlurRefreshLayout_normalProgressViewOffsetStart, -1);
        normalProgressViewOffsetEnd = ta.getDimensionPixelOffset(R.styleable.BlurRefreshLayout_normalProgressViewOffsetEnd, -1);
        normalShowProgressViewDistance = ta.getDimensionPixelOffset(R.styleable.BlurRefreshLayout_normalShowProgressViewDistance, -1);
        normalNeedCircleView = ta.getBoolean(R.styleable.BlurRefreshLayout_normalNeedCicleView, true);
        ta.recycle();
        init();
    }

    public void setNormalHeaderHeight(int normalHeaderHeight) {
        this.normalHeaderHeight = normalHeaderHeight;
    }

    private void init() {
        initSwipeRefreshLayout();
    }

    private void initSwipeRefreshLayout() {
        setOnScrollListener(new MySwipeRefreshLayout.b() {
            // Distance from the previous callback, used as the start value of the spring-back
            // animation.
            private float lastOffset = 0;

            @Override
            public void a(float currentDistance) {
                // Example with change height 100 and pause height 300: a distance of 150 scales
                // the image with a change of 50; a distance of 350 returns at once and leaves
                // lastOffset unchanged; a distance of 60 resets the scale to 1.
                if (currentDistance >= normalChangeImageHeight) {
                    if(currentDistance > normalPauseImageHeight) {
                        return;
                    }
                    float distanceChange = (float) (currentDistance - normalChangeImageHeight);
                    updateImageScale(distanceChange);
                } else if (viewImg != null) {
                    viewImg.setScaleX(1f);
                }

                // Exactly 0 is taken as release; every frame of the animation resizes the header
                // and rescales the image from the animated value.
                if (currentDistance == 0f) {
                    springBackAnimator = ValueAnimator.ofFloat(lastOffset, 0);
                    springBackAnimator.setInterpolator(new DecelerateInterpolator());
                    springBackAnimator.setDuration(300);
                    springBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            updateHeadPartUI(value);
                            float distanceChange = value - normalChangeImageHeight;
                            updateImageScale(distanceChange);
                        }
                    });
                    springBackAnimator.start();
                } else {
                    updateHeadPartUI(currentDistance);
                }
                lastOffset = currentDistance;
            }

            private void updateImageScale(float distanceChange) {
                // Negative changes are ignored. With header height 200 and a change of 50, the
                // scale is 250 / 200 = 1.25.
                if (distanceChange >= 0f) {
                    if (viewImg != null) {
                        viewImg.setScaleX((normalHeaderHeight + distanceChange) / normalHeaderHeight);
                    }
                }
            }
        });

        // Applied once during construction with the values read from attributes.
        setProgressViewOffset(false, normalProgressViewOffsetStart, normalProgressViewOffsetEnd);
        setShowProgressViewDistance(normalShowProgressViewDistance, normalNeedCircleView);
    }


    /**
     * 更新视图
     */
    public void updateHeadPartUI(float distanceChange) {
        // Until onFinishInflate has found the container, only the listener is told. Example:
        // height 200 and distance 80.6 give a layout height of 280, because the int cast drops the
        // fraction.
        if (headViewContainer != null) {
            ViewGroup.LayoutParams layoutParams = headViewContainer.getLayoutParams();
            layoutParams.height = normalHeaderHeight + (int) distanceChange;
            headViewContainer.setLayoutParams(layoutParams);
        }
        if (onHeaderPartChangedListener != null) {
            onHeaderPartChangedListener.onHeaderPartChanged(distanceChange);
        }
    }

    private OnHeaderPartChangedListener onHeaderPartChangedListener;

    public void setOnHeaderPartChangedListener(OnHeaderPartChangedListener onHeaderPartChangedListener) {
        this.onHeaderPartChangedListener = onHeaderPartChangedListener;
    }

    public interface OnHeaderPartChangedListener {

        /**
         * @param headerPart 头部下拉的距离
         */
        void onHeaderPartChanged(float headerPart);
    }

    /**
     * 获取刷新控件的头部的高度
     */
    public int getNormalHeaderHeight() {
        return normalHeaderHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewWithTag searches this view and its descendants, so the XML children must carry
        // the headerContainer and headerImg tags for the header to resize.
        if (headViewContainer == null) {
            headViewContainer = findViewWithTag(tagHeader);
        }
        if (viewImg == null) {
            viewImg = findViewWithTag(tagImg);
        }
    }
}
