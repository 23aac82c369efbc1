/*
 * Holds a page of comments, each a CommentList record with author, content, like and reply fields
 * plus a commentType bit set that the is* helpers test one flag at a time. Records are equal when
 * their commentId matches, whatever their other fields hold. So list lookups such as contains or
 * indexOf find a comment by id alone.
 */
package dalsanex.ixrovik.comment.model.bean;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

/**
 * 评论列表数据
 */
public class CommentItem extends BaseModel implements Cloneable {
    private static final long serialVersionUID = -368230060014918844L;

    public List<CommentList> commentList;

    public static class CommentList extends BaseModel {

        public static final int STATE_NORMAL = 0;
        public static final int STATE_SHOW_NEW_COMMENT = 1;
        public static final int STATE_SHOW_MORE_SPLENDID = 2;

        /**
         * Each type is its own bit so several can be combined in commentType: TYPE_STICK_SPLENDID
         * is 2 | 4 = 6, and TYPE_CANCEL_SPLENDID is 8.
         */
        public static final int TYPE_COMMON = 1;
        public static final int TYPE_SPLENDID = 1 << 1;
        public static final int TYPE_STICK = 1 << 2;
        public static final int TYPE_STICK_SPLENDID = TYPE_SPLENDID | TYPE_STICK;
        public static final int TYPE_CANCEL_SPLENDID = 1 << 3;

        public int      showMoreState;            // 展示查看更多精彩评论状态，0：正常，1：展示最新评论 ，2：展示更多精彩评论
        public int      isV;                      // 判断是否是大V，大于0 都是大V
        public long     commentId;                // 评论的ID
        public long     bookId;                   // 书籍ID
        public String   commentContent;           // 评论内容
        public String   lastModify;               // 发表评论的时间
        public String   nickName;                 // 用户昵称
        public long     userId;                   // 用户的ID
        public int      commentStar;              // 评论星级
        public String   cover;                    // 评论人头像
        public long     likeCounts;               // 点赞数
        public int      isLike;                   // 是否点赞过
        public int      isReg;                    // 用户是否注册
        public String   phoneType;                // 手机的类型
        public long     userState;                // 用户状态
        public int      timeRemaining;            // 用户的会员剩余天数
        public long     replyUserId;              // 评论回复用户id
        public String   replyNickName;            // 评论回复用户昵称
        public int      commentType;              // 标籤（目前：普通评论、精彩评论、精彩评论2置顶）

        /**
         * Tests only bit 4, so a stick-splendid value of 6 also counts as stick.
         */
        public boolean isStickComment() {
            return (commentType & TYPE_STICK) == TYPE_STICK;
        }

        public boolean isSplendidComment() {
            return (commentType & TYPE_SPLENDID) == TYPE_SPLENDID;
        }

        /**
         * Both bits are needed: commentType 6 or 7 passes, while 4 or 2 alone fails.
         */
        public boolean isStickSplendidComment() {
            return (commentType & TYPE_STICK_SPLENDID) == TYPE_STICK_SPLENDID;
        }

        public boolean isCancelSplendid() {
            return (commentType & TYPE_CANCEL_SPLENDID) == TYPE_CANCEL_SPLENDID;
        }

        @Override
        public boolean equals(Object o) {
            // Two records with the same commentId are equal; a null argument goes to the
            // superclass comparison.
            CommentList e = (CommentList) o;
            if (e != null) {
                return commentId == e.commentId;
            } else {
                return super.equals(o);
            }
        }

    }
}
