/*
 * A vertical LinearLayout that cuts a text child to a fixed number of lines and toggles it to full
 * length by animating its own height. A click on the text, the toggle button or the layout itself
 * starts the toggle. setText flags a remeasure, and onMeasure then measures the text with no line
 * cap to learn its line count and full height. When the text has more lines than the limit,
 * onMeasure caps the lines, shows the toggle and records the collapsed height. onClick flips the
 * state and runs ExpandAnimation, which writes the interpolated heights into the layout params.
 * For list rows, the three-argument setText and onClick read and write each position's state in a
 * shared SparseBooleanArray.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dalsanex.ixrovik.commonlib.R;

/**
 * 可以展开或折叠的textview，并含有动画效果
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ExpandableTextView";

    /** ImageButton 上的图标 */
    private Drawable expandDrawable;
    private Drawable collapseDrawable;

    /** 折叠后最多显示多少行 */
    private int maxCollapsedLines;

    /** 展开、收起动画持续时间 */
    private int animDuration;

    /** 展开、收起动画初始透明度 */
    private float animAlphaStart;

    /** 文本完全展开时的高度 */
    private int fullTextHeight;
    /** 收起状态下的布局高度 */
    private int expandedHeight;

    /** 为 true 时文本处于收起状态 */
    private boolean expanded = true;
    /** 设置文本后需要重新测量 */
    private boolean needsMeasure;

    /** 键值对象，用于存储ListView中条目的展开状态 */
    private SparseBooleanArray expandStates;
    /** ListView中条目位置 */
    private int position;

    /** ContentView 与 整个ExpandableTextView 高度差距 */
    private int heightOffset;

    /** 是否正在执行动画 */
    private boolean animating;

    /**
     * Bound after inflation to the child with id expandable_text. Clicks on it toggle the state.
     */
    protected TextView contentView;
    /**
     * Child with id expand_collapse. onMeasure sets its visibility, and that visibility decides
     * whether any click does anything.
     */
    protected ImageButton toggleButton;

    private OnExpandStateChangeListener expandStateListener;

    /**
     * Fired when the animation ends. isExpanded is true when the full text is showing.
     */
    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }

        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View v) {
        // onMeasure leaves the toggle GONE when the text fits within maxCollapsedLines, so short
        // text never animates.
        if (toggleButton.getVisibility() != View.VISIBLE) {
            return;
        }

        // The state is flipped first so the branch below sees the new value: true means shrink
        // back to the recorded collapsed height.
        expanded = !expanded;
        toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);

        // Storing the state per position lets a recycled row restore this item's state in the
        // three-argument setText.
        if (expandStates != null) {
            expandStates.put(position, expanded);
        }

        animating = true;
        Animation animation;
        if (expanded) {
            animation = new ExpandAnimation(this, getHeight(), expandedHeight);
        } else {
            // Growing keeps the non-text part of the layout and swaps the clipped text height for
            // the full one. For example, a layout of 300, text of 200 and full text of 500 give a
            // target of 600.
            animation = new ExpandAnimation(this, getHeight(), getHeight()
                    + fullTextHeight - contentView.getHeight());
        }

        // Keeps the last frame applied until onAnimationEnd clears it.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setViewAlpha(contentView, animAlphaStart);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final height already sits in the layout params, so clearing the filled
                // animation does not change the size.
                clearAnimation();
                animating = false;
                if (expandStateListener != null) {
                    // The inverted flag is passed so listeners receive true when the full text is
                    // showing.
                    expandStateListener.onExpandStateChanged(contentView, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Cancels any animation still running from an earlier click before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 如果正在执行动画时，终止事件的向下传递
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only after inflation, so the text view and toggle are looked up here
        // rather than in the constructor.
        initViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 如果不需要测量或者View不可见，则直接返回
        if (!needsMeasure || getVisibility() == View.GONE) {
            // While the view is GONE the flag stays set, so the text is measured once the view
            // becomes visible.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Cleared before measuring so the requestLayout calls made on every animation frame take
        // the plain path instead of resetting maxLines.
        needsMeasure = false;
        toggleButton.setVisibility(GONE);
        // The first pass has no line cap, so it yields the true line count and a text layout for
        // getTextHeight.
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text within the limit returns here with the toggle GONE and no line cap.
        if (contentView.getLineCount() <= maxCollapsedLines) {
            return;
        }

        fullTextHeight = getTextHeight(contentView);

        // 收起
        if (expanded) {
            contentView.setMaxLines(maxCollapsedLines);
        }

        toggleButton.setVisibility(VISIBLE);
        // The second pass runs with the cap and the visible toggle, which gives the collapsed
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 记录收起状态下的布局高度及其与文本的高度差
        if (expanded) {
            // Actual heights exist only after layout, so the gap between the layout and its text
            // is read in a posted task. ExpandAnimation subtracts this gap to get the text's
            // maximum height.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    heightOffset = ExpandableTextView.this.getHeight() - contentView.getHeight();;
                }
            });
            // Saved as the target height of the shrink animation in onClick.
            expandedHeight = getMeasuredHeight();

        }
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        expandStateListener = listener;
    }

    public void setText(CharSequence text) {
        // Marks the next onMeasure to recompute the line count and heights. Empty or null text
        // hides the whole view.
        needsMeasure = true;
        contentView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * For list rows, restores the state stored for position, defaulting to true (collapsed) when
     * nothing is stored, then sets the text.
     */
    public void setText(CharSequence textContent, @NonNull SparseBooleanArray toggleState, int position) {
        this.expandStates = toggleState;
        this.position = position;

        boolean currExpanded = toggleState.get(position, true);

        // 停止当前可能正在执行的动画
        clearAnimation();
        expanded = currExpanded;
        toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);

        setText(textContent);
        // ExpandAnimation leaves a fixed pixel height in the layout params, so a reused row is
        // reset to WRAP_CONTENT to be measured for its new text.
        if (getLayoutParams() != null) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        requestLayout();
    }

    public CharSequence getText() {
        // Returns an empty string before the children are inflated.
        return contentView == null ? "" : contentView.getText();
    }

    private void initAttributes(AttributeSet attrs) {
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.ExpandableTextView);
        // The defaults are 4 collapsed lines, 300 ms and a starting alpha of 0.7. Missing
        // drawables fall back to more_down and more_up.
        maxCollapsedLines = attributes.getInt(
                R.styleable.ExpandableTextView_maxCollapsedLines, 4);
        animDuration = attributes.getInt(
                R.styleable.ExpandableTextView_animDuration, 300);
        animAlphaStart = attributes.getFloat(
                R.styleable.ExpandableTextView_animAlphaStart, 0.7f);

        expandDrawable = attributes.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseDrawable = attributes.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);

        if (expandDrawable == null) {
            expandDrawable = loadDrawable(getContext(), R.drawable.more_down);
        }

        if (collapseDrawable == null) {
            collapseDrawable = loadDrawable(getContext(), R.drawable.more_up);
        }

        attributes.recycle();
        setOrientation(VERTICAL);
        // The view starts GONE, and setText shows it once it receives non-empty text.
        setVisibility(GONE);
    }

    private void initViews() {
        contentView = findViewById(R.id.expandable_text);
        if (contentView != null) {
            contentView.setOnClickListener(this);
        }

        toggleButton = findViewById(R.id.expand_collapse);
        if (toggleButton != null) {
            toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
            toggleButton.setOnClickListener(this);
        }

        // Clicks on the layout itself also toggle.
        setOnClickListener(this);
    }

    private static boolean isSdkAtLeast11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(11)
    private static void setViewAlpha(View v, float alpha) {
        // Before API 11, a zero-length AlphaAnimation that fills after is used to hold the alpha
        // in place of setAlpha.
        if (isSdkAtLeast11()) {
            v.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            v.startAnimation(alphaAnimation);
        }
    }

    private static Drawable loadDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    private static int getTextHeight(TextView textView) {
        Layout layout = textView.getLayout();
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        // getLineTop at the line count is the bottom of the last line, which is the full text
        // height. The compound padding top and bottom are added to it. The method needs an
        // existing layout, so it is only valid after a measure pass.
        return layout.getLineTop(textView.getLineCount()) + padding;
    }

    /** 展开、收起动画 */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View v, int startHeight, int endHeight) {
            target = v;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            // The duration is taken from the enclosing view's animDuration when the animation is
            // built.
            setDuration(animDuration);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Interpolates linearly between the two heights. For example, 300 to 600 at time 0.5
            // gives 450.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            // The text is capped at the layout height minus heightOffset, the non-text part
            // recorded during onMeasure.
            contentView.setMaxHeight(newHeight - heightOffset);
            // Fades from animAlphaStart up to 1. For example, a start of 0.7 at time 0.5 gives
            // 0.85. The fade is skipped when the start is already 1.
            if (Float.compare(animAlphaStart, 1.0f) != 0) {
                setViewAlpha(contentView, animAlphaStart + interpolatedTime
                        * (1 - animAlphaStart));
            }

            // Writing the height into the layout params and requesting layout makes each frame a
            // real resize.
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            layoutParams.height = newHeight;
            target.requestLayout();
        }
    }
}
