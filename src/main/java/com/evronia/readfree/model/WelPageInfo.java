package com.evronia.readfree.model;

import com.evronia.readfree.base.BaseDataModel;

/**
 * One welcome (wallpaper) page, as the welcomePage reply sends it and t_welpage_info stores it.
 */
public class WelPageInfo extends BaseDataModel {
    private static final long serialVersionUID = -3416207871924085167L;

    public long id;
    public String title;
    public String icon;

    public WelPageInfo(long id, String title, String icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public WelPageInfo() {
    }

    public String getIcon() {
        return icon;
    }
}
