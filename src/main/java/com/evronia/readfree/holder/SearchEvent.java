package com.evronia.readfree.holder;

/**
 * Search state sent by the search page with its keyword; type 0 starts a search for the keyword.
 */
public class SearchEvent {

  private String keyword;
  private int type;

  public SearchEvent(String keyword, int type) {
    this.keyword = keyword;
    this.type = type;
  }

  public String getKeyword() {
    return keyword;
  }

  public int getType() {
    return type;
  }
}
