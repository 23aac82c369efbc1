/*
 * Group variant whose header count is fixed at one, regardless of its child manager.
 */
package dalsanex.ixrovik.multimodule.group;

public class OneHeaderGroup extends Group {
    public OneHeaderGroup(int id, GroupChildManager groupChildManager) {
        super(id, groupChildManager);
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }
}
