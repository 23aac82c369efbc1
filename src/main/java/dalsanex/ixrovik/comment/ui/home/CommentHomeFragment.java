/*
 * Shows the comment list for one entity: either the top-level or featured comments, or the replies
 * under one comment when created with newDialogueInstance. Arguments are read into fields in
 * onCreateView. onActivityCreated then creates the presenter and calls loadComments, which also
 * creates the adapter on its first call. The presenter reports back through showComments,
 * appendComments, showEmpty and hideEmpty. EventBus events insert comments, delete comments or
 * reload the first page. The comments list is shared with the adapter, and each change is pushed
 * to the adapter through setComments.
 */
package dalsanex.ixrovik.comment.ui.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.comment.contract.CommentContract;
import dalsanex.ixrovik.comment.holder.CommentDialogHolder;
import dalsanex.ixrovik.comment.holder.CommentItemHolder;
import dalsanex.ixrovik.comment.holder.CommentPageKey;
import dalsanex.ixrovik.comment.holder.CommentPlaceholder;
import dalsanex.ixrovik.comment.holder.CommentRecyclerHolder;
import dalsanex.ixrovik.comment.holder.TimeRange;
import dalsanex.ixrovik.comment.model.bean.CommentDialogEntity;
import dalsanex.ixrovik.comment.model.bean.CommentItem;
import dalsanex.ixrovik.comment.presenter.CommentListPresenter;
import dalsanex.ixrovik.comment.ui.adapter.CommentListAdapter;
import dalsanex.ixrovik.comment.ui.adapter.OnCommentItemClickListener;
import dalsanex.ixrovik.comment.ui.dialog.CommentMenuDialog;
import app.com.uistate.LoadingStateView;
import app.com.uistate.NetErrorStateView;
import dalsanex.ixrovik.comment.util.CommentHelper;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;
import dalsanex.ixrovik.multimodule.listener.LoadMoreController;

import app.com.uistate.EmptyStateView;
import app.com.uistate.ErrorStateView;
import app.com.uistate.StateManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部评论
 */
public class CommentHomeFragment extends BaseFragment implements CommentContract.CommentDialogView {

    /**
     * Backing list handed to the adapter. showComments replaces this reference, while appends,
     * inserts and deletes mutate it in place.
     */
    private List<CommentItem.CommentList> comments = new ArrayList<>();
    TextView openCommentTip;
    ImageView rewardIcon;
    RecyclerView commentRecycler;

    private CommentListAdapter commentAdapter;
    private CommentContract.CommentListView presenter;
    private long entityId;
    private int entityType;
    private int pageNum;
    private int commentCount;
    private long replyId;
    private long sectionId;
    /**
     * Set only by newInstance; it switches the colours and the loading view to the player style
     * and makes loadComments show the loading state.
     */
    private boolean isMediaPlayer;//是否是播放器播放详情页
    /**
     * Set only by newDialogueInstance; it hides the label view, blocks stick and reply in the item
     * menu, and shows the "empty" or "error" state instead of an empty footer.
     */
    private boolean isCommentDialogue;
    private boolean isSplendid;
    private boolean needReward;
    /**
     * Becomes true when the last page held at least 20 items. It is cleared as soon as the next
     * page is requested, so a failure handled by hideEmpty has to set it back.
     */
    private boolean hasMore;

    private LoadMoreController loadMoreController;

    /**
     * Overwritten in onCreateView; a dialogue instance never stores this key, so Bundle.getInt
     * returns 0 there rather than -1.
     */
    private int publishType = -1;
    private long lastCheckTime; //上次手机绑定检测时间
    private BindPhoneDialog bindPhoneDialog; //绑定手机号对话框
    private CommentMenuDialog replyDialog;

    private StateManager stateManager;

