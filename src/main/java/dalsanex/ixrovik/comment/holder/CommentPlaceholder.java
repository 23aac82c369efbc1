package dalsanex.ixrovik.comment.holder;

/**
 * 评论列表需要重新加载（事件）
 */
public class CommentPlaceholder {
}
