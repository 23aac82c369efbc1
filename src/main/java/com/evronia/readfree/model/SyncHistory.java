package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

/**
 * The recentListenList reply: the server's reading records and the referId to send next time.
 */
public class SyncHistory extends BaseModel {
    private static final long serialVersionUID = -5061964780924353398L;

    private String referId;
    private List<History> list;

    public String getReferId() {
        return referId;
    }

    public List<History> getList() {
        return list;
    }
}
