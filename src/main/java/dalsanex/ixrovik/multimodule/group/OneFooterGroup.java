/*
 * Group variant whose footer count is fixed at one, regardless of its child manager.
 */
package dalsanex.ixrovik.multimodule.group;

public class OneFooterGroup extends Group {
    public OneFooterGroup(int id, GroupChildManager groupChildManager) {
        super(id, groupChildManager);
    }

    @Override
    public int getFooterCount() {
        return 1;
    }
}
