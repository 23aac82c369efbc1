/*
 * Sets left, right and bottom offsets for rows of spanCount/6 columns, through the multimodule
 * ItemDecoration interface that passes the item index. The constructor derives several spacings
 * from the screen and item widths, while getItemOffsets uses edgeSpacing and bottomSpacing. The
 * first item of each row gets edge spacing on both sides, the others only on the right, and every
 * item gets the bottom spacing.
 */
package com.evronia.readfree.ui.decoration;

import android.content.Context;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.multimodule.group.ItemDecoration;

import com.evronia.readfree.R;

/**
 * 6列的封装
 */
public class SixColumnDecoration implements ItemDecoration {

    private int columnCount;
    private int edgeSpacing;//左外边距
    private int itemWidthOffset;//步长(item之间的偏移量)
    private int bottomSpacing;//底部边距
    private int sideOffset;//左右边界参差不一的地方

    public SixColumnDecoration(Context context, int spanCount, int dataCount) {
        // spanCount must be at least 6, or columnCount is 0 and the modulo in getItemOffsets
        // throws.
        this.columnCount = spanCount / 6;
        this.edgeSpacing = (int) context.getResources().getDimension(R.dimen.dimen_15);
        int itemWidth = (int) context.getResources().getDimension(R.dimen.dimen_163);
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int avError = screenWidth / spanCount;
        int left = 2 * edgeSpacing;
        this.sideOffset = (screenWidth - left - spanCount * itemWidth) / 2;
        this.itemWidthOffset = avError - itemWidth;
        this.bottomSpacing = (int) context.getResources().getDimension(R.dimen.dimen_9);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemIndex, RecyclerView parent) {
        // E.g. with columnCount 2, indexes 0, 2 and 4 get spacing on both sides; 1, 3 and 5 get it
        // only on the right.
        if (itemIndex % columnCount == 0) {
            outRect.right = outRect.left = edgeSpacing;
        } else {
            outRect.right = edgeSpacing;
        }
        outRect.bottom = bottomSpacing;
    }
}