    /**
     * Arguments for the normal list mode; the replyId and sectionId keys stay absent, so both read
     * back as 0 and select top-level comments.
     */
    public static CommentHomeFragment newInstance(int publishType, long entityId, int entityType,
                                                  int pageNum, int commentCount,boolean isMediaPlayer,
                                                  boolean needReward) {
        CommentHomeFragment fragment = new CommentHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("publishType", publishType);
        bundle.putLong("entityId", entityId);
        bundle.putInt("pageNum", pageNum);
        bundle.putInt("entityType", entityType);
        bundle.putInt("commentCount", commentCount);
        bundle.putBoolean("isMediaPlayer",isMediaPlayer);
        bundle.putBoolean("needReward",needReward);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments for the reply-thread mode. pageNum and commentCount are not stored, so
     * Bundle.getInt yields 0 for both.
     */
    public static CommentHomeFragment newDialogueInstance(long entityId, int entityType,
                                                          long replyId, long sectionId, boolean isSplendid) {
        CommentHomeFragment fragment = new CommentHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("entityId", entityId);
        bundle.putInt("entityType", entityType);
        bundle.putLong("replyId", replyId);
        bundle.putLong("sectionId", sectionId);
        bundle.putBoolean("isSplendid", isSplendid);
        bundle.putBoolean("isCommentDialogue", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restarts from the first page number given in the arguments; this needs the presenter that
     * onActivityCreated creates.
     */
    public void refresh() {
        pageNum = getArguments().getInt("pageNum");
        loadComments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(getLayoutId(), container, false);

        // The fields are re-read on each view creation, so pageNum and commentCount return to
        // their argument values whenever the view is rebuilt.
        entityId = getArguments().getLong("entityId");
        pageNum = getArguments().getInt("pageNum");
        entityType = getArguments().getInt("entityType");
        commentCount = getArguments().getInt("commentCount");
        replyId = getArguments().getLong("replyId");
        sectionId = getArguments().getLong("sectionId");
        isMediaPlayer = getArguments().getBoolean("isMediaPlayer");
        needReward = getArguments().getBoolean("needReward");
        isSplendid = getArguments().getBoolean("isSplendid");
        isCommentDialogue = getArguments().getBoolean("isCommentDialogue");
        publishType = getArguments().getInt("publishType");

        openCommentTip = view.findViewById(R.id.tv_open_comment_tip);
        rewardIcon = view.findViewById(R.id.iv_reward);
        commentRecycler = view.findViewById(R.id.lv_comment);
        // This has to run after commentRecycler is found, because the state manager wraps it. It
        // also has to run before the media-player block, which looks up the "loading" state.
        initStateManager();

        if(isMediaPlayer){
            // A colour value of 0 is fully transparent, so the player's own background shows
            // through.
            view.setBackgroundColor(0);
            openCommentTip.setBackgroundResource(R.drawable.comment_edit_media_player_bg_shape);
            openCommentTip.setTextColor(getResources().getColor(R.color.color_d2d2d2));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_searchbar_comments_player);
            // setCompoundDrawables draws nothing unless the bounds are set, so the icon's minimum
            // size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            openCommentTip.setCompoundDrawables(drawable, null, null, null);

            LoadingStateView loadingView = (LoadingStateView) stateManager.getState("loading");
            loadingView.setBackgroundRes(R.color.color_00000000);
            loadingView.setTextColorRes(R.color.color_ffffff);
            loadingView.setIconSize(getResources().getDimensionPixelOffset(R.dimen.dimen_64));
        }
        if(isCommentDialogue){
            view.findViewById(R.id.item_label_comment).setVisibility(View.GONE);
        }
        if (needReward) {
            rewardIcon.setVisibility(View.VISIBLE);
        } else {
            rewardIcon.setVisibility(View.GONE);
        }

        // This only routes to login when the user is logged out; a logged-in tap does nothing.
        rewardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.isLogin()) {
                    ARouter.getInstance().build("/account/login").navigation();
                }
            }
        });
        openCommentTip.setOnClickListener(new OpenTipClickListener());
        // The pre-increment shows one more than the passed count; an argument of 5 displays 6.
        // commentCount also keeps the increased value for later events.
        openCommentTip.setText(getString(R.string.book_detail_txt_send_comment, "" + ++commentCount));


        return view;
    }

    /**
     * Builds four named states. The "empty", "error" and "net_error" views each retry by calling
     * loadComments with the current pageNum.
     */
    private void initStateManager() {
        stateManager = new StateManager.StateManagerBuilder()
                .addState("loading", new LoadingStateView())
                .addState("empty", new EmptyStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadComments();
                    }
                }))
                .addState("error", new ErrorStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadComments();
                    }
                }))
                .addState("net_error", new NetErrorStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadComments();
                    }
                }))
                .build();
        stateManager.wrapContent(commentRecycler);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 广播评论列表引用
        EventBus.getDefault().post(new CommentRecyclerHolder(entityType, entityId, commentRecycler));

        presenter = new CommentListPresenter(this);

        // This call has to come before setOnItemClickListener below, because loadComments is where
        // commentAdapter is first created.
        loadComments();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        commentRecycler.setLayoutManager(gridLayoutManager);

        // On each load-more the page number is advanced and the id of the last loaded comment is
        // passed as a cursor, cast to int. With an empty list the cursor is 0. The source type is
        // then chosen the same way as in loadComments, except that top-level comments use "T" here
        // rather than "H".
        loadMoreController = new LoadMoreController(gridLayoutManager) {
            @Override
            protected void onLoadMore() {
                hasMore = false;
                pageNum++;
                int pageType = 0;
                if (comments.size() > 0) {
                    pageType = (int) comments.get(comments.size() - 1).commentId;
                }
                if (isSplendid) {
                    presenter.submitComment(entityId, pageNum, entityType, "SC", pageType);
                } else {
                    if (replyId == 0 && sectionId == 0)
                        presenter.submitComment(entityId, pageNum, entityType, "T", pageType);
                    else {
                        presenter.submitReply(entityId, pageNum, entityType, "T", pageType, replyId);//通过评论id获取评论下的回复
                    }
                }
            }
        };

        commentRecycler.addOnScrollListener(loadMoreController);
        commentAdapter.setOnItemClickListener(new OnCommentItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items with commentId 0 get no menu.
                CommentItem.CommentList comment = comments.get(position);
                if (comment.commentId == 0) {
                    return;
                }
                replyDialog = new CommentMenuDialog(getActivity(),entityId,entityType,comment);
                // In a reply thread the menu cannot stick or reply, and it receives the section id
                // instead.
                if(isCommentDialogue){
                    replyDialog.setStickBlocked(true);
                    replyDialog.setReplyBlocked(true);
                    replyDialog.setSectionId(sectionId);
                }
                replyDialog.show();
            }
        });
    }

    public int getLayoutId() {
        return R.layout.comment_frg_home;
    }

    /**
     * Picks the request from the mode. Featured comments use "SC". With no replyId and no
     * sectionId, top-level comments use "H". Otherwise the replies of replyId are fetched with
     * "T". The loading state covers the list in every mode except a normal list outside the
     * player. The adapter is built once, and later calls only notify it.
     */
    private void loadComments() {
        if (isSplendid) {
            stateManager.showState("loading");
            presenter.submitComment(entityId, pageNum, entityType, "SC", 0);
        } else {
            if (replyId == 0 && sectionId == 0) {
                if(isMediaPlayer){
                    stateManager.showState("loading");
                }
                presenter.submitComment(entityId, pageNum, entityType, "H", 0);
            } else {
                stateManager.showState("loading");
                presenter.submitReply(entityId, pageNum, entityType, "T", 0, replyId); // 通过评论id获取评论下的回复
            }
        }
        if (commentAdapter == null) {
            commentAdapter = new CommentListAdapter(getActivity(), comments, true,isMediaPlayer,isCommentDialogue);
            commentRecycler.setAdapter(commentAdapter);
            if (replyId == 0 && sectionId == 0) {
                commentAdapter.setCommentActions(this, presenter, entityType, entityId, publishType);
            } else {
                // In reply mode the adapter gets an entity id of 0 instead of the real one.
                commentAdapter.setCommentActions(this, presenter, entityType, 0, publishType);
            }
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // presenter is null if the view is destroyed before onActivityCreated ran.
        if (presenter != null) {
            presenter.destroy();
        }

        // Dialogs that are still open are dismissed and dropped along with the view.
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
            bindPhoneDialog = null;
        }
        if (replyDialog != null && replyDialog.isShowing()) {
            replyDialog.dismiss();
            replyDialog = null;
        }

        stateManager.release();
    }

    /**
     * Stops early when CommentHelper.checkLogin returns false. Otherwise it records the check time
     * and opens the "/comment/pop" route, going first through a bind-phone dialog if no phone is
     * bound. The route is then opened from that dialog's confirm callback.
     */
    private void openCommentPublish() {
        if (!CommentHelper.checkLogin()) {
            return;
        }

        lastCheckTime = System.currentTimeMillis();

        // The rating bar is requested only when entityType is 4.
        boolean showRatingBar = entityType == 4;

        if (!AccountManager.isBindPhone()) {
            bindPhoneDialog = new BindPhoneDialog.Builder(mContext).setAction(BindPhoneDialog.Builder.Action.COMMENT)
                    .setPhoneType(0).setOnConfirmListener(new BindPhoneDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ARouter.getInstance().build("/comment/pop")
                                    .withLong("entityId", entityId).withInt("entityType", entityType)
                                    .withBoolean("showRatingBar", showRatingBar).navigation();
                        }
                    }).create();
            bindPhoneDialog.show();
        } else {
            ARouter.getInstance().build("/comment/pop")
                    .withLong("entityId", entityId).withInt("entityType", entityType)
                    .withBoolean("showRatingBar", showRatingBar).navigation();
        }
    }

    /**
     * Reloads the first page without showing the loading state and without touching the adapter,
     * unlike loadComments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentPlaceholder event) {
        pageNum = getArguments().getInt("pageNum");
        if (isSplendid) {
            presenter.submitComment(entityId, pageNum, entityType, "SC", 0);
        } else {
            if (replyId == 0 && sectionId == 0) {
                presenter.submitComment(entityId, pageNum, entityType, "H", 0);
            } else {
                presenter.submitReply(entityId, pageNum, entityType, "T", 0, replyId); // 通过评论id获取评论下的回复
            }
        }
    }

    /** 新增评论 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentItemHolder holder){
        // The event is matched by comparing the comment's bookId with this fragment's entityId.
        // The presenter decides where in the current list the new comment goes.
        CommentItem.CommentList comment = holder.commentItem;
        if(entityId == comment.bookId){
            int index = presenter.insertComments(comments);
            comments.add(index, comment);

            commentAdapter.setComments(comments);

            openCommentTip.setText(getString(R.string.book_detail_txt_send_comment, ""+ (++commentCount)));
        }
    }

    /** 删除评论 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentPageKey holder){
        // The event's pageIndex is matched against entityType, and its albumId against each
        // commentId.
        if(holder.pageIndex == entityType){
            if(null != comments){
                CommentItem.CommentList temp;
                // The loop runs backwards, so removing an item does not shift entries not yet
                // visited. Each match lowers the label count by one.
                for (int x = comments.size() -1; x >= 0; x--) {
                    temp = comments.get(x);
                    if (temp.commentId == holder.albumId){
                        comments.remove(x);
                        openCommentTip.setText(getString(R.string.book_detail_txt_send_comment, ""+ (--commentCount)));
                        commentAdapter.setComments(comments);
                    }
                }
            }
        }
    }

    /**
     * The presenter updates the like state of the matching comment inside the list. The updated
     * likeCounts and isLike of the first comment with that id are then posted as a TimeRange event
     * for the entity.
     */
    @Override
    public void updateLikeState(long commentId, int likeCounts, int isZan) {

        if (commentAdapter == null || presenter == null || comments == null)
            return;
        presenter.refreshComments(comments, commentId, isZan);

        commentAdapter.setComments(comments);


        for (int i = 0; i < comments.size(); i++){
            CommentItem.CommentList comment = comments.get(i);
            if(commentId == comment.commentId){
                EventBus.getDefault().post(new TimeRange(entityId,comment.likeCounts,comment.isLike));
                break;
            }
        }
    }

    /**
     * On an empty result, a featured list or reply thread shows the "empty" state with retry. A
     * normal list shows an empty adapter with footer state 4. Load-more is disabled in both cases.
     */
    @Override
    public void showComments(List<CommentItem.CommentList> commentList) {
        if (ListUtils.isEmpty(commentList)) {
            if(isSplendid || isCommentDialogue){
                stateManager.showState("empty");
            }else{
                stateManager.showContent();
                commentAdapter.setComments((List<CommentItem.CommentList>)null);
                commentAdapter.setFooterState(4);
            }
            loadMoreController.setEnableLoadMore(false);
            return;
        }
        stateManager.showContent();
        // A full page means more may follow: 20 items give hasMore true and footer state 1, while
        // 19 items give false and footer state 2.
        hasMore = commentList.size() >= 20;
        // The list reference is replaced with the presenter's list, so later appends and removals
        // act on that list.
        comments = commentList;
        commentAdapter.setComments(comments);
        loadMoreController.setEnableLoadMore(hasMore);
        commentAdapter.setFooterState(hasMore ? 1 : 2);
    }

    @Override
    public void appendComments(List<CommentItem.CommentList> commentList) {
        hasMore = commentList.size() >= 20;
        comments.addAll(commentList);
        commentAdapter.setComments(comments);
        loadMoreController.setLoadMoreCompleted(hasMore);
        commentAdapter.setFooterState(hasMore ? 1 : 2);
    }

    @Override
    public void showEmpty() {
        if(isSplendid || isCommentDialogue){
            stateManager.showState("error");
        }else if(isMediaPlayer){
            stateManager.showState("net_error");
        }else{
            stateManager.showContent();
            commentAdapter.setComments((List<CommentItem.CommentList>)null);
            commentAdapter.setFooterState(4);
        }
    }

    @Override
    public void hideEmpty() {
        // This undoes the increment from onLoadMore, so the next scroll asks for the same page
        // again. Load-more is re-enabled and the footer is set to state 0.
        pageNum--;
        hasMore = true;
        loadMoreController.setLoadMoreCompleted(hasMore);
        commentAdapter.setFooterState(0);
        ToastUtils.showToastRes(R.string.toast_network_unconnect);
    }

    @Override
    public void showCommentDialog(CommentDialogEntity commentDialogEntity) {
        // The dialog data is only forwarded on the event bus; this fragment does not show a dialog
        // here.
        EventBus.getDefault().post(new CommentDialogHolder(commentDialogEntity));
    }

    private class OpenTipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The id check limits the action to the comment tip view, the only view this listener
            // is set on.
            int id = v.getId();
            if (id == R.id.tv_open_comment_tip) {
                openCommentPublish();
            }
        }
    }
}
