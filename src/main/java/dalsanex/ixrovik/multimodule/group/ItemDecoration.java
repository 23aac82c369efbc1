package dalsanex.ixrovik.multimodule.group;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description : 针对 GridLayoutManager 设计的 ItemDecoration 接口
 */
public interface ItemDecoration {
    /**
     * Writes the offsets for the item at position into outRect.
     */
    void getItemOffsets(Rect outRect, int position, RecyclerView parent);
}
