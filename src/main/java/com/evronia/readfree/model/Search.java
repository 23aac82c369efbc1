/*
 * Serializable search response holding the matching books as a list.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class Search extends BaseModel {
    private static final long serialVersionUID = 3066006306110435661L;

    public List<Book> searchList;
}
