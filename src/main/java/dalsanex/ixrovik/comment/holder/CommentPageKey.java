/*
 * Event object whose two public fields are set from the constructor's last two arguments.
 */
package dalsanex.ixrovik.comment.holder;

/**
 * 删除、屏蔽了一条评论（事件）：pageIndex 是实体类型，albumId 是评论id。
 */
public class CommentPageKey {
    public int pageIndex;
    public long albumId;

    public CommentPageKey(long entityId, long albumId, int pageIndex) {
        this.albumId = albumId;
        this.pageIndex = pageIndex;
    }
}
