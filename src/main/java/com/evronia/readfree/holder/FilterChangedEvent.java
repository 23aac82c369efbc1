package com.evronia.readfree.holder;

/**
 * The filter chosen in the classify filter view: filter id, state, sort and their display texts.
 */
public class FilterChangedEvent {

  public long filterPosition;
  public int subFilterPosition;
  public int sortPosition;
  public String filterName;
  public String sortName;

  public FilterChangedEvent(long filterPosition, int subFilterPosition, int sortPosition, String filterName, String sortName) {
    this.filterPosition = filterPosition;
    this.subFilterPosition = subFilterPosition;
    this.sortPosition = sortPosition;
    this.filterName = filterName;
    this.sortName = sortName;
  }
}
