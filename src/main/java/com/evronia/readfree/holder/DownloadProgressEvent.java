package com.evronia.readfree.holder;

/**
 * Bytes read so far and the total for the chapter being downloaded. total is 0 when the length is
 * unknown.
 */
public class DownloadProgressEvent {

  public int progress;
  public int total;
  public long resId;

  public DownloadProgressEvent(int progress, int total, long resId) {
    this.progress = progress;
    this.total = total;
    this.resId = resId;
  }
}
