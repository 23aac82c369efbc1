/*
 * Wrapper around a list of book entries that reuses the nested BookList shape from BookChannel.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class BookDetailListInfo extends BaseModel {
    private static final long serialVersionUID = -3680347439951908934L;
    public List<BookChannel.BookList> bookList;
}
