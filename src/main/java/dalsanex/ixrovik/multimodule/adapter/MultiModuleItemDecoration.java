/*
 * Supplies RecyclerView item offsets group by group and lets a separate drawer paint the
 * decorations. Each adapter position is turned into a group number and a position inside that
 * group. The group's child manager then decides the offsets: either it implements ItemDecoration
 * itself, or, as an AssembleGroupChildManager, it passes the position to its header, body or
 * footer manager, counted from the start of that section.
 */
package dalsanex.ixrovik.multimodule.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.AssembleGroupChildManager;
import dalsanex.ixrovik.multimodule.group.Group;
import dalsanex.ixrovik.multimodule.group.GroupChildManager;
import dalsanex.ixrovik.multimodule.group.ItemDecoration;

public class MultiModuleItemDecoration extends RecyclerView.ItemDecoration {

    private MultiGroupRecyclerAdapter multiGroupRecyclerAdapter;
    /**
     * Optional; when it is null, onDraw only does the superclass drawing.
     */
    private ItemDecorationDrawer itemDecorationDrawer;

    public MultiModuleItemDecoration(MultiGroupRecyclerAdapter multiGroupRecyclerAdapter) {
        this.multiGroupRecyclerAdapter = multiGroupRecyclerAdapter;
    }

    public MultiModuleItemDecoration(MultiGroupRecyclerAdapter multiGroupRecyclerAdapter, ItemDecorationDrawer itemDecorationDrawer) {
        this.multiGroupRecyclerAdapter = multiGroupRecyclerAdapter;
        this.itemDecorationDrawer = itemDecorationDrawer;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        super.onDraw(c, parent);
        if (itemDecorationDrawer != null) {
            itemDecorationDrawer.onDraw(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
        super.getItemOffsets(outRect, pos, parent);

        // Without an adapter the offsets stay as the superclass set them.
        if (multiGroupRecyclerAdapter == null) {
            return;
        }

        // 1.利用全局位置获取其组号以及组内局部位置
        int[] groupNumAndPositionInGroup = multiGroupRecyclerAdapter.calculateGroupNumAndPositionInGroup(pos);
        // Index 0 of the returned array is the group number and index 1 is the position inside
        // that group.
        int groupNum = groupNumAndPositionInGroup[0];
        int positionInGroup = groupNumAndPositionInGroup[1];

        // 2.利用组号获取其 Group，进一步获取 GroupChildManager
        Group group = multiGroupRecyclerAdapter.findGroupByGroupNum(groupNum);
        if (group == null) {
            return;
        }
        int itemCount = group.getItemCount();
        int headerCount = group.getHeaderCount();
        int footerCount = group.getFooterCount();
        GroupChildManager groupChildManager = group.getGroupChildManager();

        // The ItemDecoration check comes first, so a manager of both kinds takes this path; any
        // other manager, or none, leaves the offsets unchanged.
        if (groupChildManager != null && groupChildManager instanceof ItemDecoration) {
            ItemDecoration itemDecoration = (ItemDecoration) groupChildManager;
            itemDecoration.getItemOffsets(outRect, positionInGroup, parent);
        } else if (groupChildManager != null && groupChildManager instanceof AssembleGroupChildManager) {
            AssembleGroupChildManager assembleGroupChildManager = (AssembleGroupChildManager) groupChildManager;
            if (positionInGroup < headerCount) {
                assembleGroupChildManager.getHeaderChildManager().getItemOffsets(outRect, positionInGroup, parent);
            } else if (positionInGroup >= itemCount - footerCount) {
                assembleGroupChildManager.getFooterChildManager().getItemOffsets(outRect, footerCount - (itemCount - positionInGroup), parent);
            } else {
                // Body positions subtract the headers: position 3 in that example is body item 1.
                assembleGroupChildManager.getBodyChildManager().getItemOffsets(outRect, positionInGroup - headerCount, parent);
            }
        }
    }


}
