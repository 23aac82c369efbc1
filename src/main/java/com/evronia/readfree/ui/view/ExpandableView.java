/*
 * Vertical layout that shows a TextView child (expandable_text) clamped to maxCollapsedLines, with
 * an ImageButton child (expand_collapse) shown only when the text is longer than that. Tapping
 * either child toggles the state and runs ExpandAnimation, which changes the layout height frame
 * by frame. onMeasure records the full text height and the clamped height. An optional
 * SparseBooleanArray keeps the state per position so a reused row can restore it through setText.
 */
package com.evronia.readfree.ui.view;

import android.annotation.SuppressLint;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.readfree.reader.R;

public class ExpandableView extends LinearLayout implements
        View.OnClickListener {

    private static final String TAG = ExpandableView.class.getSimpleName();

    protected TextView textView;
    protected ImageButton expandButton;
    private OnExpandStateChangeListener listener;
    /**
     * Per-position copy of expanded, written on each toggle; positions never seen default to true.
     */
    private SparseBooleanArray expandStates;

    /**
     * True means the text is clamped to maxCollapsedLines; false means every line is shown.
     */
    private boolean expanded = true;
    /**
     * Measured height of the whole layout while clamped, captured in onMeasure; it is the
     * animation's end height when clamping.
     */
    private int collapsedHeight;
    /**
     * Height of the text with every line, from measureTextHeight.
     */
    private int textFullHeight;
    private int maxCollapsedLines;
    private int animDuration;
    private float animAlphaStart;

    private Drawable expandDrawable;
    private Drawable collapseDrawable;

    private boolean animating;
    /**
     * Set by setText so that the next visible onMeasure re-counts lines; all other passes measure
     * normally.
     */
    private boolean needsRemeasure;
    private int position;
    /**
     * Layout height minus text height, i.e. the space taken by the button and padding;
     * ExpandAnimation subtracts it so the text's max height follows the layout height.
     */
    private int collapsedOffset;

    public ExpandableView(final Context context) {
        this(context, null);
    }

    public ExpandableView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableView(final Context context, final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(final int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException(
                    "ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * Ignored while the button is hidden, i.e. when the text fits. The animating flag makes
     * onInterceptTouchEvent swallow touches until the animation ends.
     */
    @Override
    public void onClick(final View view) {
        if (expandButton.getVisibility() != View.VISIBLE) {
            return;
        }
        expanded = !expanded;
        expandButton.setImageDrawable(expanded ? expandDrawable
                : collapseDrawable);
        if (expandStates != null) {
            expandStates.put(position, expanded);
        }
        animating = true;
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                ExpandableView.setViewAlpha(textView, animAlphaStart);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                clearAnimation();
                animating = false;
                if (listener != null) {
                    // Receives !expanded, so true means the text has just been fully shown.
                    listener.onExpandStateChanged(textView, !expanded);
                }
                if (expanded) {
                    // Re-setting the text sets needsRemeasure, so the next measure re-applies the
                    // line limit and records the heights again.
                    setText(getText().toString());
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    textView.setEllipsize(null);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        };

        Animation animation;
        // Clamping animates from the current height to collapsedHeight.
        if (expanded) {
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expanding grows by the hidden text height. Example: height 300, textFullHeight 500
            // and text height 200 give an end height of 600.
            animation = new ExpandAnimation(this, getHeight(), getHeight()
                    + textFullHeight - textView.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(al);
        clearAnimation();
        startAnimation(animation);
    }

    /**
     * While an animation runs, every touch is intercepted so children cannot start another toggle.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return animating;
    }

    /**
     * Binds the two children by id once inflation finishes; the super call is skipped.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {
        bindViews();
    }

    @Override
    protected void onLayout(final boolean changed, final int left,
                            final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * A first pass with unlimited lines counts the text; if it fits in maxCollapsedLines,
     * measuring stops with the button hidden. Otherwise it records the full height, applies the
     * line limit when clamped, shows the button, measures again and stores collapsedHeight.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {

        if (!needsRemeasure || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsRemeasure = false;
        expandButton.setVisibility(View.GONE);
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (textView.getLineCount() <= maxCollapsedLines) {
            return;
        }
        textFullHeight = measureTextHeight(textView);
        if (expanded) {
            textView.setMaxLines(maxCollapsedLines);
        }
        expandButton.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (expanded) {
            // getHeight only holds the new values after layout, so collapsedOffset is read in a
            // posted runnable.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    collapsedOffset = getHeight() - textView.getHeight();
                }
            });
            collapsedHeight = getMeasuredHeight();
        }

    }

    public void setOnExpandStateChangeListener(
            final OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets text.
     *
     * @param text text to display
     */
    public void setText(final CharSequence text) {
        // Empty text hides the layout, and onMeasure then measures normally, leaving
        // needsRemeasure pending until the view is visible.
        needsRemeasure = true;
        textView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets text and state.
     */
    public void setText(final CharSequence text,
                        final SparseBooleanArray collapsedStates, final int position) {
        this.expandStates = collapsedStates;
        this.position = position;
        final boolean isExpanded = collapsedStates.get(position, true);
        clearAnimation();
        expanded = isExpanded;
        expandButton
                .setImageDrawable(isExpanded ? expandDrawable : collapseDrawable);
        setText(text);
        if (getLayoutParams() != null)
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * Returns an empty string before the children are bound.
     */
    public CharSequence getText() {
        if (textView == null) {
            return "";
        }
        return textView.getText();
    }

    /**
     * Defaults are 4 lines, 300 ms and a starting alpha of 0.7. The view starts GONE until it gets
     * non-empty text.
     */
    private void initAttributes(final AttributeSet attrs) {
        final TypedArray attributeArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.ExpandableView);
        maxCollapsedLines = attributeArray.getInt(
                R.styleable.ExpandableView_maxCollapsedLines, 4);
        animDuration = attributeArray.getInt(
                R.styleable.ExpandableView_animDuration, 300);
        animAlphaStart = attributeArray
                .getFloat(R.styleable.ExpandableView_animAlphaStart, 0.7f);
        expandDrawable = attributeArray
                .getDrawable(R.styleable.ExpandableView_expandDrawable);
        collapseDrawable = attributeArray
                .getDrawable(R.styleable.ExpandableView_collapseDrawable);

        if (expandDrawable == null) {
            expandDrawable = loadDrawable(getContext(), R.drawable.more_down);
        }
        if (collapseDrawable == null) {
            collapseDrawable = loadDrawable(getContext(), R.drawable.more_up);
        }

        attributeArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        setVisibility(View.GONE);
    }

    private void bindViews() {
        textView = (TextView) findViewById(R.id.expandable_text);
        if (null != textView) {
            textView.setOnClickListener(this);
        }
        expandButton = (ImageButton) findViewById(R.id.expand_collapse);
        if (null != expandButton) {
            expandButton
                    .setImageDrawable(expanded ? expandDrawable : collapseDrawable);
            expandButton.setOnClickListener(this);
        }
    }

    /**
     * <p>
     * Interface definition for a callback to be invoked when a view has been
     * expanded or collapsed.
     */
    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished.
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Before Honeycomb, a zero-length AlphaAnimation with fillAfter holds the given alpha in place
     * of setAlpha.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(final View v, final float alpha) {
        if (isHoneycombOrLater()) {
            v.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
            alphaAnim.setDuration(0);
            alphaAnim.setFillAfter(true);
            v.startAnimation(alphaAnim);
        }
    }

    private static Drawable loadDrawable(final Context context,
                                         final int drawableId) {
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * getLineTop(lineCount) is the bottom of the last line; this needs a non-null Layout, which
     * exists after the measure pass in onMeasure.
     */
    private static int measureTextHeight(final TextView textView) {
        Layout layout = textView.getLayout();
        return layout.getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop()
                + textView.getCompoundPaddingBottom();
    }

    /**
     * Each frame sets height = start + (end - start) × t. Example: 200 to 600 at t 0.5 gives 400,
     * and the text max height becomes 400 - collapsedOffset. Alpha rises from animAlphaStart to 1
     * and is left alone when the start is exactly 1.
     */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(final View target, final int startHeight,
                               final int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(final float interpolatedTime,
                                           final Transformation transformation) {
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            textView.setMaxHeight(newHeight - collapsedOffset);
            if (Float.compare(animAlphaStart, 1.0f) != 0) {
                final float alpha = animAlphaStart + (1.0f - animAlphaStart)
                        * interpolatedTime;
                ExpandableView.setViewAlpha(textView, alpha);
            }
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(final int width, final int height,
                               final int parentWidth, final int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Tells the animation system that bounds change on each frame.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
