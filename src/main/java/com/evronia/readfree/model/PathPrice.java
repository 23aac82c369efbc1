/*
 * Bundles a chapter's current price, ticket balance, a status and its content entry. In status, 1
 * means free, the opposite sense of payType in Chapters, where 0 is free. Only price has a getter;
 * the other fields are read directly.
 */
package com.evronia.readfree.model;

import com.evronia.readfree.base.BaseDataModel;

public class PathPrice extends BaseDataModel {
    private static final long serialVersionUID = 8382783872110761958L;
    public int             price;              //现价
    public int             ticketBalance;    			//阅读卷余额
    public int             status;             //状态：0：收费，1：免费
    public Path.EntityList path;            //章节内容

    public int getPrice() {
        return price;
    }
}
