/*
 * Three-level data shape: a list of folders (BookList), each with a count, name, description, id
 * and a list of BookDetailList entries that carry only an id, a name and a cover.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class BookListInfo extends BaseModel {
    private static final long serialVersionUID = -1635376246581957762L;
    public List<BookList> folderList;

    public static class BookList extends BaseModel {
        private static final long serialVersionUID = -5423507450240729997L;
        /**
         * Stored as given, not derived from the size of list.
         */
        public long bookCounts;
        public String name;
        public String desc;
        public long id;
        public List<BookDetailList> list;
    }

    public static class BookDetailList extends BaseModel {
        private static final long serialVersionUID = 6727078305747322571L;
        public long id;
        public String name;
        public String cover;

    }
}
