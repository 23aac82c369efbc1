/*
 * Lays a list of Groups end to end, each taking its header, item and footer positions in turn,
 * with the base class's load-more row after all of them. A list position is mapped to a group
 * number and an index within that group, then to a part and an index within that part. That part
 * index is passed to the group's GroupChildManager for the view type, span, creation and binding.
 * View-type lookups record which manager and part produced each type, and holder creation reads
 * that record back.
 */
package dalsanex.ixrovik.multimodule.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.multimodule.group.Group;
import dalsanex.ixrovik.multimodule.group.GroupChildManager;

import java.util.List;

/**
 * @Description : 多组列表的 Adapter。每个 Group 依次占据头部、内容、尾部的位置，由其 GroupChildManager
 * 提供类型、创建与绑定；列表末尾可带加载更多的尾部。
 */
public abstract class MultiGroupRecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * The three parts of a group, recorded per view type so creation can pick the matching manager
     * method.
     */
    private static final int PART_HEADER = 0;
    private static final int PART_ITEM = 1;
    private static final int PART_FOOTER = 2;

    /**
     * 视图类型 → 产生该类型的 GroupChildManager 与部分，供 onCreateContentViewHolder 使用
     */
    private SparseArray<GroupChildManager> typeManagers = new SparseArray<>();
    /**
     * The record is keyed only by view type, so when two managers or parts return the same type,
     * the most recent lookup decides which one creates it.
     */
    private SparseArray<Integer> typeParts = new SparseArray<>();

    public MultiGroupRecyclerAdapter(boolean enableFooter) {
        super(enableFooter);
    }

    protected abstract List<Group> getGroupList();

    /**
     * @return [组号, 组内位置（含头部）]；位置不在任何组内时组号为组的数量
     */
    public int[] calculateGroupNumAndPositionInGroup(int position) {
        // A linear walk over the groups, run for every type, span and bind lookup.
        List<Group> groups = getGroupList();
        int groupNum = 0;
        int start = 0;
        if (groups != null) {
            for (; groupNum < groups.size(); groupNum++) {
                int count = groups.get(groupNum).getItemCount();
                // With item counts 3 and 2, position 4 skips group 0 (start becomes 3) and matches
                // group 1 because 4 < 5, giving [1, 1].
                if (position < start + count) {
                    return new int[]{groupNum, position - start};
                }
                start += count;
            }
        }
        // Past the last group, such as the load-more row at position 5 in that example, this gives
        // [2, 0]; with no groups it gives [0, position].
        return new int[]{groupNum, position - start};
    }

    public Group findGroupByGroupNum(int groupNum) {
        List<Group> groups = getGroupList();
        if (groups == null || groupNum < 0 || groupNum >= groups.size()) {
            return null;
        }
        return groups.get(groupNum);
    }

    /**
     * 某位置的跨度，供 {@link GroupSpanSizeLookup} 使用；不在组内的位置（尾部）返回 -1
     */
    int getSpanSize(int position) {
        // Same split as the type and bind lookups, except that a position outside every group
        // returns -1 instead of failing.
        int[] location = calculateGroupNumAndPositionInGroup(position);
        Group group = findGroupByGroupNum(location[0]);
        if (group == null) {
            return -1;
        }
        GroupChildManager manager = group.getGroupChildManager();
        int index = location[1];
        // With 1 header, 3 items and 1 footer, index 0 is the header, 1 to 3 become items 0 to 2,
        // and 4 becomes footer 0.
        if (index < group.getHeaderCount()) {
            return manager.getHeaderSpanSize(index);
        }
        index -= group.getHeaderCount();
        int childCount = group.getItemCount() - group.getHeaderCount() - group.getFooterCount();
        if (index < childCount) {
            return manager.getItemSpanSize(index);
        }
        return manager.getFooterSpanSize(index - childCount);
    }

    public void clear() {
        List<Group> groups = getGroupList();
        if (groups != null) {
            // This empties the list that getGroupList returns, so that list must be mutable and
            // held by the subclass.
            groups.clear();
        }
        // The type records are dropped too, so after the refresh they are rebuilt from the new
        // groups.
        typeManagers.clear();
        typeParts.clear();
        notifyDataSetChanged();
    }

    @Override
    protected int getContentItemCount() {
        List<Group> groups = getGroupList();
        int count = 0;
        if (groups != null) {
            for (Group group : groups) {
                count += group.getItemCount();
            }
        }
        return count;
    }

    @Override
    protected int getContentItemViewType(int position) {
        // The base class sends only content positions here, so the group is never null in normal
        // use.
        int[] location = calculateGroupNumAndPositionInGroup(position);
        Group group = findGroupByGroupNum(location[0]);
        GroupChildManager manager = group.getGroupChildManager();
        int index = location[1];
        int part;
        int viewType;
        int childCount = group.getItemCount() - group.getHeaderCount() - group.getFooterCount();
        if (index < group.getHeaderCount()) {
            part = PART_HEADER;
            viewType = manager.getHeaderViewType(index);
        } else if (index < group.getHeaderCount() + childCount) {
            part = PART_ITEM;
            viewType = manager.getItemViewType(index - group.getHeaderCount());
        } else {
            part = PART_FOOTER;
            viewType = manager.getFooterViewType(index - group.getHeaderCount() - childCount);
        }
        // RecyclerView asks for a position's type before creating a holder of that type, so this
        // record is in place when onCreateContentViewHolder reads it.
        typeManagers.put(viewType, manager);
        typeParts.put(viewType, part);
        return viewType;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // The manager and part recorded by the most recent getContentItemViewType call that
        // returned this type.
        GroupChildManager manager = typeManagers.get(viewType);
        int part = typeParts.get(viewType);
        if (part == PART_HEADER) {
            return manager.onCreateHeaderViewHolder(parent, viewType);
        } else if (part == PART_FOOTER) {
            return manager.onCreateFooterViewHolder(parent, viewType);
        }
        return manager.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding repeats the position split and passes both the group number and the index within
        // the part.
        int[] location = calculateGroupNumAndPositionInGroup(position);
        int groupNum = location[0];
        Group group = findGroupByGroupNum(groupNum);
        GroupChildManager manager = group.getGroupChildManager();
        int index = location[1];
        int childCount = group.getItemCount() - group.getHeaderCount() - group.getFooterCount();
        if (index < group.getHeaderCount()) {
            manager.onBindHeaderViewHolder(holder, groupNum, index);
        } else if (index < group.getHeaderCount() + childCount) {
            manager.onBindViewHolder(holder, groupNum, index - group.getHeaderCount());
        } else {
            manager.onBindFooterViewHolder(holder, groupNum, index - group.getHeaderCount() - childCount);
        }
    }
}
