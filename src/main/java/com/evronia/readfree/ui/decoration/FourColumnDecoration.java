/*
 * Sets left and right offsets for items in rows of spanCount/4 columns, using the multimodule
 * ItemDecoration interface, which passes the item index directly. The constructor derives the gap
 * between neighbours from each column's share of the screen width minus the item width.
 * getItemOffsets then gives the first and last column of each row the edge spacing on their outer
 * side.
 */
package com.evronia.readfree.ui.decoration;

import android.content.Context;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.multimodule.group.ItemDecoration;

import com.evronia.readfree.R;

/**
 * 封装的4列的装饰
 */
public class FourColumnDecoration implements ItemDecoration {

    private int columnCount;
    private int edgeSpacing;//左外边距
    private int innerSpacing;//右外边距
    private int sideMargin;//左右两个元素之间边距

    public FourColumnDecoration(Context context, int spanCount, int dataCount) {
        // spanCount must be at least 4, or columnCount is 0 and the division and modulo below
        // throw.
        this.columnCount = spanCount / 4;
        this.edgeSpacing = (int) context.getResources().getDimension(R.dimen.dimen_15);
        this.innerSpacing = edgeSpacing;
        int itemWidth = (int) context.getResources().getDimension(R.dimen.dimen_93);
        // E.g. screen 1080, 3 columns and item width 279 give 360 - 279 = 81, so sideMargin is 40.
        int avError = DisplayUtils.getScreenWidth(context) / columnCount - itemWidth;
        this.sideMargin = avError / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemIndex, RecyclerView parent) {
        int leftOffset, rightOffset;
        rightOffset = leftOffset = sideMargin;
        if (itemIndex % columnCount == 0) {
            leftOffset = edgeSpacing;
        }
        // Last column: left becomes 2 * sideMargin - edgeSpacing (40 and 45 give 35) and right
        // becomes innerSpacing. With one column this replaces the first-column value.
        if ((itemIndex + 1) % columnCount == 0) {
            leftOffset = sideMargin + (sideMargin - edgeSpacing);
            rightOffset = innerSpacing;
        }
        outRect.left = leftOffset;
        outRect.right = rightOffset;
    }
}
