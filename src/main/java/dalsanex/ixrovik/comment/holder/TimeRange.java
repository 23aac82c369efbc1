/*
 * Keeps no fields; an instance carries meaning only through its type.
 */
package dalsanex.ixrovik.comment.holder;

/**
 * 一条评论的点赞数和点赞状态变了（事件）；本程序中没有订阅者读取它的内容。
 */
public class TimeRange {

    public TimeRange(long entityId, long likeCounts, int isLike) {
    }
}
