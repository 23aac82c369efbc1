/*
 * Wraps a single BookDetail.BookInfo reference in a public field that can be reassigned.
 */
package com.evronia.readfree.holder;

import com.evronia.readfree.model.BookDetail;

public class BookInfoHolder {

  public BookDetail.BookInfo bookInfo;

  public BookInfoHolder(BookDetail.BookInfo bookInfo) {
    this.bookInfo = bookInfo;
  }
}
