/*
 * One block of a grouped list: a number of content items plus header and footer counts, which are
 * 0 unless a subclass overrides them. The item count sums all three, and the adapter uses it to
 * place the group's positions.
 */
package dalsanex.ixrovik.multimodule.group;

/**
 * @Description : 列表中的一组：头部、childCount 个内容项、尾部，由 GroupChildManager 负责显示。
 * 头部与尾部数量默认为 0，子类可改写。
 */
public class Group {
    private int childCount;
    private GroupChildManager groupChildManager;

    public Group(int childCount, GroupChildManager groupChildManager) {
        this.childCount = childCount;
        this.groupChildManager = groupChildManager;
    }

    /**
     * Overriding this or getFooterCount changes the positions the adapter assigns, so the manager
     * must then give types and bindings for those parts.
     */
    public int getHeaderCount() {
        return 0;
    }

    public int getFooterCount() {
        return 0;
    }

    /**
     * 组内全部条目数：头部 + 内容 + 尾部
     */
    public int getItemCount() {
        // With the defaults this is just childCount; 1 header, 4 items and 1 footer would give 6.
        return getHeaderCount() + childCount + getFooterCount();
    }

    public GroupChildManager getGroupChildManager() {
        return groupChildManager;
    }
}
