/*
 * Abstract GroupChildManager base that also acts as an ItemDecoration, giving subclasses the
 * grid's span count and an offset strategy. Offsets come from a replaceable delegate decoration.
 * Until setItemDecoration is called, that delegate zeroes every side, so items get no spacing.
 */
package dalsanex.ixrovik.multimodule.group;

import android.graphics.Rect;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description : GroupChildManager 的实现类，提供 GridLayoutManager 的支持
 */
public abstract class SimpleGroupChildManager<VH extends RecyclerView.ViewHolder,
        HEAD_VH extends RecyclerView.ViewHolder, FOOT_VH extends RecyclerView.ViewHolder>
        implements GroupChildManager<VH, HEAD_VH, FOOT_VH>, ItemDecoration {
    private GridLayoutManager gridLayoutManager;
    private ItemDecoration itemDecoration;

    public SimpleGroupChildManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
        itemDecoration = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                outRect.set(0, 0, 0, 0);
            }
        };
    }

    /**
     * The replacement must be non-null, since getItemOffsets calls it without a check.
     */
    public void setItemDecoration(ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
    }

    /**
     * Read from the grid manager on each call, so a later span count change shows up here.
     */
    final public int getSpanCount() {
        return gridLayoutManager.getSpanCount();
    }

    /**
     * Declared final, so subclasses can change offsets only through setItemDecoration.
     */
    @Override
    public final void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        itemDecoration.getItemOffsets(outRect, position, parent);
    }
}
