/*
 * Ranking summary data: a list of rankings, each with an id, an integer type, display text, a book
 * count and a list of books that carry only a name, a cover and an id.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class BookStoreRankInfo extends BaseModel {
    private static final long serialVersionUID = -3250626920461406905L;
    public List<RankList> rankList;

    public static class RankList extends BaseModel {
        private static final long serialVersionUID = 1816408491210326236L;
        public long rankId;
        public int rankType;
        public String cover;
        public String name;
        public String desc;
        public String recReason;
        /**
         * Stored as given; nothing here ties it to the size of bookList.
         */
        public int bookCount;
        public List<BookList> bookList;
    }

    public static class BookList extends BaseModel {
        private static final long serialVersionUID = 1321123141668896490L;
        public String name;
        public String cover;
        public long id;
    }
}
