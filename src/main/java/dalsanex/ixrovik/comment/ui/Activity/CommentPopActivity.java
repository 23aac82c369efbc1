/*
 * Shows a pop-up screen that slides up from the bottom, where the user writes a comment,
 * optionally with a star rating, and submits it. The launching Intent supplies the entity id and
 * type, plus two flags: one hides the rating bar and one switches to a dark palette. onCreate
 * reads these before initViews styles the layout and initListeners wires up taps and typing. A
 * submit tap is validated in isDestroyedOrFinishing, then sendComment calls CommentApi.addComment
 * through an RxJava Observable kept in the shared CompositeDisposable. Each result is reported by
 * toast, a locally built CommentItem is posted on EventBus on success, and the screen closes
 * unless a phone-binding dialog must stay visible.
 */
package dalsanex.ixrovik.comment.ui.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.comment.holder.CommentItemHolder;
import dalsanex.ixrovik.comment.model.bean.CommentItem;
import dalsanex.ixrovik.comment.model.bean.CommentReplyResult;
import dalsanex.ixrovik.comment.model.remote.CommentApi;
import dalsanex.ixrovik.comment.ui.widget.RatingBarView;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DateUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;
import dalsanex.ixrovik.commonlib.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public class CommentPopActivity extends BaseActivity {
    private EditText commentEdit;
    private TextView commentCountView;
    private Button submitButton;
    private RatingBarView ratingBar;
    private RelativeLayout commentRoot;
    private LinearLayout containerLayout;
    private TextView scoreText;

    private long entityId;
    private int entityType;
    /**
     * Star value sent with the comment. It starts at 5 and changes only through the rating
     * listener, so when the rating bar is hidden every submission still carries 5.
     */
    private int rating = 5;
    private Context context;
    private LoadingDialog loadingDialog;
    /**
     * Holds the submission subscription so onDestroy can dispose it and stop results from reaching
     * the views of a destroyed screen.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private boolean showRatingBar;
    private boolean showDarkMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setStatusBar(this, false);
        Intent intent = getIntent();
        // A missing extra yields 0 for the id and type and false for both flags, which means the
        // rating bar is hidden and the light palette is used.
        entityId = intent.getLongExtra("entityId", 0);
        entityType = intent.getIntExtra("entityType", 0);
        showRatingBar = intent.getBooleanExtra("showRatingBar", false);
        showDarkMode = intent.getBooleanExtra("showDarkMode", false);
        setContentView(R.layout.comment_pop_window_comment);
        context = this;
        // Must exist before any submit tap, because sendComment adds to it without a null check.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        initViews();
        initListeners();
    }

    private void initViews() {
        commentEdit = (EditText) findViewById(R.id.et_comment_content);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        ratingBar = (RatingBarView) findViewById(R.id.rb_comment_grade);
        scoreText = (TextView) findViewById(R.id.book_comments_score);
        submitButton = (Button) findViewById(R.id.btn_comment_submit);
        commentRoot = (RelativeLayout) findViewById(R.id.rl_comment);
        containerLayout = (LinearLayout) findViewById(R.id.ll_comment_layout);

        // Reply mode: without the rating bar, the hint and the label switch to reply wording and
        // the rating bar is removed from the layout.
        if (!showRatingBar) {
            commentEdit.setHint(R.string.comment_hint_input_comment);
            scoreText.setText(R.string.comment_hint_reply_comment);
            scoreText.setTextColor(getResources().getColor(R.color.color_a8a8a8));
            ratingBar.setVisibility(View.GONE);
        }
        // Both branches set the same five views, so a style change must be mirrored in each. The
        // light branch gives the edit box a drawable background instead of a flat color.
        if (showDarkMode) {
            containerLayout.setBackgroundColor(getResources().getColor(R.color.color_252525));
            commentEdit.setBackgroundColor(getResources().getColor(R.color.color_535353));
            commentEdit.setHintTextColor(getResources().getColor(R.color.color_777777));
            scoreText.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_c27d0e));
        }
        else{
            containerLayout.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
            commentEdit.setBackground(getResources().getDrawable(R.drawable.comment_edit_bg));
            commentEdit.setHintTextColor(getResources().getColor(R.color.color_b0b0b0));
            scoreText.setTextColor(getResources().getColor(R.color.color_878787));
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_f25836));
        }
        ratingBar.setOnRatingListener(new RatingBarView.RatingChangeListener() {
            @Override
            public void onRatingChanged(Object sender, int rating) {
                CommentPopActivity.this.rating = rating;
            }
        });
        // Slides the content panel up from the bottom each time the views are built.
        containerLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_slide_buttom_in));
    }

    private void initListeners() {
        // A tap handled by the root layout closes the screen without submitting, and the typed
        // draft is discarded.
        commentRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               CommentPopActivity.this.finish();
            }
        });

        //发送评论或评论回复
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDestroyedOrFinishing();
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current untrimmed length out of 168. For example, typing "ab " shows
                // 3/168, although validation later trims it to 2 characters.
                commentCountView.setText(commentEdit.length() + "/168");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void isDestroyedOrFinishing(){
        // Validation runs on the trimmed text and checks in order: empty, fewer than two
        // characters, then anything DisplayUtils.containsInvalidChars rejects. The first failure
        // shows its toast and nothing is sent.
        String content = commentEdit.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.showToastRes(R.string.please_input_comment_tip);
            return;
        }

        if (content.length() < 2) { //至少两个字才可以评论
            ToastUtils.showToastRes(R.string.book_detail_toast_comment_format_wrong);
            return;
        }
        if (DisplayUtils.containsInvalidChars(content)) {   //内容中是否包含emoji
            ToastUtils.showToastRes(R.string.book_detail_toast_emoji);
            return;
        }
        // A new top-level comment: refId, replyUserId and functionType are 0 and bookId is -1,
        // combined with the current rating and the entity from the Intent.
        sendComment(content, rating, entityType, entityId, 0, 0, 0, -1);
    }
    /**
     * 发布评论
     */
    public void sendComment(final String content, final int star, final int type, final long entityId,
                                  final long refId, final long replyUserId, final int functionType, final long bookId) {
        // No subscribeOn is applied, so the create body, including showing the loading dialog,
        // runs on the subscribing thread, which here is the main thread of the click. observeOn
        // then delivers results on the main thread. Only onNext and onError drive the screen;
        // onComplete does nothing.
        disposables.add(Observable.create((ObservableOnSubscribe<DataResult<CommentReplyResult>>) emitter -> {
                    showLoadingDialog(R.string.book_committing_comments);
                    CommentApi.addComment(content, star, type, entityId, refId, replyUserId, functionType, 0, bookId, emitter);
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((DataResult<CommentReplyResult>) o);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToastRes(R.string.toast_commit_comments_failed);
                dismissLoadingDialog();
                CommentPopActivity.this.finish();
            }

            @Override
            public void onComplete() {
            }

            // Status 0 with data posts the local echo, 1 shows the server message, and 11 opens
            // the phone-binding dialog and returns early so the screen stays open. 20 and 22, 999
            // and any other value show failure toasts. Every path except 11, including a null
            // result or status 0 without data, ends by dismissing the loader and finishing.
            public void handleResult(DataResult<CommentReplyResult> result) {
                if (result != null) {
                    int resultStatus = result.getStatus();
                    if (resultStatus == 0) {
                        if (result.data != null) {
                            ToastUtils.showToastRes(R.string.toast_commit_comments_success);
                            // The local item lets listeners show the new comment at once. The
                            // comment's entityId goes into the bookId slot.
                            CommentItem.CommentList commentItem = buildCommentItem(result.data.getCommentId(),
                                    entityId, content, star);
                            EventBus.getDefault().post(new CommentItemHolder(commentItem));
                            startReadHelperService();
                        }
                    }else if(resultStatus == 1){
                        ToastUtils.showToastText(result.getMsg());
                        startReadHelperService();
                    }else if (resultStatus == 11) {
                        // Kept in a field so onDestroy can dismiss it if the screen is destroyed
                        // while it is showing.
                        bindPhoneDialog = new BindPhoneDialog.Builder(context)
                                .setAction(BindPhoneDialog.Builder.Action.COMMENT)
                                .setPhoneType(1)
                                .create();
                        bindPhoneDialog.show();
                        // 留在当前页面，关闭页面会连同绑定手机对话框一起关闭
                        dismissLoadingDialog();
                        return;
                    } else if (resultStatus == 20 || resultStatus == 22) {
                        ToastUtils.showToastRes(R.string.tips_comment_fail_not_exist);
                    } else if (resultStatus == 999) {
                        ToastUtils.showToastRes(R.string.answer_toast_comment_content_illegal);
                    } else {
                        if (StringUtils.isNotNullOrEmpty(result.getMsg())) {
                            ToastUtils.showToastText(result.getMsg());
                        } else {
                            ToastUtils.showToastRes(R.string.toast_commit_comments_failed);
                        }
                    }
                }
                dismissLoadingDialog();
                CommentPopActivity.this.finish();
            }
        }));
    }
    private CommentItem.CommentList buildCommentItem(long commentId, long bookId, String commentContent, int commentStar) {
        CommentItem.CommentList result = new CommentItem.CommentList();
        result.commentId = commentId;
        result.bookId = bookId;
        result.commentContent = commentContent;
        result.commentStar = commentStar;
        // The timestamp comes from the device clock; the server result supplies only the comment
        // id.
        result.lastModify = DateUtils.formatDateTime(new Date());
        // Reads AccountManager.getInstance().user directly, so a user object must be present when
        // a success arrives.
        result.nickName = AccountManager.getInstance().user.getNickName();
        result.userId = AccountManager.getUserId();
        result.cover = null;
        result.isReg = 1;
        result.userState = AccountManager.getUserState();
        result.timeRemaining = AccountManager.getInstance().user.getTimeRemaining();
        return result;
    }
    private BindPhoneDialog bindPhoneDialog;
    private void showLoadingDialog(int stringRes) {
        // Builds a fresh non-cancelable dialog only when none is showing, so repeated calls while
        // one is visible do nothing.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog.Builder(context).setMessage(context.getString(stringRes)).setCancelable(false).build();
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden, so every result path can
        // call it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startReadHelperService() {
        // Clears the comment input. It is called after status 0 with data and after status 1.
        commentEdit.setText("");
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids turn off the system exit transition for this screen.
        overridePendingTransition(0,0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // Cancels a pending submission so its callbacks no longer touch views or dialogs of
            // this screen.
            disposables.dispose();
        }
        // Closes a still-open phone-binding dialog so its window does not outlive the activity.
        if(bindPhoneDialog != null && bindPhoneDialog.isShowing()){
            bindPhoneDialog.dismiss();
        }
    }
}
