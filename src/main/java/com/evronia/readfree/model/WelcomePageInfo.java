/*
 * Serializable holder for the list of welcome page entries, each a WelPageInfo.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class WelcomePageInfo extends BaseModel{
    private static final long serialVersionUID = 8384085596973474857L;

    public List<WelPageInfo> welcomePageList;
}
