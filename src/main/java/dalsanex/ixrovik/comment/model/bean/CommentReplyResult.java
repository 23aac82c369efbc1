/*
 * Server reply to a comment submission, holding the new comment's id, which the reply screen uses
 * to build its local copy, and an addPoint value.
 */
package dalsanex.ixrovik.comment.model.bean;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class CommentReplyResult extends BaseModel {

    private static final long serialVersionUID = -4572488557328551073L;


    int addPoint;
    long commentId;

    public int getAddPoint() {
        return addPoint;
    }

    public void setAddPoint(int addPoint) {
        this.addPoint = addPoint;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
