/*
 * Gives every grid item fixed dp spacings. The first column gets the outer left margin, and other
 * columns get an inner left and a right gap. Positions 0 and 1 get the larger top spacing and
 * later positions the smaller one. The last item or items get a bottom spacing equal to the large
 * top spacing. The top and bottom rules always treat rows as two items wide, whatever spanCount
 * is.
 */
package com.evronia.readfree.ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

/**
 * 没什么规律的均布
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;// 列数
    private int topLargeSpacing;//上面开始那一行的间距
    private int topSmallSpacing;//上面开始之后的间距
    private int leftEdgeSpacing;//左外边距
    private int rightGap;//同一行左右两个元素之间间距
    private int innerLeftSpacing;//同一行第一个和第二个元素之间的间距

    public GridSpacingDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        topLargeSpacing = DisplayUtils.dpToPx(context, 15.0);
        topSmallSpacing = DisplayUtils.dpToPx(context, 10.0);
        leftEdgeSpacing = DisplayUtils.dpToPx(context, 15.0);//左外边距
        rightGap = DisplayUtils.dpToPx(context, 15.0);
        innerLeftSpacing = DisplayUtils.dpToPx(context, 12.0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The default implementation zeroes outRect, so any side not set below stays 0, e.g. the
        // right side of first-column items.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Index of the last item; the count comes from the RecyclerView state, not the adapter.
        int bottom = state.getItemCount() - 1;
        if (position % spanCount == 0) {
            outRect.left = leftEdgeSpacing;//左外边框距离
        } else {
            outRect.left = innerLeftSpacing;
            outRect.right = rightGap;
        }
        if (position < 2) {
            outRect.top = topLargeSpacing;//上面间距
        } else {
            outRect.top = topSmallSpacing;
        }
        // Even totals mark the last two positions, e.g. 6 items mark 4 and 5; odd totals mark only
        // the last, e.g. 5 items mark 4.
        if (state.getItemCount() % 2 == 0) {//偶数总量
            if (position == bottom - 1 || position == bottom) {
                outRect.bottom = topLargeSpacing;//下边的间距
            }
        } else {
            if (position == bottom) {
                outRect.bottom = topLargeSpacing;//下边的间距
            }
        }
    }
}
