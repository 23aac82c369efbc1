/*
 * Pairs an int count with a list of HotKeyTypeSearchInfo entries through plain getters and
 * setters; types stays null until setTypes is called, and count is not checked against the list
 * size.
 */
package dalsanex.ixrovik.commonlib.search.modle;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class HotKeyDataResult extends BaseModel {
    private int count;
    private List<HotKeyTypeSearchInfo> types;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<HotKeyTypeSearchInfo> getTypes() {
        return types;
    }

    public void setTypes(List<HotKeyTypeSearchInfo> types) {
        this.types = types;
    }
}
