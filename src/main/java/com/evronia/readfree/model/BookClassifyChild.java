/*
 * Book subtype holding child Book items and joining their names for display.
 */
package com.evronia.readfree.model;

import java.util.ArrayList;
import java.util.List;

public class BookClassifyChild extends Book {
    private static final long serialVersionUID = -475057958845961984L;
    private List<Book> subList;

    public List<Book> getSubList() {
        if (subList == null) {
            subList = new ArrayList<>();
        }
        return subList;
    }

    public void setSubList(List<Book> subList) {
        this.subList = subList;
    }

    /**
     * Needs subList to be non-null, either set or created by getSubList, because it reads the
     * field directly; names A, B, C join as "A / B / C", and an empty list appends no text.
     */
    public String getChildAllName() {
        int size = subList.size();
        Book book;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < size; i++) {
            book = subList.get(i);
            if (i == size - 1) {
                s.append(book.getName());
            } else {
                s.append(book.getName() + " / ");
            }
        }
        return s.toString();
    }
}
