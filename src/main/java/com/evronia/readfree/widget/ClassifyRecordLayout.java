/*
 * Shows up to two book covers from a History list as overlapping thumbnails. addView(List)
 * rebuilds the children from a two-slot view cache. onMeasure gives each child one of two exact
 * sizes and the box itself 66 by 68 dp. onLayout then places the children left to right, 24 dp
 * apart, against the bottom edge.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoadUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.model.History;

import java.util.List;

public class ClassifyRecordLayout extends FrameLayout {
    /**
     * Keyed by list index 0 or 1; cached views are reused across calls, so a new list reloads
     * covers into the same views.
     */
    private SparseArray<View> mChildViewSparseArray = new SparseArray<>(2);

    public ClassifyRecordLayout(Context context) {
        this(context, null);
    }

    public ClassifyRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifyRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addView(List<History> list) {
        removeAllViews();
        if(list != null) {
            // Walks from the last of at most two entries down to 0, so children are in reverse
            // list order: with two entries, child 0 shows item 1 and child 1 shows item 0. A null
            // or empty list leaves no children.
            for(int i = Math.min(list.size(), 2) - 1; i >= 0; i --) {
                View view = null;
                view = mChildViewSparseArray.get(i);
                if(view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.layout_classify_record, this, false);
                    mChildViewSparseArray.put(i, view);
                }
                addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // img_classify_nocover is passed as the alternative resource for this cover.
                ImageLoadUtils.loadImageOrResource((RecordDraweeView) view.findViewById(R.id.iv_cover), list.get(i).getBookCover(), R.drawable.img_classify_nocover);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        // List item 0 always gets 48 by 68 dp and item 1 gets 42 by 60: with two children, index 1
        // holds item 0 and the even-count branch sizes it large; with one child, index 0 holds
        // item 0 and the odd-count branch sizes it large.
        for(int i = count - 1; i >= 0; i --) {
            View view = getChildAt(i);
            int w = 0, h = 0;
            if(count % 2 == 0) {
                if(i % 2 == 1) {
                    w = DisplayUtils.dpToPx(getContext(), 48);
                    h = DisplayUtils.dpToPx(getContext(), 68);
                } else {
                    w = DisplayUtils.dpToPx(getContext(), 42);
                    h = DisplayUtils.dpToPx(getContext(), 60);
                }
            } else {
                if(i % 2 == 1) {
                    w = DisplayUtils.dpToPx(getContext(), 42);
                    h = DisplayUtils.dpToPx(getContext(), 60);
                } else {
                    w = DisplayUtils.dpToPx(getContext(), 48);
                    h = DisplayUtils.dpToPx(getContext(), 68);
                }
            }
            view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        // The parent's specs are ignored; the box always reports 66 by 68 dp.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(getContext(), 66), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(getContext(), 68), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first; the loop below then lays each one out again at
        // its own position.
        super.onLayout(changed, left, top, right, bottom);
        final int count = getChildCount();
        int l = 0;
        // Iterates from the highest index, so list item 0 sits at l = 0 and, being drawn last,
        // overlaps item 1, which starts 24 dp to the right.
        for(int i = count - 1; i >= 0; i --) {
            View view = getChildAt(i);
            int w = view.getMeasuredWidth();
            // The child's top is set 5 dp above where its measured height would reach, and its
            // bottom is the box bottom: for a 60 dp child in the 68 dp box, top is 3 dp and the
            // laid-out height is 65 dp.
            view.layout(l, bottom - top - view.getMeasuredHeight() - DisplayUtils.dpToPx(getContext(), 5),
                    l + w, bottom - top);
            l += DisplayUtils.dpToPx(getContext(), 24);
        }
    }
}
