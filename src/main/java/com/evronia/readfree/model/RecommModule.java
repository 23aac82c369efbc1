/*
 * Typed recommendation block. An integer reType, fixed in the constructor and read-only
 * afterwards, tells which kind of module it is, and data holds its entries of type T.
 */
package com.evronia.readfree.model;

import com.evronia.readfree.base.BaseDataModel;

import java.util.ArrayList;
import java.util.List;

public class RecommModule<T> extends BaseDataModel {
    private static final long serialVersionUID = 2993150072594219385L;

    /**
     * These are the possible reType values, but the constructor stores any integer it is given
     * without checking it against them.
     */
    public static final int TYPE_NEWS = 16;
    public static final int TYPE_HOTS = 17;
    public static final int TYPE_FREES = 18;
    public static final int TYPE_FRIENDS = 19;
    public static final int TYPE_RANK = 20;
    public static final int TYPE_BOOKLIST = 21;
    public static final int TYPE_AUTHOR = 22;
    public static final int TYPE_FREE_READ = 14;
    public static final int TYPE_BANNARS = 15;

    private List<T> data;
    private int reType;

    public RecommModule(int reType, List<T> data) {
        this.data = data;
        this.reType = reType;
    }

    /**
     * A null list is replaced with an empty ArrayList on first call, so callers never get null and
     * later calls return that same stored list.
     */
    public List<T> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public int getReType() {
        return reType;
    }
}
