/*
 * Extends Book with a channel's list of book entries and a separate array of string ids. Each
 * nested entry carries display text, an id, a tag list, two reader counts and a contentState code,
 * all as public fields filled directly.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.TagItem;

import java.util.List;

public class BookChannel extends Book {
    private static final long serialVersionUID = -3830811835002738928L;
    public List<BookList> bookList;
    public String[] idList;

    public static class BookList extends BaseModel{
        private static final long serialVersionUID = 192974986362726096L;
        public String name;
        public String desc;
        public String cover;
        public long id;
        public String type;
        public String author;
        public String recReason;
        public List<TagItem> tags;
        public long readers;
        public long showReaderCount;
        public int contentState;
    }
}
