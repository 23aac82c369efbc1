/*
 * Holds one search-history entry: an optional Long id, the searched text and a type flag whose two
 * named values are LISTEN_TYPE and READ_TYPE. All fields are plain mutable properties with no
 * validation.
 */
package dalsanex.ixrovik.commonlib.search.modle;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

/**
 * 此类中type：搜索历史标记位；
 * 0--听，1--读；
 */

public class HistoryInfo extends BaseModel {
    public static final int LISTEN_TYPE = 0;
    public static final int READ_TYPE = 1;

    private Long id;
    private String historyName;
    /**
     * Constructors that take no type leave this at 0, which equals LISTEN_TYPE; any other int is
     * stored as given.
     */
    private int type;

    public HistoryInfo(String historyName) {
        this.historyName = historyName;
    }

    public HistoryInfo() {
    }

    public HistoryInfo(String historyName, int type) {
        this.historyName = historyName;
        this.type = type;
    }

    public HistoryInfo(Long id, String historyName, int type) {
        this.id = id;
        this.historyName = historyName;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistoryName() {
        return historyName;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
