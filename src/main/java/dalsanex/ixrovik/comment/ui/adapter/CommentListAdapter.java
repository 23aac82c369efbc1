/*
 * A RecyclerView adapter that renders a list of comment rows, or a single empty-state row when the
 * list is empty. Each bind fills in the avatar, nickname, badges, relative time and like state,
 * plus a body from buildContentText, which colors a reply target and turns url markup into
 * clickable links. Row taps go to the OnCommentItemClickListener using the position stored in the
 * view tag. Like taps and the splendid-comments tip use the CommentContract callbacks and entity
 * fields supplied by setCommentActions, so that call should come before user interaction. The
 * comments list is held by reference; setComments swaps it and refreshes every row.
 */
package dalsanex.ixrovik.comment.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.comment.contract.CommentContract;
import dalsanex.ixrovik.comment.model.bean.CommentItem;
import com.evronia.readfree.widget.TextViewFixTouchConsumeNew;
import dalsanex.ixrovik.comment.util.CommentHelper;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.constant.EntityTypes;
import dalsanex.ixrovik.commonlib.publish.PtUriJumpHelper;
import dalsanex.ixrovik.commonlib.utils.DateUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TextFormatUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.multimodule.adapter.BaseRecyclerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentListAdapter extends BaseRecyclerAdapter {

    private OnCommentItemClickListener itemClickListener;
    /**
     * Shared with the caller by reference, so changes made to it outside setComments need their
     * own notify call to appear.
     */
    public List<CommentItem.CommentList> comments;
    public Context context;

    private CommentContract.CommentListView commentActions;
    private CommentContract.CommentDialogView commentCallback;
    private int entityType;
    private long entityId;
    /**
     * Forwarded unchanged to the comment dialog route opened from the splendid tip.
     */
    private int publishType;

    private boolean darkMode;
    private boolean highlightMode;

    /**
     * A single Animation instance shared by the like icon of every row.
     */
    private Animation praiseAnimation;

    public CommentListAdapter(Context context, List<CommentItem.CommentList> comments,
                              boolean isNeedAutoLoadMore, boolean darkMode, boolean highlightMode) {
        super(isNeedAutoLoadMore);
        this.context = context;
        this.comments = comments;
        this.darkMode = darkMode;
        this.highlightMode = highlightMode;
        praiseAnimation = AnimationUtils.loadAnimation(context, R.anim.comment_prasie_anim);
    }

    public void setOnItemClickListener(OnCommentItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCommentActions(CommentContract.CommentDialogView commentCallback, CommentContract.CommentListView commentActions, int entityType, long entityId, int publishType) {
        this.commentActions = commentActions;
        this.commentCallback = commentCallback;
        this.entityType = entityType;
        this.entityId = entityId;
        this.publishType = publishType;
    }

    public void setComments(List<CommentItem.CommentList> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a comment row. Any other type, which getContentItemViewType sets to 2 for
        // an empty list, gets the empty-state view.
        if (viewType == 1) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
            final CommentViewHolder holder = new CommentViewHolder(contentView);
            // Attached once per inflated row. It reads the position from the view tag set at the
            // end of each bind, so it reports the row's latest bound position.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, (int) v.getTag());
                    }
                }
            });
            return holder;
        } else {
            EmptyViewHolder emptyViewHolder = new EmptyViewHolder(createEmptyView());
            return emptyViewHolder;
        }
    }


    @Override
    public void onBindContentViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // With an empty list the only row is the empty-state holder, so returning here avoids
        // casting it to CommentViewHolder.
        if (ListUtils.isEmpty(comments)) return;
        final CommentViewHolder holder = (CommentViewHolder)viewHolder;
        final CommentItem.CommentList comment = comments.get(position);
        // showMoreState 0 draws a plain row with its bottom divider. Any other value puts the
        // new-comments title above the row and shows the top line, and only 2 also shows the
        // clickable splendid tip.
        if (comment == null || comment.showMoreState == 0) {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.newCommentsTitle.setVisibility(View.GONE);
            holder.splendidTipView.setVisibility(View.GONE);
            holder.splendidTopLine.setVisibility(View.GONE);
        } else {
            holder.newCommentsTitle.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
            if (comment.showMoreState == 2) {
                holder.splendidTipView.setVisibility(View.VISIBLE);
                holder.splendidTopLine.setVisibility(View.VISIBLE);
                holder.splendidTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 10 is rewritten to 13 in the adapter field itself, so the change
                        // persists for later taps. Types accepted by EntityTypes.isSpecialType are
                        // then sent as 6.
                        if (entityType == 10) {
                            entityType = 13;
                        }
                        ARouter.getInstance().build("/comment/dialog")
                                .withLong("entityId", entityId)
                                .withInt("entityType", EntityTypes.isSpecialType(entityType) ? 6 : entityType)
                                .withBoolean("isSplendid", true)
                                .withInt("publishType", publishType)
                                .navigation();
                    }
                });
            } else {
                holder.splendidTipView.setVisibility(View.GONE);
                holder.splendidTopLine.setVisibility(View.VISIBLE);
            }
        }
        // A nonzero isLike selects the highlighted icon and count color; 0 selects the normal
        // pair.
        if (comment.isLike != 0) {
            holder.praiseIcon.setImageResource(R.drawable.icon_praise_comment_list_pre);
            holder.praiseCount.setTextColor(context.getResources().getColor(R.color.color_f25836));
        } else {
            holder.praiseIcon.setImageResource(R.drawable.icon_praise_comment_list_nor);
            holder.praiseCount.setTextColor(context.getResources().getColor(R.color.color_ababab));
        }
        // Counts above zero are formatted by TextFormatUtils.formatCountUnits. Zero or a negative
        // count shows an empty label rather than 0.
        if (comment.likeCounts > 0) {
            holder.praiseCount.setText(TextFormatUtils.formatCountUnits((double)comment.likeCounts));
        } else {
            holder.praiseCount.setText("");
        }

        if (StringUtils.isNullOrEmpty(comment.cover)) {
            if (comment.userId != -1) {
                comment.cover = "".replace("0", "" + Math.abs((int)comment.userId % 10));
            } else {
                comment.cover = "";
            }

        }
        // 头像显示自己最新的头像
        if (comment.userId == AccountManager.getUserId()) {
            // For the signed-in user's own comments, the account's current cover is preferred,
            // falling back to the comment's stored cover when the account has none.
            String cover = AccountManager.getInstance().user.getCover();
            if (StringUtils.isNullOrEmpty(cover)) {
                cover = comment.cover;
            }
            CommentHelper.loadImage(holder.headView, cover);
        } else {
            CommentHelper.loadImage(holder.headView, comment.cover);
        }

         // 名字采用半角 清理首尾空字符 去掉换行符
        holder.nameView.setText(
                TextFormatUtils.removeNewlines(TextFormatUtils.cleanText(TextFormatUtils.toHalfWidth(comment.nickName))));
        long userState = comment.userState;
        // userState is a bit field tested with AccountManager.hasUserState. Flag 32768 shows
        // vBadge with its current image; otherwise flag 524288 switches it to the anchor icon.
        // Because 32768 is tested first, a user with both flags gets the first case.
        if (AccountManager.hasUserState(32768, userState)) {
            holder.vBadge.setVisibility(View.VISIBLE);
        } else if(AccountManager.hasUserState(524288, userState)) {
            holder.vBadge.setBackgroundResource(R.drawable.icon_anchor);
            holder.vBadge.setVisibility(View.VISIBLE);
        } else {
            holder.vBadge.setVisibility(View.GONE);
        }

        // Flag 16384 toggles the member badge independently of the badge checks above.
        if (AccountManager.hasUserState(16384, userState)) {
            holder.memberBadge.setVisibility(View.VISIBLE);
        } else {
            holder.memberBadge.setVisibility(View.GONE);
        }
        // A commentId of 0 overrides everything and shows the deleted-content text. A reply prefix
        // needs both a nonzero replyUserId and a non-null replyNickName; every other comment is
        // shown as a plain body.
        String commentText = comment.commentContent;
        if (comment.commentId == 0) { // 资源被删除掉
            holder.contentView.setText(context.getString(R.string.comment_list_already_deleted));
        } else if (comment.replyUserId != 0 && comment.replyNickName != null) { //有回复
            SpannableStringBuilder builder = buildContentText(true, position,
                    comment.replyNickName + "", commentText, comment.userState);
            holder.contentView.setText(builder);
        } else { //父评论
            SpannableStringBuilder builder = buildContentText(false, position,
                    comment.replyNickName + "", commentText, comment.userState);
            holder.contentView.setText(builder);
        }
        // ClickableSpans only receive taps when the TextView has a movement method, so the reply
        // and url spans depend on this call.
        holder.contentView.setMovementMethod(TextViewFixTouchConsumeNew.LocalLinkMovementMethod.getInstance());
        // setMovementMethod makes a TextView focusable and clickable. These two calls undo that,
        // leaving taps outside the spans to the row.
        holder.contentView.setFocusable(false);
        holder.contentView.setClickable(false);

        try {
            // lastModify must match yyyy-MM-dd HH:mm:ss. A value that fails to parse is printed
            // and skipped, leaving the date view unchanged.
            holder.datetimeView.setText(DisplayUtils.formatRelativeTime(context,
                    DateUtils.parseDate(comment.lastModify, "yyyy-MM-dd HH:mm:ss")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 点赞
        holder.praiseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToastRes(R.string.tips_praise_no_internet);
                    return;
                }
                // A like needs network, a passing CommentHelper.checkLogin and a nonzero
                // commentId. commentActions.loadReplies then receives the id, the constant 8 and
                // the current isLike value. The icon and count are not changed here, so they
                // update only when the row is bound again.
                if (CommentHelper.checkLogin() && comment.commentId != 0) {
                    if (commentActions != null) {
                        // Clearing first restarts the shared animation even if it is still running
                        // on this icon.
                        holder.praiseIcon.clearAnimation();
                        holder.praiseIcon.startAnimation(praiseAnimation);
                        commentActions.loadReplies(comment.commentId, 8, comment.isLike);
                    }
                }
            }
        });

        if (darkMode) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_d0d0d0));
            holder.contentView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.color_26ffffff));
            holder.splendidTopLine.setBackgroundColor(context.getResources().getColor(R.color.color_26ffffff));
            holder.newCommentsTitle.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        }
        // Read back by the row click listener created in onCreateContentViewHolder.
        holder.itemView.setTag(position);
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Must agree with getContentItemCount: a non-empty list uses type 1 for every row, and an
        // empty one uses type 2 for its single placeholder.
        if(!ListUtils.isEmpty(comments)) return 1;
        return 2;
    }

    @Override
    public int getContentItemCount() {
        // Returns 1 for a list that ListUtils.isEmpty reports as empty, so the empty-state row
        // fills the content area.
        return ListUtils.isEmpty(comments) ? 1 : comments.size();
    }
    /**
     * Inflates the empty-state layout with its empty message visible and its progress indicator
     * hidden.
     */
    public View createEmptyView() {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_list_item_empty, null);
        RelativeLayout emptyLayout = (RelativeLayout)view.findViewById(R.id.rl_empty_layout);
        LinearLayout progressLayout = (LinearLayout)view.findViewById(R.id.ll_progress_layout);
        emptyLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        return view;
    }
    /**
     * 动态显示评论内容
     *
     * @param isReply
     *            是否是回复
     * @param pos
     *            显示的位置
     * @param replyTo
     *            回复的人
     * @param content
     *            评论的内容
     */
    private SpannableStringBuilder buildContentText(boolean isReply, int pos, String replyTo, String content, long userState) {
        // Builds the body in two passes: an optional reply prefix, then replacement of url markup.
        // Any exception is printed and whatever text has been built so far is returned.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            if (isReply) {
                // For a reply, the text is the target's name, two spaces, then the content. For
                // example, "Ann" and "hi" give "Ann  hi", with the reply spans covering 0 to 3.
                builder.append(replyTo).append("  ").append(content);
                // 修改回复人昵称的颜色
                int start = 0;
                int end = 0;
                end += replyTo.length();
                builder.setSpan(new ReplySpan(pos), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // 回复人昵称的颜色
                int highColor = Color.parseColor(highlightMode ? "" : "");
                builder.setSpan(new ForegroundColorSpan(highColor), start, end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                builder.append(content);
            }

            // Each <url=X>Y</url> match is replaced by Y, and a UrlSpan covers Y. For example, "ab
            // <url=X>go</url>" matches from 3 to 18 and becomes "ab go", with the span from 3 to
            // 5.
            String patternedString = builder.toString();
            if (!StringUtils.isNullOrEmpty(patternedString)) {
                Matcher matcher = urlPattern.matcher(patternedString);
                while (matcher.find()) {
                    int start = matcher.start(0);
                    int end = matcher.end(0);
                    String url = matcher.group(1);
                    String showText = matcher.group(2);
                    if (StringUtils.isNullOrEmpty(url) || StringUtils.isNullOrEmpty(showText)) continue;
                    builder.replace(start, end, showText);
                    builder.setSpan(new UrlSpan(url), start,  showText.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    patternedString = builder.toString();
                    // The replacement shifts every later offset, so the matcher is rebuilt on the
                    // new text and searching starts again from the beginning.
                    matcher = urlPattern.matcher(patternedString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }

    /**
     * 评论回复文本被点击
     */
    private class ReplySpan extends ClickableSpan {
        /**
         * The bound row position, kept with the span.
         */
        private int position = 0;

        public ReplySpan(int position) {
            this.position = position;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.bgColor = Color.TRANSPARENT;
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }

    }

    private class UrlSpan extends ClickableSpan {
        private String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor(""));  // 字色
            ds.setUnderlineText(false);//去除下划线
        }

        @Override
        public void onClick(View widget) {
            // Targets using the app's own URI scheme checked here go to
            // PtUriJumpHelper.jumpByPublishUri. Any other target is routed through ARouter, with
            // the url under key_url and need_share set to true.
            if (!StringUtils.isNullOrEmpty(url)) {
                if (url.startsWith("lazyreadfree://")) {
                    PtUriJumpHelper.jumpByPublishUri(url);
                } else {
                    ARouter.getInstance().build("")
                            .withString("key_url", url)
                            .withBoolean("need_share", true)
                            .navigation();
                }

            }
        }
    }

    /**
     * Looks up a row's child views once per inflated row, so each bind only updates them.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView headView;
        TextView nameView;
        ImageView vBadge;
        ImageView memberBadge;
        TextViewFixTouchConsumeNew contentView;
        TextView datetimeView;
        View itemLayout;
        ImageView praiseIcon;
        TextView praiseCount;
        LinearLayout bottomLayout;
        TextView splendidTipView;
        View bottomLine;
        View splendidTopLine;
        TextView newCommentsTitle;

        public CommentViewHolder(View rootView) {
            super(rootView);
            headView = (SimpleDraweeView) rootView.findViewById(R.id.riv_comment_headview);
            nameView = (TextView) rootView.findViewById(R.id.tv_comment_name);
            vBadge = (ImageView)rootView.findViewById(R.id.iv_comment_v);
            memberBadge = (ImageView)rootView.findViewById(R.id.iv_comment_member);
            contentView = (TextViewFixTouchConsumeNew) rootView.findViewById(R.id.tv_comment_content);
            datetimeView = (TextView) rootView.findViewById(R.id.tv_comment_datetime);
            itemLayout = rootView.findViewById(R.id.item_layout);
            praiseIcon = (ImageView)rootView.findViewById(R.id.iv_comment_praise);
            praiseCount = (TextView)rootView.findViewById(R.id.tv_comment_praise);
            bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_view_layout);
            splendidTipView = (TextView) rootView.findViewById(R.id.tv_splendid_more_tip);
            bottomLine = rootView.findViewById(R.id.content_bottom_line);
            splendidTopLine = rootView.findViewById(R.id.tv_splendid_more_tip_topline);
            newCommentsTitle = (TextView) rootView.findViewById(R.id.tv_new_comments_title);
        }
    }
    /**
     * Holds the empty-state view, which needs no binding.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Case-insensitive. Both groups exclude '#', '<' and '>', so a target or label containing them
     * is left as plain text.
     */
    static Pattern urlPattern = Pattern.compile("<url=([^#<>]+)>([^#<>]+)</url>", Pattern.CASE_INSENSITIVE);
}
