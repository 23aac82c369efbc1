/*
 * Tree of named regions, each with an id, a parent id, an index within its parent and a list of
 * child regions. parseFromJSONObject and parseFromJSONArray call each other to build the tree
 * recursively from the keys id, pid, name, cid and list. toJSON writes the same keys back, so its
 * output parses again into the same tree. toString prints one line per region, with child lines
 * tab-indented.
 */
package dalsanex.ixrovik.commonlib.basedata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo extends BaseModel {
    private static final long serialVersionUID = -2293821330098721190L;

    public int id, pid, cid;// id，父id，索引
    public String name;// 名称
    /**
     * Null until the first child is added or parsed; getChildCount and getChild treat null as
     * having no children.
     */
    List<CityInfo> children; // 下级地区

    public CityInfo(int id, String name, int pid, int cid) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.cid = cid;
    }

    public void addChild(CityInfo childCity) {
        if (children == null)
            children = new ArrayList<CityInfo>();
        children.add(childCity);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Only the first line of each child's text gets the parent's tab, so grandchildren are
        // indented by one tab, the same as children.
        result.append("id=" + id + " parentid=" + pid + " name=" + name
                + " orderinparent=" + cid + "\n");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                result.append("\t" + children.get(i).toString());
            }
        }
        return result.toString();
    }

    /**
     * Returns null instead of throwing if any put fails. The list key is written whenever children
     * is non-null, even if it is empty.
     */
    public JSONObject toJSON() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("id", id);
            object.put("name", name);
            object.put("pid", pid);
            object.put("cid", cid);
            if (children != null) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < children.size(); i++) {
                    list.put(i, children.get(i).toJSON());
                }
                object.put("list", list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    public static List<CityInfo> parseFromJSONArray(JSONArray array) {
        List<CityInfo> result = null;
        // A null or empty array gives null rather than an empty list, so callers must check for
        // null.
        if (array != null && array.length() > 0) {
            result = new ArrayList<CityInfo>();

            for (int i = 0; i < array.length(); i++) {
                try {
                    CityInfo subRange = CityInfo.parseFromJSONObject(array.getJSONObject(i));
                    result.add(subRange);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static CityInfo parseFromJSONObject(JSONObject object) {
        CityInfo result = null;
        if (object != null) {
            // Missing keys fall back to 0 for the numbers and an empty string for name.
            int id = object.optInt("id", 0);
            int pid = object.optInt("pid", 0);
            String name = object.optString("name", "");
            int orderInParent = object.optInt("cid", 0);
            JSONArray children = object.optJSONArray("list");
            result = new CityInfo(id, name, pid, orderInParent);
            // An empty list leaves children null, so a parsed leaf and a constructed leaf look the
            // same.
            if (children != null && children.length() > 0) {
                result.children = parseFromJSONArray(children);
            }
        }
        return result;
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public CityInfo getChild(int index) {
        // With no children, any index gives null; otherwise an out-of-range index throws
        // IndexOutOfBoundsException.
        return children == null ? null : children.get(index);
    }
}
