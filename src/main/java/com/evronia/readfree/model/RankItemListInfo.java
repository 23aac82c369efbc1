/*
 * Holds a ranking page as two lists. timeRankList gives the available time ranges by name and
 * rangeType. itemList gives the ranked entries with their id, display text, order, reader count,
 * serial state and tags. All fields are public with no accessors, so values are read and written
 * directly.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.TagItem;

import java.util.List;

/**
 * 中频榜单实体
 */
public class RankItemListInfo extends BaseModel {
    private static final long serialVersionUID = 2743115350300874030L;
    public List<TimeRankList> timeRankList;
    public List<EntityList> itemList;

    public static class EntityList extends BaseModel {
        private static final long serialVersionUID = -887268568133163283L;
        public long       id;                 //榜单实体ID：电台or专辑
        public String     name;               //榜单name
        public String     cover;              //榜单cover
        public String     author;             //作者
        public String     recReason;          //推荐理由
        public String     desc;               //实体描述
        public String     typeName;           //实体分类名
        /**
         * showOrder is stored as received; nothing in this class sorts itemList by it.
         */
        public int        showOrder;          //次序
        public long       readers;            //用户人数
        public int        state;              //连载状态
        public List<TagItem> tags;    //标签列表
    }

    public static class TimeRankList extends BaseModel {
        private static final long serialVersionUID = -4680070130463096702L;
        public int      rangeType;              //榜单时间类型：0实时，1日榜，2周榜，3月榜
        public String   name;                 //榜单名称
    }
}
