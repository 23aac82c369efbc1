/*
 * Wraps one TimeRanking in a public field so it can be passed around and replaced as an object.
 */
package com.evronia.readfree.holder;

import dalsanex.ixrovik.commonlib.basedata.TimeRanking;

/**
 * Description : 时间排行包装类型
 *
 */
public class TimeRankingHolder {
  public TimeRanking timeRanking;

  public TimeRankingHolder(TimeRanking timeRanking) {
    this.timeRanking = timeRanking;
  }
}
