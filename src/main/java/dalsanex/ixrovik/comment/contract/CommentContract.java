/*
 * Declares two callback interfaces for the comment list. One issues comment and reply requests and
 * refreshes or inserts list data. The other displays the results, an empty state, a dialog and
 * like counts. Neither interface holds state.
 */
package dalsanex.ixrovik.comment.contract;

import dalsanex.ixrovik.comment.model.bean.CommentDialogEntity;
import dalsanex.ixrovik.comment.model.bean.CommentItem;

import java.util.List;

/**
 * 评论列表：CommentListView 是列表的请求方（CommentListPresenter），CommentDialogView 是显示方
 * （CommentHomeFragment）。
 */
public interface CommentContract {

    interface CommentListView {
        void destroy();

        void submitComment(long entityId, int pageNum, int entityType, String opType, int referId);

        void submitReply(long entityId, int pageNum, int entityType, String opType, int referId, long replyId);

        /**
         * opType is an int here but a String in submitComment and submitReply, so callers pass it
         * in different forms.
         */
        void loadReplies(long entityId, int entityType, int opType);

        void refreshComments(List<CommentItem.CommentList> lists, long commentId, int opType);

        int insertComments(List<CommentItem.CommentList> list);
    }

    interface CommentDialogView {
        void showComments(List<CommentItem.CommentList> commentList);

        void appendComments(List<CommentItem.CommentList> commentList);

        void showEmpty();

        void hideEmpty();

        void showCommentDialog(CommentDialogEntity commentDialogEntity);

        /**
         * Takes one comment's id with its new like count and like state.
         */
        void updateLikeState(long commentId, int likeCounts, int isZan);
    }
}
