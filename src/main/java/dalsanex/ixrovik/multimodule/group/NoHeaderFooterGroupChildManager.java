/*
 * Fills in the header and footer half of the group-manager contract with fixed answers, so a
 * subclass implements only item types, spans, creation and binding. These methods are final, so
 * subclasses cannot override them; as a result a Group that reports headers or footers would get
 * null holders from this manager.
 */
package dalsanex.ixrovik.multimodule.group;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description : 声明无 Header 与 Footer 的抽象的 GroupChildManager，只管理内容项；
 * 可作为 {@link AssembleGroupChildManager} 的头部、内容或尾部部分。
 */
public abstract class NoHeaderFooterGroupChildManager<VH extends RecyclerView.ViewHolder>
        extends SimpleGroupChildManager<VH, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    public NoHeaderFooterGroupChildManager(GridLayoutManager gridLayoutManager) {
        super(gridLayoutManager);
    }

    /**
     * Type 0 for any index; the adapter only asks for this when the group reports header rows.
     */
    @Override
    final public int getHeaderViewType(int index) {
        return 0;
    }

    @Override
    final public int getFooterViewType(int index) {
        return 0;
    }

    /**
     * A span of 0 is turned into a full row by GroupSpanSizeLookup.
     */
    @Override
    final public int getHeaderSpanSize(int index) {
        return 0;
    }

    @Override
    final public int getFooterSpanSize(int index) {
        return 0;
    }

    /**
     * Returns null instead of a holder, so it must only be reached by groups with no header rows.
     */
    @Override
    final public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    final public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Binding a header or footer does nothing here.
     */
    @Override
    final public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
    }

    @Override
    final public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
    }
}
