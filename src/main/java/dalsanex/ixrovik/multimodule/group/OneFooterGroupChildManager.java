/*
 * Base class for child managers with no header. All four header methods are final and inert: they
 * return view type 0, span 0 and a null holder, and binding does nothing. Subclasses therefore
 * supply only item and footer logic. The header holder type parameter is fixed to plain
 * RecyclerView.ViewHolder, and the grid manager is passed straight to the parent constructor.
 */
package dalsanex.ixrovik.multimodule.group;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description :  声明顶部无 Header 的抽象的 GroupChildManager
 */
public abstract class OneFooterGroupChildManager<VH extends RecyclerView.ViewHolder,
        FOOT_VH extends RecyclerView.ViewHolder> extends SimpleGroupChildManager<VH, RecyclerView.ViewHolder, FOOT_VH> {
    public OneFooterGroupChildManager(GridLayoutManager gridLayoutManager) {
        super(gridLayoutManager);
    }

    @Override
    final public int getHeaderViewType(int index) {
        return 0;
    }

    @Override
    final public int getHeaderSpanSize(int index) {
        return 0;
    }

    /***********************************************************************************************
     *
     * override methods
     *
     ***********************************************************************************************/
    @Override
    final public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return null;
    }

    @Override
    final public void onBindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder, int childIndex, int variedViewType) {
    }
}
