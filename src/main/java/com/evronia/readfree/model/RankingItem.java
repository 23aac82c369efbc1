/*
 * Serializable model of a group of rankings. The outer object holds RankList entries. Each
 * RankList carries its id, type, name, cover, description, recommendation reason and a book count,
 * plus BookList entries that give each book's id, name and cover.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class RankingItem extends BaseModel {
    private static final long serialVersionUID = 8115873186207413465L;
    public List<RankList> rankList;

    public static class RankList extends BaseModel {
        private static final long serialVersionUID = 5305473127578545056L;

        public int bookCount;
        public long rankId;
        public List<BookList> bookList;
        public String cover;// 榜单封面
        public String desc;// 榜单描述
        public String name;
        public String recReason; // 推荐理由
        public int rankType;
    }

    public static class BookList extends BaseModel {
        private static final long serialVersionUID = 2963853046204113349L;

        public String cover;
        public long id;
        public String name;
    }
}
