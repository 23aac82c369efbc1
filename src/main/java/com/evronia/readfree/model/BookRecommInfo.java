/*
 * Recommendation list data: entries of its own nested BookListInfo type, which is not the
 * top-level BookListInfo class, plus a separate idList string array. Each entry carries an id,
 * display text, tags, a reader count, a content state, reType and a recommendation reason.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.TagItem;

import java.util.List;

public class BookRecommInfo extends BaseModel {
    private static final long serialVersionUID = 1378248965730637288L;
    public List<BookListInfo> recommendList;
    public String[] idList;

    public static class BookListInfo extends BaseModel{
        private static final long serialVersionUID = -7677082837618341929L;
        public long id;
        public String name;
        public String cover;
        public String desc;
        public String type;
        public String author;
        public List<TagItem> tags;
        public long readers;
        public int contentState;
        public String reType;
        public String recReason;
    }
}
