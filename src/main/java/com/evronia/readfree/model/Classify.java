/*
 * Carries a two-level category tree. Each CategoryList entry has the same display fields as a
 * Category plus a subList of Category children, and Category has an isSelected flag in place of
 * that list. All fields are public with no accessors.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import com.evronia.readfree.base.BaseDataModel;

import java.util.List;

/**
 * 分类Model
 */

public class Classify extends BaseDataModel {
    private static final long serialVersionUID = 3667684587488361860L;
    public List<CategoryList> categoryList;

    public static class CategoryList extends BaseModel {
        private static final long serialVersionUID = -243015663637639176L;
        public String name;
        public String cover;
        public String url;
        public int pt;
        public int size;
        public int redPoint;
        public List<Category> subList;
    }

    public static class Category extends BaseModel {
        private static final long serialVersionUID = -6887274310497841055L;
        public String name;
        public String cover;
        public String url;
        public int pt;
        public int size;
        public int redPoint;
        public boolean isSelected;
    }


}
