/*
 * Tree of category nodes: each TypeInfo holds display fields, a count, a cover list and a type
 * code, plus a subList of further TypeInfo nodes, so the data sets how deep the nesting goes.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BookClassifyInfo extends BaseModel {
    private static final long serialVersionUID = 1672088919552427455L;
    public List<TypeInfo> typeList;

    public static class TypeInfo extends BaseModel{
        private static final long serialVersionUID = 6974176422845674417L;
        public long id;
        public String name;
        public String cover;
        public String desc;
        public int size;
        public String[] bookCoverList;
        public ArrayList<TypeInfo> subList;
        public int type;
    }
}
