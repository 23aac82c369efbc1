/*
 * Bookshelf spacing built on BaseSpacingDecoration. The constructor fills the inherited spacing
 * fields from dimension resources and derives horizontalMargin from the screen width.
 * applyItemOffsets gives every item after position 0 equal left and right margins and a bottom
 * spacing. Item 0 keeps the zero offsets from the base class.
 */
package com.evronia.readfree.ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.LogUtil;

import com.evronia.readfree.R;

/**
 * 书架书籍间距
 */
public class StackBookItemDecoration extends BaseSpacingDecoration {

    public StackBookItemDecoration(Context context, int mSpanCount) {
        // Must run first: it stores the context that dimenToPixels needs and sets screenWidth and
        // columnCount, which are read below.
        super(context, mSpanCount);
        this.verticalSpacing = dimenToPixels(R.dimen.dimen_15);
        this.rightSpacing = dimenToPixels(R.dimen.dimen_15);
        this.leftSpacing = this.verticalSpacing;
        this.bottomSpacing = this.rightSpacing;
        int itemWidth = dimenToPixels(R.dimen.dimen_93);
        // E.g. screen 1080, 3 columns and item width 279 give 81, so horizontalMargin is 40.
        int avError = screenWidth / columnCount - itemWidth;
        this.horizontalMargin = avError / 2;
        LogUtil.log(Log.ERROR, "StackBookItemDecoration", "spCount:" + mSpanCount + "");
    }

    @Override
    public void applyItemOffsets(Rect outRect, RecyclerView parent, int itemIndex) {
        super.applyItemOffsets(outRect, parent, itemIndex);
        // Position 0 and NO_POSITION (-1) both fail this check and keep all offsets at 0.
        if (itemIndex > 0) {
            outRect.left = horizontalMargin;
            outRect.right = horizontalMargin;
            outRect.bottom = bottomSpacing;
            LogUtil.log(Log.ERROR, "StackBookItemDecoration", "position:" + itemIndex + "->" + horizontalMargin + "->" + (itemIndex % columnCount));
        }
    }
}
