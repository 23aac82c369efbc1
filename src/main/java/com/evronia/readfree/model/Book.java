/*
 * Plain data holder for one book in list replies, with a getter and setter for most fields.
 * ReadPackageInfo.ReadPackageItem extends it, so fields added here also appear on every package
 * item.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.TagItem;

import java.util.List;

/**
 * A book as the list endpoints send it (bookList, bookRecommendList, searchList, rank items).
 */
public class Book extends BaseModel {
    /**
     * Kept fixed so that, under Java serialization, stored Book objects stay readable after
     * compatible field changes.
     */
    private static final long serialVersionUID = 3195427063588410221L;

    private long id;
    private String name;
    private String author;
    private String cover;
    private String desc;
    private String type;
    private long readers;
    private int state;
    private String recReason;
    private List<TagItem> tags;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getReaders() {
        return readers;
    }

    public void setReaders(long readers) {
        this.readers = readers;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRecReason(String recReason) {
        this.recReason = recReason;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public void setTags(List<TagItem> tags) {
        this.tags = tags;
    }
}
