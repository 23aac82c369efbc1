/*
 * Null-safe check that treats a null list the same as an empty one.
 */
package dalsanex.ixrovik.commonlib.utils;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
