/*
 * Gives RecyclerView items their spacing through a template step: getItemOffsets finds the child's
 * adapter position and passes it to applyItemOffsets, which does nothing here and is overridden by
 * subclasses. The constructor that takes a context stores the column count and screen width in
 * protected fields for subclasses to work from. dimenToPixels reads resources through that stored
 * context, so it needs that constructor.
 */
package com.evronia.readfree.ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

public class BaseSpacingDecoration extends RecyclerView.ItemDecoration {
    protected int screenWidth;// 屏幕宽度
    protected int leftSpacing;//左外边距
    protected int rightSpacing;//右外边距
    protected int verticalSpacing;//上下两行间距
    protected int bottomSpacing;//底部边距
    protected int horizontalMargin;//左右两个元素之间边距
    protected int columnCount;// 每行列数
    private Context context;

    public BaseSpacingDecoration() {

    }

    public BaseSpacingDecoration(Context context, int spanCount) {
        this.context = context;
        this.columnCount = spanCount;
        this.screenWidth = DisplayUtils.getScreenWidth(context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view whose position
        // is unknown, and that value is passed on unchanged.
        applyItemOffsets(outRect, parent, parent.getChildAdapterPosition(view));
    }

    /**
     * 将dimen资源转换为像素值
     */
    public int dimenToPixels(int dimen) {
        if (context == null) {
            new RuntimeException("context is null");
        }
        // The cast truncates the fractional pixel value, e.g. 15.75 becomes 15.
        return (int) context.getResources().getDimension(dimen);
    }

    public void applyItemOffsets(Rect outRect, RecyclerView parent, int itemIndex) {
    }

}
