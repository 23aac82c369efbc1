/*
 * Book subtype for rank entries that adds no fields of its own.
 */
package com.evronia.readfree.model;

public class BookRankList extends Book {
    private static final long serialVersionUID = 8519567336485305745L;
}
