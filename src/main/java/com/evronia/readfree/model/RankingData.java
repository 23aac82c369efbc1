/*
 * Generic, serializable holder for one ranking page: the ranked entries of type T, the range type,
 * the ranking's name and its list of time rankings.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.TimeRanking;

import java.util.List;

/**
 * <p>榜单数据</p>
 */
public class RankingData<T> extends BaseModel {
    private static final long serialVersionUID = -1660630385954044174L;

    public List<T> list;
    public int rangeType;
    public String rankName;
    public List<TimeRanking> timeRankList;
}
