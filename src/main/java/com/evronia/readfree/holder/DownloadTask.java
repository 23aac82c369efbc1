/*
 * Groups a Download, a Path.EntityList and an int position into one object with public,
 * reassignable fields. The constructor sets all three.
 */
package com.evronia.readfree.holder;

import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.Path;

/**
 * Description : 下载任务实体类型
 */
public class DownloadTask {
  public Download download;
  public Path.EntityList entityList;
  public int position;

  public DownloadTask(Download download, Path.EntityList entityList, int position) {
    this.download = download;
    this.entityList = entityList;
    this.position = position;
  }
}
