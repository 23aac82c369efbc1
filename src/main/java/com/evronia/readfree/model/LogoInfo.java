/*
 * Holds a list of advert entries, each with display, publish, scheduling and sort fields. Its two
 * constructors set only id and type, or only publishType. All other fields keep Java defaults
 * (null or 0).
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class LogoInfo extends BaseModel {
    public List<AdvertList> advertList;

    public static class AdvertList extends BaseModel {

        public long id;
        public String title;
        public String cover;
        public int publishType;
        public String publishValue;
        public String showName;
        public int priority;
        public int shareType;
        public long endTime;
        public long startTime;
        public int showTime;
        public int sort;
        public String description;
        public String viewNotify;
        public int type;

        public AdvertList(long id, int type) {
            this.id = id;
            this.type = type;
        }

        public AdvertList(int publishType) {
            this.publishType = publishType;
        }
    }
}
