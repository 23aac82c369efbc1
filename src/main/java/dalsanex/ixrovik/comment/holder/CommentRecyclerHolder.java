/*
 * Holds no fields, so an instance signals the event only by its type.
 */
package dalsanex.ixrovik.comment.holder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 评论列表的引用（事件）；本程序中没有订阅者读取它的内容。
 */
public class CommentRecyclerHolder {

    public CommentRecyclerHolder(int entityType, long entityId, RecyclerView recyclerView) {
    }
}
