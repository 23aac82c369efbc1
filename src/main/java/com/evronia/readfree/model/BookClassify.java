/*
 * Book subtype holding a list of BookClassifyChild categories behind a getter and a setter.
 */
package com.evronia.readfree.model;

import java.util.ArrayList;
import java.util.List;

public class BookClassify extends Book {
    private static final long serialVersionUID = 1153483616150106149L;
    private List<BookClassifyChild> typeList;

    /**
     * Swaps a null list for a new empty one and keeps it, so callers can add to the result
     * directly.
     */
    public List<BookClassifyChild> getSubList() {
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        return typeList;
    }

    public void setSubList(List<BookClassifyChild> typeList) {
        this.typeList = typeList;
    }
}
