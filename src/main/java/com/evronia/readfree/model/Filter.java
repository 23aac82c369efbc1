package com.evronia.readfree.model;

/**
 * One choice of the category filter row: a category id and its name.
 */
public class Filter {

    private long id;
    private String name;

    public Filter(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
