/*
 * Computes a left and a bottom offset per item for rows of spanCount/3 columns, through the
 * multimodule ItemDecoration interface. The constructor spreads the width left over after both
 * edge spacings and dataCount item widths across columnCount - 1 gaps. It also takes each column's
 * share of the screen minus the item width as a step. The left offset then changes in a straight
 * line with the item index.
 */
package com.evronia.readfree.ui.decoration;

import android.content.Context;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.multimodule.group.ItemDecoration;

import com.evronia.readfree.R;

/**
 * 3列的装饰
 */
public class ThreeColumnDecoration implements ItemDecoration {
    private int leftOffsetStep;// 步长
    private int edgeSpacing;//左外边距
    private int bottomSpacing;//底部边距
    private int columnGap;//左右两个元素之间边距

    public ThreeColumnDecoration(Context context, int spanCount, int dataCount) {
        int columnCount = spanCount / 3;
        edgeSpacing = (int) context.getResources().getDimension(R.dimen.dimen_15);
        bottomSpacing = (int) context.getResources().getDimension(R.dimen.dimen_19);
        int itemWidth = (int) context.getResources().getDimension(R.dimen.dimen_65);
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int avError = screenWidth / columnCount;
        int leftRight = 2 * edgeSpacing;
        // columnCount must be at least 2: spanCount below 3 already divides by zero above, and
        // exactly one column divides by zero here.
        columnGap = (screenWidth - leftRight - dataCount * itemWidth) / (columnCount - 1);
        leftOffsetStep = avError - itemWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemIndex, RecyclerView parent) {
        int leftOffset;
        //将实际的宽度转化为item左偏移的步长
        if (itemIndex == 0) {
            leftOffset = edgeSpacing;
        } else {
            // The index is not reduced to a column, e.g. edge 45, gap 90, step 60 at index 2 give
            // 45 + 180 - 120 = 105.
            leftOffset = edgeSpacing + columnGap * itemIndex - leftOffsetStep * itemIndex;
        }
        outRect.left = leftOffset;
        outRect.bottom = bottomSpacing;
    }
}
