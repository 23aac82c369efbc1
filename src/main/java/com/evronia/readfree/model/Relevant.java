/*
 * Holds the bookList of a related-books reply, each entry exposing only id, name and cover through
 * getters.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

/**
 * Books related to one book (bookRecommendByEntity).
 */
public class Relevant extends BaseModel {
    private static final long serialVersionUID = 6518229470318427593L;

    public List<BookList> bookList;

    /**
     * A separate type from Book, with only three fields and no setters.
     */
    public static class BookList extends BaseModel {
        private static final long serialVersionUID = -1398457724602513957L;

        private long id;
        private String name;
        private String cover;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }
}
