/*
 * Lays children out in wrapped rows. onMeasure walks the visible children, starts a new line when
 * the next child would exceed the width, stops at maxLine and records the first child that did not
 * fit in firstOverflowIndex. onLayout reads that index to place only the children that fit and
 * collapses the rest to zero size. When removal is enabled, it also posts the index to the
 * listener after layout. Measuring must run before layout for the index to be current.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签流式布局：子 View 从左到右排列，一行放不下时换行。
 * 设置了最大行数时只显示这些行；needRemoveExtraViews 为 true 时，把第一个放不下的标签的位置告诉
 * TagsViewRemoveListener，由它移除多出的标签。
 */
public class TagsViewGroup extends ViewGroup {

    private int maxLine = Integer.MAX_VALUE;
    private boolean needRemoveExtraViews;
    private TagsViewRemoveListener removeListener;
    // 第一个超出最大行数的子 View 的位置，-1 表示都放得下
    private int firstOverflowIndex = -1;

    public TagsViewGroup(Context context) {
        super(context);
    }

    public TagsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    public void setNeedRemoveExtraViews(boolean needRemoveExtraViews) {
        this.needRemoveExtraViews = needRemoveExtraViews;
    }

    public void setTagsViewRemoveListener(TagsViewRemoveListener listener) {
        this.removeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so every child goes on one line; padding is
        // subtracted from the available width.
        int availableWidth = (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize)
                - getPaddingLeft() - getPaddingRight();

        int line = 1;
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int maxWidth = 0;
        firstOverflowIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A child wider than the whole row still gets a line to itself, because a break needs
            // lineWidth > 0. With width 100 and child widths 60, 50 and 30, the lines are [60] and
            // [50, 30].
            if (lineWidth > 0 && lineWidth + childWidth > availableWidth) {
                line++;
                totalHeight += lineHeight;
                maxWidth = Math.max(maxWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            if (line > maxLine) {
                firstOverflowIndex = i;
                break;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Adds the last line, which never triggered a break.
        totalHeight += lineHeight;
        maxWidth = Math.max(maxWidth, lineWidth);

        // Only EXACTLY uses the given width; otherwise the widest line plus padding is requested,
        // and resolveSize caps it under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int availableWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int end = firstOverflowIndex < 0 ? getChildCount() : firstOverflowIndex;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i >= end) {
                // 超出最大行数的标签不显示
                child.layout(0, 0, 0, 0);
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Uses the same break rule as onMeasure but with the laid-out width, so the rows match
            // the measurement when the two widths are equal.
            if (x > getPaddingLeft() && x - getPaddingLeft() + childWidth > availableWidth) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }

        if (firstOverflowIndex >= 0 && needRemoveExtraViews && removeListener != null) {
            final int position = firstOverflowIndex;
            // 布局过程中不能增删子 View，放到布局之后
            post(new Runnable() {
                @Override
                public void run() {
                    // Children may be removed between layout and the posted run, so a position at
                    // or past the child count is dropped.
                    if (position < getChildCount()) {
                        removeListener.onTagRemove(position);
                    }
                }
            });
        }
    }

    public interface TagsViewRemoveListener {
        /**
         * @param position 第一个放不下的标签的位置，它及其后的标签都应移除
         */
        void onTagRemove(int position);
    }
}
