/*
 * Pairs a long timestamp with a list of RankItemListInfo.TimeRankList entries. Both are public
 * fields set by the single constructor.
 */
package com.evronia.readfree.holder;

import com.evronia.readfree.model.RankItemListInfo;

import java.util.List;

/**
 * Description : 时间排行榜数据实体类型
 */
public class TimeRankGroup {
  public long timestamp;
  public List<RankItemListInfo.TimeRankList> timeRanks;

  public TimeRankGroup(long timestamp, List<RankItemListInfo.TimeRankList> timeRanks) {
    this.timestamp = timestamp;
    this.timeRanks = timeRanks;
  }
}
