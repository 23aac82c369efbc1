/*
 * Callback that MultiModuleItemDecoration hands its canvas and RecyclerView to for drawing
 * decorations.
 */
package dalsanex.ixrovik.multimodule.adapter;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description : 给 {@link MultiModuleItemDecoration}用来绘制 Decoration
 */
public interface ItemDecorationDrawer {

    void onDraw(Canvas c, RecyclerView parent);

}
