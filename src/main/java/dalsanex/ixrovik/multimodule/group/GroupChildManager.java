/*
 * The per-group contract the multi-group adapter calls for the view types, spans, holder creation
 * and binding of a group's header, item and footer parts. Every index is counted from 0 within its
 * own part, not within the group.
 */
package dalsanex.ixrovik.multimodule.group;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description : 一个 Group 的子项管理：头部、内容、尾部各自的类型、跨度、创建与绑定。
 * index 为各部分内从 0 开始的位置；绑定时传入 groupPosition（组号）与 childPosition（部分内位置）。
 */
public interface GroupChildManager<VH extends RecyclerView.ViewHolder,
        HEAD_VH extends RecyclerView.ViewHolder, FOOT_VH extends RecyclerView.ViewHolder> {

    int getHeaderViewType(int index);

    int getFooterViewType(int index);

    int getItemViewType(int index);

    /**
     * A span of zero or less is widened to the full row by GroupSpanSizeLookup.
     */
    int getHeaderSpanSize(int index);

    int getFooterSpanSize(int index);

    int getItemSpanSize(int index);

    VH onCreateViewHolder(ViewGroup parent, int viewType);

    HEAD_VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    FOOT_VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    /**
     * groupPosition is the group's index in the adapter's group list; childPosition starts at 0
     * for the first item after the headers.
     */
    void onBindViewHolder(VH holder, int groupPosition, int childPosition);

    void onBindHeaderViewHolder(HEAD_VH holder, int groupPosition, int childPosition);

    void onBindFooterViewHolder(FOOT_VH holder, int groupPosition, int childPosition);
}
