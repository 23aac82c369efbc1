/*
 * Sorts adverts by materialType from highest to lowest. It uses the raw Comparator type, so
 * anything that is not an AdvertInfo fails with a ClassCastException when cast.
 */
package com.evronia.readfree.helper;

import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;

import java.util.Comparator;

public class MaterialTypeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        AdvertInfo s1 = (AdvertInfo) o1;
        AdvertInfo s2 = (AdvertInfo) o2;

        return compareByMaterialType(s1, s2);
    }

    /**
     * 按素材类型比较大小
     * @return 降序排列，素材类型值大的广告排在列表前端
     */
    public int compareByMaterialType(AdvertInfo s1, AdvertInfo s2) {
        // For example, types 1 and 0 compare as -1, so type 1 comes first. Equal types compare as
        // 0.
        if (s1.materialType < s2.materialType) {
            return 1;
        } else if (s1.materialType == s2.materialType) {
            return 0;
        } else {
            return -1;
        }
    }
}
