/*
 * Section model that exposes four fields through getters only. Nothing in the class assigns them,
 * so a plain new Section() reports null, 0, 0 and 0.
 */
package com.evronia.readfree.model;

import com.evronia.readfree.base.BaseDataModel;

public class Section extends BaseDataModel {
    private static final long serialVersionUID = -8540137694767059761L;

    private String name;
    private int section;
    private int resId;
    private long updateTime;

    public String getName() {
        return name;
    }

    public int getSection() {
        return section;
    }

    public int getResId() {
        return resId;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
