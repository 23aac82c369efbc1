/*
 * Data model holding a list of author entries. Each entry carries a numeric user id, text display
 * fields and an integer showOrder. The outer type extends BaseDataModel, while the entries extend
 * BaseModel.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import com.evronia.readfree.base.BaseDataModel;

import java.util.List;

public class Author extends BaseDataModel {
    private static final long serialVersionUID = -7993725514156784680L;
    public List<AuthList> authList;

    public static class AuthList extends BaseModel {
        private static final long serialVersionUID = 5716176576411324578L;
        public long userId;
        public String cover;
        public String description;
        public String name;
        public String level;
        public int showOrder;
    }
}
