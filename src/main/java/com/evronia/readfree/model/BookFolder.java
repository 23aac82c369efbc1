/*
 * Book subtype for folders: a list of FolderList entries, each with a name, description, id, count
 * and its own Book list, plus a top-level Book list and count with accessors.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class BookFolder extends Book {
    private static final long serialVersionUID = -1244587337719192529L;
    public List<FolderList> folderList;
    public List<Book> list;
    /**
     * Stored apart from list; nothing here keeps it equal to list.size().
     */
    public int bookCounts;

    public int getBookCounts() {
        return bookCounts;
    }

    public void setBookCounts(int bookCounts) {
        this.bookCounts = bookCounts;
    }

    public List<Book> getList() {
        return list;
    }

    public void setList(List<Book> list) {
        this.list = list;
    }

    public static class FolderList extends BaseModel{
        private static final long serialVersionUID = 3478858050088379790L;
        public String name;
        public String desc;
        public long id;
        public long bookCounts;
        public List<Book> list;
    }
}
