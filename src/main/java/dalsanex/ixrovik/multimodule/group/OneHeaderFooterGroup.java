/*
 * Group variant with exactly one header and one footer; both counts are hard-coded rather than
 * taken from the child manager.
 */
package dalsanex.ixrovik.multimodule.group;

public class OneHeaderFooterGroup extends Group {
    public OneHeaderFooterGroup(int id, GroupChildManager groupChildManager) {
        super(id, groupChildManager);
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    @Override
    public int getFooterCount() {
        return 1;
    }
}
