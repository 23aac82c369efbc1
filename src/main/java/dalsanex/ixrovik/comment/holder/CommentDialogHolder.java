/*
 * Wraps one dialog entity in a public, mutable field; the reference is kept as given.
 */
package dalsanex.ixrovik.comment.holder;

import dalsanex.ixrovik.comment.model.bean.CommentDialogEntity;

/**
 * 对话列表的标题信息（事件）
 */
public class CommentDialogHolder {
    public CommentDialogEntity dialogEntity;

    public CommentDialogHolder(CommentDialogEntity dialogEntity) {
        this.dialogEntity = dialogEntity;
    }
}
