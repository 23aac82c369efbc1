/*
 * Holds a list of author entries whose fields match those of Author.AuthList; unlike Author, the
 * wrapper extends BaseModel rather than BaseDataModel.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class BookStoreAuthorInfo extends BaseModel {
    private static final long serialVersionUID = 554401038446817509L;
    public List<AuthList> authList;

    public static class AuthList extends BaseModel{
        private static final long serialVersionUID = 7186265672596674384L;
        public long userId;
        public String name;
        public String cover;
        public String description;
        public String level;
        public int showOrder;
    }
}
