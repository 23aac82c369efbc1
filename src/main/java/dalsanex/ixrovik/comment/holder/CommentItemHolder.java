/*
 * Wraps one comment or reply in a public, mutable field; the reference is kept as given.
 */
package dalsanex.ixrovik.comment.holder;

import dalsanex.ixrovik.comment.model.bean.CommentItem;

/**
 * 新发表的评论或回复（事件）
 */
public class CommentItemHolder {
    public CommentItem.CommentList commentItem;

    public CommentItemHolder(CommentItem.CommentList commentItem) {
        this.commentItem = commentItem;
    }
}
