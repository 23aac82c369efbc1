package com.evronia.readfree.model;

/**
 * One row of t_cache: a response body (data) stored under its request key (where), with the
 * cache version it was written in.
 */
public class Cache {

    private String where;
    private String data;
    private long version;

    public Cache(String where, String data, long version) {
        this.where = where;
        this.data = data;
        this.version = version;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
