/*
 * Screen for writing a reply to a comment. start packs the target ids into Intent extras, and
 * onCreate reads them back in initData after initViews has bound the views. Send checks the text,
 * then subscribes to an Observable that shows a loading dialog and hands its emitter to
 * CommentApi.addComment. Results arrive on the main thread in handleResult. On success it builds a
 * local CommentList, posts it on EventBus inside a CommentItemHolder so listening lists can insert
 * it, and finishes. Back with unsent text asks before discarding it.
 */
package dalsanex.ixrovik.comment.ui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.comment.holder.CommentItemHolder;
import dalsanex.ixrovik.comment.model.bean.CommentItem;
import dalsanex.ixrovik.comment.model.bean.CommentReplyResult;
import dalsanex.ixrovik.comment.model.remote.CommentApi;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DateUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;
import dalsanex.ixrovik.commonlib.widget.LoadingDialog;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogButton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * Activity 评论回复
 */
public class CommentAnswerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled from Intent extras in initData; a missing numeric extra reads as 0.
     */
    private String replyNickName;             // 被回复人的昵称
    private String nickName;                  // 自己的昵称
    private int    entityType;                // 实体类型
    private long   srcEntityId;               // 源实体ID
    private int    type;                      // 是否热门评论
    private long   replyUserId;               // 要被回复人的id
    private long   fatherId;                  // 要回复的评论的ID
    private long   sectionId;                 // 要传入的sectionId id

    private TextView titleMiddleView;      // 标题中间
    private TextView sendView;             // 标题右边发送评论TextView
    private EditText contentEditText;      // 评论的内容
    private TextView commentCountView;     // 计算输入评论字数

    /**
     * Created by showLoading and reused while it is still showing.
     */
    private LoadingDialog loadingDialog; // 提交loading
    /**
     * Created only when the server answers status 11, and dismissed in onDestroy so it is not left
     * showing after the activity is gone.
     */
    private BindPhoneDialog bindPhoneDialog;          // 绑定手机号dialog

    /**
     * 启动辅助函数
     *
     * @param context      Context
     * @param replyNick    回复人的昵称
     * @param nick         评论人昵称
     * @param entityType   评论对象的种类
     * @param srcEntityId  评论对象的id
     * @param type         是否是精彩评论
     * @param fatherId     最终要回复人的评论id（有主次，评论为主，同一楼层的回复为次）
     * @param replyUid     回复人的userid
     * @param sectionId    当评论对象为段评时，要传入sectionId，其它传入为0即可
     */
    public static void start(Activity context, String replyNick, String nick, int entityType,
                             long srcEntityId, int type, long fatherId, long replyUid, long sectionId) {
        // The extra keys here must match the ones initData reads; a mismatched key would read back
        // as null or 0 without any error.
        Intent intent = new Intent(context, CommentAnswerActivity.class);
        intent.putExtra("replyNickName", replyNick);
        intent.putExtra("nickName", nick);
        intent.putExtra("entityType", entityType);
        intent.putExtra("srcEntityId", srcEntityId);
        intent.putExtra("replyUserId", replyUid);
        intent.putExtra("fatherId", fatherId);
        intent.putExtra("type", type);
        intent.putExtra("sectionId", sectionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_act_answer);
        DisplayUtils.setStatusBar(this, true);
        // initViews must run first, because initData writes the title and send text into views it
        // looks up.
        initViews();
        initData();
    }

    private void initViews() {
        titleMiddleView = findViewById(R.id.common_title_middle_tv);
        sendView = findViewById(R.id.common_title_right_tv);
        contentEditText = findViewById(R.id.et_comment_content);
        commentCountView = findViewById(R.id.tv_comment_count);
        // The watcher keeps the character counter in step with every edit.
        contentEditText.addTextChangedListener(contentWatcher);
        contentEditText.requestFocus();
        sendView.setOnClickListener(this);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
    }

    private void initData() {
        replyNickName = getIntent().getStringExtra("replyNickName");
        nickName = getIntent().getStringExtra("nickName");
        entityType = getIntent().getIntExtra("entityType", 0);
        srcEntityId = getIntent().getLongExtra("srcEntityId", 0);
        replyUserId = getIntent().getLongExtra("replyUserId", 0);
        fatherId = getIntent().getLongExtra("fatherId", 0);
        type = getIntent().getIntExtra("type", 0);
        sectionId = getIntent().getLongExtra("sectionId", 0);

        titleMiddleView.setText(getString(R.string.comment_txt_answer) + replyNickName);
        sendView.setText(getString(R.string.comment_txt_send));
        sendView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_back) {
            onBackPressed();

        } else if (id == R.id.common_title_right_tv) {
            submitComment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a dialog that is still showing is dismissed; a null one means status 11 never came
        // back.
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
    }

    // 提交评论
    private void submitComment() {
        // Trimmed first, so whitespace-only input counts as empty; for example "  a " trims to "a"
        // of length 1 and is rejected by the two-character check.
        final String content = contentEditText.getText().toString().trim();
        if (content.length() == 0) { // 内容为空
            ToastUtils.showToastTextDuration(getString(R.string.answer_toast_please_input_content), 0);
            return;
        }

        if (content.length() < 2) { // 评论少于2个字
            ToastUtils.showToastTextDuration(getString(R.string.answer_toast_comment_word_filed), 0);
            return;
        }
        // Runs only after the length checks pass, so its toast shows only for input that is
        // otherwise long enough.
        if (DisplayUtils.containsInvalidChars(content)) {
            ToastUtils.showToastRes(R.string.book_detail_toast_emoji);
            return;
        }

        // With no subscribeOn, subscribe runs on the thread calling subscribeWith, here the
        // click's main thread, which lets showLoading touch the UI.
        Observable.create(new ObservableOnSubscribe<DataResult<CommentReplyResult>>() {

            @Override
            public void subscribe(ObservableEmitter<DataResult<CommentReplyResult>> e) throws Exception {
                CommentAnswerActivity.this.showLoading(R.string.book_committing_comments);
                // The result reaches the observer only through the emitter handed to addComment.
                CommentApi.addComment(content, 0, entityType,
                        srcEntityId, 0, fatherId, type, 0, sectionId, e);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<DataResult<CommentReplyResult>>() {
            @Override
            public void onNext(DataResult<CommentReplyResult> t) {
                // The trimmed content captured at submit time is passed on, so the locally built
                // comment matches what was sent.
                handleResult(t, content);
            }

            @Override
            public void onError(Throwable e) {
                // The error path also dismisses the loading dialog, because handleResult is not
                // reached here.
                dismissLoading();
                ToastUtils.showToastRes(R.string.toast_commit_comments_answer_failed);
            }

            // Nothing to do here: the loading dialog is already closed in handleResult or onError.
            @Override
            public void onComplete() {

            }
        });


    }


    // 建模
    private CommentItem.CommentList buildComment(long cId, long bId, String content, String nick, long replyuid, String replynick) {
        // Fields not set below keep Java defaults: likeCounts 0, isLike 0, and commentType 0, so
        // every is* flag test returns false.
        CommentItem.CommentList comment = new CommentItem.CommentList();
        comment.commentId = cId;// 评论ID
        comment.bookId = bId;// 书籍ID
        comment.commentContent = content;// 评论内容
        comment.lastModify = DateUtils.formatDateTime(new Date());// 评论时间
        comment.nickName = nick;// 用户的名字
        comment.userId = AccountManager.getUserId();// 用户ID，刚发的评论一定是自己的
        comment.cover = null;// 自己发表的评论，不需要填充cover
        comment.isReg = 1;// 评论用户已经注册 0:否,1:是
        comment.userState = AccountManager.getUserState();// 是否是vip用户
        comment.timeRemaining = AccountManager.getCurrentAccount().user.getTimeRemaining();
        comment.replyUserId = replyuid;// 回复的ID
        comment.replyNickName = replynick;// 回复的昵称

        return comment;
    }

    @Override
    public void onBackPressed() {
        // Not trimmed, unlike submitComment, so text of only spaces still brings up the discard
        // prompt.
        String content = contentEditText.getText().toString();
        if (content.length() != 0) {
            // Cancel only closes the prompt; confirm dismisses it and calls finish directly,
            // skipping super.onBackPressed.
            new CommonDialog.MessageBuilder(this)
                    .setTitleRes(R.string.dialog_txt_title_prompt)
                    .setMessageRes(R.string.answer_txt_comment_content_not_null)
                    .addEmptyButton(R.string.cancel)
                    .addButton(R.string.confirm, new DialogButton.OnButtonClickListener() {

                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }).create().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The loading dialog is closed first for every outcome; a null result shows nothing more.
     */
    private void handleResult(DataResult<CommentReplyResult> t, String content) {
        dismissLoading();
        if (t != null) {
            int status = t.getStatus();
            if (status == 0) {
                // Status 0 with null data shows no toast and leaves the screen open.
                if (t.data != null) {
                    ToastUtils.showToastRes(R.string.toast_commit_comments_success);
                    // 通知列表插入新回复
                    CommentItem.CommentList comment = buildComment(t.data.getCommentId(), srcEntityId, content,
                            nickName, replyUserId, replyNickName);
                    // Posted before finish so that subscribers get the new reply while this screen
                    // is still alive.
                    EventBus.getDefault().post(new CommentItemHolder(comment));
                    // 完成
                    finish();
                }
            } else if (status == 1) {
                // Status 1 shows the server's own message even if it is empty, unlike the fallback
                // branch, which checks the message first.
                ToastUtils.showToastText(t.getMsg());
            } else if (status == 11) { // 用户未绑定手机号（未通过手机验证）
                // Status 11 opens the bind-phone dialog for a reply action and keeps it so
                // onDestroy can dismiss it.
                bindPhoneDialog = new BindPhoneDialog.Builder(this)
                        .setAction(BindPhoneDialog.Builder.Action.REPLY)
                        .setPhoneType(1).create();
                bindPhoneDialog.show();
            } else if (status == 20 || status == 22) { // 评论的内容不存在
                ToastUtils.showToastRes(R.string.tips_comment_fail_not_exist);
            } else if (status == 999) {
                ToastUtils.showToastRes(R.string.answer_toast_comment_content_illegal);
            } else if (StringUtils.isNotNullOrEmpty(t.getMsg())) { // 异常
                ToastUtils.showToastText(t.getMsg());
            } else {
                ToastUtils.showToastRes(R.string.toast_commit_comments_answer_failed);
            }
        }
    }

    /**
     * Returns early while a dialog is showing, so repeated taps on send don't stack loading
     * dialogs; it is not cancelable, so the user can't dismiss it while the request runs.
     */
    private void showLoading(int id) {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = LoadingDialog.createAndShow(this, getString(id), false, null);
        loadingDialog.setCancelable(false);
    }

    private void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // 编辑输入框的监听
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the untrimmed length in the box: typing five characters shows 5/168.
            commentCountView.setText(contentEditText.length() + "/168");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
