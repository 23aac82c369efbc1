/*
 * Book subtype for a recommendation block, with string type codes, an array of ids, a Book list, a
 * reType string and ad tag text.
 */
package com.evronia.readfree.model;

import java.util.List;

public class BookRecomm extends Book {
    /**
     * The codes are Strings, so matching reType against them needs equals rather than ==, which
     * compares references.
     */
    public static final String TYPE_BOOK_BANNARS = "15";//广告区域
    public static final String TYPE_BOOK_NEWS = "16";//新书专区
    public static final String TYPE_BOOK_HOTS = "17";//热推荐
    public static final String TYPE_BOOK_FREES = "18";//畅听免费
    public static final String TYPE_BOOK_FRIENDS = "19";//更多精选推荐
    private static final long serialVersionUID = -4513523183162285151L;
    public String[] idList;
    public List<Book> recommendList;
    private String reType;
    /**
     * Kept as plain text; nothing in this class parses it.
     */
    private String adTags;

    public String getReType() {
        return reType;
    }

    public void setReType(String reType) {
        this.reType = reType;
    }

    public String getAdTags() {
        return adTags;
    }

    public void setAdTags(String adTags) {
        this.adTags = adTags;
    }
}
