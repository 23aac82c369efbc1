/*
 * Ranking data: an integer rangeType, a list of ranked books and a list of TimeRanking entries,
 * held privately behind plain getters and setters.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.TimeRanking;

import java.util.List;

public class BookRankData extends BaseModel {
    private static final long serialVersionUID = 1669262689961866811L;
    private int rangeType;
    /**
     * The getters return the stored lists as they are, possibly null; unlike BookClassify, no
     * empty list is put in place of null.
     */
    private List<BookRankList> list;
    private List<TimeRanking> timeRankList;

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public List<BookRankList> getList() {
        return list;
    }

    public void setList(List<BookRankList> list) {
        this.list = list;
    }

    public List<TimeRanking> getTimeRankList() {
        return timeRankList;
    }

    public void setTimeRankList(List<TimeRanking> timeRankList) {
        this.timeRankList = timeRankList;
    }

}
