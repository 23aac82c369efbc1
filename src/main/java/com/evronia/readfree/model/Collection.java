/*
 * Models the user's saved collection as a list of CollectionList entries, which also serve as add
 * or cancel requests. The two-argument constructor sets only the entity id and an ACTION_ADD or
 * ACTION_CANCEL value. The STATE_, RESULT_ and UPDATE_STATE_ constants give the codes for add and
 * delete outcomes, update results and updateState. The memberless annotations State, Result and
 * Action mark ints meant to hold those codes.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 我的收藏
 */
public class Collection extends BaseModel {
    private static final long serialVersionUID = 3295968961041439894L;


    public List<CollectionList> collectionList;

    public static class CollectionList extends BaseModel {
        private static final long serialVersionUID = 8428921100131596023L;
        public long    collectionId;      //收藏编号
        public long    id;                //实体标签ID
        public String  name;              //电台名称
        public String  cover;             //节目图标资源地址
        public String  updateTime;        //最近更新的时间
        public String  collectionTime;    //最近收藏的时间
        public int     entityType;        //实体类型
        public int     updateState;       //更新状态：0节目正常，1节目有更新下载，
        // 2专辑已从服务器端被删除
        @SerializedName("downCount")
        public long            canDownCount;  //可下载的记录数（声音和免费电台）
        public int             totalCount;    //记录数

        /**
         * A marker with no members that is discarded after compilation, so it gives no runtime
         * check on the value it marks.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Result {
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Action {
        }

        public static final  int STATE_ADD_FAILED     = 0;    //已经存在
        public static final  int STATE_ADD_SUCCESS    = 1;    //已添加成功
        public static final  int STATE_DEL_FAILED     = 2;    //删除失败

        public static final  int RESULT_NUPDATE       = 0;    //无更新
        public static final  int RESULT_YUPDATE       = 1;    //有更新

        public static final  int UPDATE_STATE_NORMAL        = 0;    //无更新
        public static final  int UPDATE_STATE_HAS_UPDATE    = 1;    //有更新
        public static final  int UPDATE_STATE_HAVE_DELETED  = 2;    //已删除

        public static final int ACTION_ADD    = 0;       // 收藏
        public static final int ACTION_CANCEL = 1;       // 取消收藏

        @Action
        public int action;

        /**
         * Every other field is left at its default of 0 or null, so an instance built here carries
         * only id and action.
         */
        public CollectionList(long id, @Action int action) {
            this.id = id;
            this.action = action;
        }
    }
}
