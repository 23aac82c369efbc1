/*
 * Builds the option menu for a single comment and carries out the chosen action. getOptions picks
 * the entries from whether the comment is the viewer's own, the viewer's admin role and the
 * comment's reply, pin and popular flags. onOptionSelected then opens a reply screen, routes to
 * the conversation view, asks for confirmation, or sends a request through CommentApi. Each
 * request is wrapped in an Observable and added to one CompositeDisposable, and its result comes
 * back on the main thread to a show*Result or show*Error method that toasts and, for some
 * outcomes, posts EventBus events. setReplyBlocked and setStickBlocked must be called before show,
 * because the menu is built in onCreate.
 */
package dalsanex.ixrovik.comment.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.comment.holder.CommentPageKey;
import dalsanex.ixrovik.comment.holder.CommentPlaceholder;
import dalsanex.ixrovik.comment.model.bean.CommentItem;
import dalsanex.ixrovik.comment.model.remote.CommentApi;
import dalsanex.ixrovik.comment.ui.Activity.CommentAnswerActivity;
import dalsanex.ixrovik.comment.util.CommentHelper;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.BindPhoneChecker;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.constant.EntityTypes;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogButton;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommentMenuDialog extends BottomOptionDialog {

    /**
     * These codes live in OptionItem.type and are matched in onOptionSelected; they are separate
     * from the action and type numbers sent to CommentApi.
     */
    public final int TYPE_REPLY = 1;
    public final int TYPE_VIEW_CONVERSATION = 2;
    public final int TYPE_REPORT = 3;
    public final int TYPE_STICK = 4;
    public final int TYPE_DELETE = 6;
    public final int TYPE_BLOCK = 7;
    public final int TYPE_SPLENDID = 8;

    private Activity activity;
    private long entityId;
    private int entityType;
    private CommentItem.CommentList comment;
    private boolean replyBlocked;
    /**
     * With this starting value, which is neither 1 nor 2, the block entry depends on the admin
     * role alone.
     */
    private int blacklistState = -10000;
    /**
     * -1 is passed on to the reply screen and the conversation route when no section was set.
     */
    private long sectionId = -1;
    private boolean stickBlocked = false;
    private io.reactivex.disposables.CompositeDisposable disposables;

    public CommentMenuDialog(Activity activity, long entityId, int entityType, CommentItem.CommentList comment) {
        super(activity);
        this.activity = activity;
        this.entityId = entityId;
        this.entityType = entityType;
        this.comment = comment;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * 是否禁止“查看对话”
     */
    public void setReplyBlocked(boolean replyBlocked) {
        // This is read in getOptions during onCreate, so it only has an effect if set before show.
        this.replyBlocked = replyBlocked;
    }

    /**
     * 是否禁止“置顶”
     */
    public void setStickBlocked(boolean stickBlocked) {
        // Like setReplyBlocked, this only has an effect if set before show.
        this.stickBlocked = stickBlocked;
    }

    private boolean isSelfComment() {
        // The comment author's id is compared with the signed-in account's id; own comments get
        // delete but never reply, block or report.
        return comment.userId == AccountManager.getUserId();
    }

    @Override
    public List<OptionItem> getOptions() {
        // Entries are appended in a fixed order: reply, view conversation, pin, delete, block,
        // report, popular. A non-admin looking at someone else's comment that answers another user
        // gets reply, view conversation and report. The same viewer on an own comment with
        // replyUserId 0 gets only delete.
        List<OptionItem> optionItems = new ArrayList<>();
        boolean isSelfComment = isSelfComment();

        if (!isSelfComment) {
            optionItems.add(new OptionItem("回复", TYPE_REPLY));
        }

        // The conversation entry needs a reply target (replyUserId not 0 and a non-null
        // replyNickName), a commentId other than -1, and no block from the caller.
        boolean isBlocked = comment.replyUserId == 0L
                || comment.replyNickName == null
                || comment.commentId == -1 || replyBlocked;
        if (!isBlocked) {
            optionItems.add(new OptionItem("查看对话", TYPE_VIEW_CONVERSATION));
        }

        if (AccountManager.isAdmin() && !stickBlocked) {
            // The label follows the current pin state, and onOptionSelected reads the same flag to
            // send 2 to unpin or 1 to pin.
            optionItems.add(new OptionItem(comment.isStickComment() ? "取消置顶" : "置顶", TYPE_STICK));
        }
        // Authors can delete their own comment; anyone else's comment can be deleted only by
        // admins.
        if (isSelfComment) {
            optionItems.add(new OptionItem("删除", TYPE_DELETE));
        } else if (AccountManager.isAdmin()) {
            optionItems.add(new OptionItem("删除", TYPE_DELETE));
        }
        if (AccountManager.isAdmin() || blacklistState == 1 || blacklistState == 2) {
            if (!isSelfComment) {
                optionItems.add(new OptionItem("屏蔽", TYPE_BLOCK));
            }
        }

        if (!isSelfComment) {
            // Admins see the blacklist label and others see the report label, but both send the
            // same report request; only the result toast differs by role.
            optionItems.add(new OptionItem(AccountManager.isAdmin() ? "拉黑" : "举报", TYPE_REPORT));
        }

        if (AccountManager.isAdmin()) {
            // The two flags are checked separately. Both entries carry TYPE_SPLENDID, and
            // showSplendidDialog tells them apart by isSplendidComment.
            if (comment.isSplendidComment()) {
                optionItems.add(new OptionItem("取消热门", TYPE_SPLENDID));
            }
            if (comment.isCancelSplendid()) {
                optionItems.add(new OptionItem("恢复热门", TYPE_SPLENDID));
            }
        }

        return optionItems;
    }

    @Override
    public void onOptionSelected(OptionItem item) {
        dismiss();
        switch (item.type) {
            case TYPE_REPLY:
                // Reply requires login first. If the account still needs a bound phone, the reply
                // screen opens only from the bind dialog's confirm callback; otherwise it opens at
                // once.
                if (CommentHelper.checkLogin()) {
                    if (BindPhoneChecker.shouldBindPhone(activity)) {
                        showDialog(new BindPhoneDialog.Builder(activity)
                                .setAction(BindPhoneDialog.Builder.Action.REPLY)
                                .setPhoneType(0)
                                .setOnConfirmListener(new BindPhoneDialog.Builder.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        openReply();
                                    }
                                })
                                .create());
                    } else {
                        openReply();
                    }
                }
                break;
            case TYPE_VIEW_CONVERSATION:
                openCommentDialog();
                break;
            case TYPE_REPORT:
                requestReport();
                break;
            case TYPE_STICK:
                sendStickRequest(comment.isStickComment() ? 2 : 1);
                break;
            case TYPE_DELETE:
                showDeleteDialog();
                break;
            case TYPE_BLOCK:
                showBlockDialog();
                break;
            case TYPE_SPLENDID:
                showSplendidDialog();
                break;
        }
    }

    private void showDialog(Dialog dialog) {
        // isDestroyed exists only from API 17, so older versions check isFinishing alone. On every
        // version the dialog is skipped when the activity is null or going away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                dialog.show();
            }
        } else {
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    private void openReply() {
        // The comment author's nickname is passed as the reply target and the current account's
        // nickname as the sender; the comment's id and author id identify what is answered.
        CommentAnswerActivity.start(
                activity,
                comment.nickName,
                AccountManager.getCurrentAccount().user.getNickName(),
                entityType,
                entityId,
                0,
                comment.commentId,
                comment.userId,
                sectionId);
    }

    private void openCommentDialog() {
        // This rewrites the entityType field itself, so after a conversation view the
        // CommentPageKey posted by showModerationResult carries 13 instead of 10.
        if (entityType == 10) {
            entityType = 13;
        }

        ARouter.getInstance().build("/comment/dialog")
                .withLong("entityId", entityId)
                .withInt("entityType", EntityTypes.isAudioType(entityType) ? 6 : entityType)
                .withLong("replyId", comment.commentId)
                .withLong("sectionId", sectionId)
                .navigation();
    }

    private void sendStickRequest(final int action) {
        if (CommentHelper.checkLogin()) {
            // No subscribeOn is applied, so topComment is called on the main thread that handles
            // the click. observeOn only moves delivery of the result to the main thread, where the
            // toasts are shown.
            disposables.add(Observable.create(new ObservableOnSubscribe<DataResult>() {
                @Override
                public void subscribe(ObservableEmitter<DataResult> e) throws Exception {
                    CommentApi.topComment(comment.commentId, action, e);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                        @Override
                        public void onNext(Object o) {
                            // The observer is raw, so each emission arrives as Object and is cast
                            // to DataResult.
                            DataResult result = (DataResult) o;
                            handleResult(result);
                        }

                        public void handleResult(DataResult result) {
                            showActionResult(action, result.getStatus());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error toasts the failure text for the same action but posts no
                            // CommentPlaceholder, unlike showActionResult.
                            showActionError(action);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));

        }
    }

    private void requestReport() {
        if (CommentHelper.checkLogin()) {
            disposables.add(Observable.create(new ObservableOnSubscribe<DataResult>() {
                @Override
                public void subscribe(ObservableEmitter<DataResult> e) throws Exception {
                    // The same value, 3, goes to reportComment for every report, whether the
                    // viewer is an admin or not.
                    CommentApi.reportComment(comment.commentId, 3, e);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                        @Override
                        public void onNext(Object o) {
                            DataResult result = (DataResult) o;
                            handleResult(result);
                        }

                        public void handleResult(DataResult result) {
                            showReportResult(result.getStatus(), result.getMsg());
                        }

                        @Override
                        public void onError(Throwable e) {
                            showReportError();
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }

    /**
     * 删除、屏蔽评论请求
     */
    private void requestModerate(final int type) {
        if (CommentHelper.checkLogin()) {
            disposables.add(Observable.create(new ObservableOnSubscribe<DataResult>() {
                @Override
                public void subscribe(ObservableEmitter<DataResult> e) throws Exception {
                    // The id is sent as a string. type is 3 from the delete confirmation and 4
                    // from the block confirmation, and the same value later picks the toast and
                    // the events.
                    CommentApi.deleteComment(String.valueOf(comment.commentId), type, e);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                        @Override
                        public void onNext(Object o) {
                            DataResult result = (DataResult) o;
                            handleResult(result);
                        }

                        public void handleResult(DataResult result) {
                            showModerationResult(result.getStatus(), type);
                        }

                        @Override
                        public void onError(Throwable t) {
                            showModerationError(type);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }

    private void showDeleteDialog() {
        final CommentCommonDialog dialog = new CommentCommonDialog(activity);
        dialog.setTitle(R.string.dlg_comment_deleted_title);
        dialog.setMessage(activity.getString(R.string.dlg_comment_deleted_msg));
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the confirmation closes; its outcome arrives later as
                // a toast.
                requestModerate(3);
                dialog.dismiss();
            }
        });
        showDialog(dialog);
    }

    private void showBlockDialog() {
        final CommentCommonDialog dialog = new CommentCommonDialog(activity);
        dialog.setTitle(R.string.dlg_comment_pingbi_title);
        dialog.setMessage(activity.getString(R.string.dlg_comment_pingbi_msg));
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestModerate(4);
                dialog.dismiss();
            }
        });
        showDialog(dialog);
    }

    /**
     * 根据action执行结果返回应当展示的字符串
     */
    private String getToastMessage(int status, int type) {
        String toastText = "";
        // Status 0 means success and 3 means already deleted, for both types. Any other status,
        // including the -1 passed by showModerationError, gives the failure text. A type other
        // than 3 or 4 yields an empty string.
        if (type == 3) {
            switch (status) {
                case 0:
                    toastText = activity.getString(R.string.comment_toast_delete_comment_success);
                    break;
                case 3:
                    toastText = activity.getString(R.string.comment_toast_comment_alread_del);
                    break;
                default:
                    toastText = activity.getString(R.string.comment_toast_delete_comment_filed);
                    break;
            }
        } else if (type == 4) {
            switch (status) {
                case 0:
                    toastText = activity.getString(R.string.comment_toast_pingbi_comment_succeed);
                    break;
                case 3:
                    toastText = activity.getString(R.string.comment_toast_comment_alread_del);
                    break;
                default:
                    toastText = activity.getString(R.string.comment_toast_pingbi_comment_filed);
                    break;
            }
        }
        return toastText;
    }

    private void showSplendidDialog() {
        CommonDialog dialog = new CommonDialog.MessageBuilder(activity)
                .setTitleRes(R.string.dlg_comment_plendid_title)
                .setMessageRes(comment.isSplendidComment() ? R.string.dlg_comment_cancel_splendid_title : R.string.dlg_comment_recover_splendid_title)
                .addButton(R.string.cancel, new DialogButton.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .addButton(R.string.confirm, new DialogButton.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        // 5 cancels and 6 restores popular state through the same topComment
                        // request used for pinning, so showActionResult handles all four action
                        // codes.
                        sendStickRequest(comment.isSplendidComment() ? 5 : 6);
                        dialog.dismiss();
                    }
                })
                .create();
        showDialog(dialog);
    }

    /**
     * 置顶、热门操作业务结果处理
     */
    public void showActionResult(int action, int status) {
        // CommentPlaceholder is posted before the toast whatever the status, so listeners also
        // hear about failed changes. An action outside 1, 2, 5 and 6 posts the event but shows no
        // toast.
        EventBus.getDefault().post(new CommentPlaceholder());
        switch (action) {
            case 1:
                ToastUtils.showToastRes(status == 0 ? R.string.comment_toast_stick_success : R.string.comment_toast_stick_error);
                break;
            case 2:
                ToastUtils.showToastRes(status == 0 ? R.string.comment_toast_stick_cancel_success : R.string.comment_toast_stick_cancel_error);
                break;
            case 5:
                ToastUtils.showToastRes(status == 0 ? R.string.comment_toast_jinghua_comment_succeed : R.string.comment_toast_jinghua_comment_filed);
                break;
            case 6:
                ToastUtils.showToastRes(status == 0 ? R.string.comment_toast_recover_jinghua_comment_succeed : R.string.comment_toast_recover_jinghua_comment_filed);
                break;
        }
    }


    /**
     * 置顶、热门操作异常结果处理
     */
    public void showActionError(int action) {
        switch (action) {
            case 1:
                ToastUtils.showToastRes(R.string.comment_toast_stick_error);
                break;
            case 2:
                ToastUtils.showToastRes(R.string.comment_toast_stick_cancel_error);
                break;
            case 5:
                ToastUtils.showToastRes(R.string.comment_toast_jinghua_comment_filed);
                break;
            case 6:
                ToastUtils.showToastRes(R.string.comment_toast_recover_jinghua_comment_filed);
                break;
        }
    }

    /**
     * 举报操作业务结果处理
     */
    public void showReportResult(int status, String msg) {
        // The failure text follows the same role split as the menu label. Status 1 shows the
        // server message instead, unless it is null or the literal string "null": status 1 with
        // msg "null" falls back to failStringId.
        int failStringId = AccountManager.isAdmin() ? R.string.comment_toast_goblacklist_filed
                : R.string.comment_toast_report_filed;
        if (status == 0) {
            int successStringId = AccountManager.isAdmin() ? R.string.comment_toast_goblacklist_success
                    : R.string.comment_toast_report_success;
            ToastUtils.showToastRes(successStringId);
        } else if (status == 1) {
            if (msg == null || msg.equals("null")) {
                ToastUtils.showToastRes(failStringId);
            } else {
                ToastUtils.showToastText(msg);
            }
        } else {
            ToastUtils.showToastRes(failStringId);
        }
    }

    /**
     * 举报操作异常结果处理
     */
    public void showReportError() {
        // Request errors always use the report failure text, also for admins.
        ToastUtils.showToastRes(R.string.comment_toast_report_filed);
    }

    /**
     * 删除、屏蔽评论结果处理
     */
    public void showModerationResult(int status, int type) {
        // Only a successful status posts events: delete posts a CommentPageKey built from
        // entityId, commentId and entityType, block posts that plus a CommentPlaceholder, and any
        // other type posts only CommentPlaceholder. A failed status only toasts.
        if (status == 0) {
            ToastUtils.showToastText(getToastMessage(status, type));
            if (type == 3) {
                EventBus.getDefault().post(new CommentPageKey(entityId, comment.commentId, entityType));
            } else if (type == 4) {
                EventBus.getDefault().post(new CommentPageKey(entityId, comment.commentId, entityType));
                EventBus.getDefault().post(new CommentPlaceholder());
            } else {
                EventBus.getDefault().post(new CommentPlaceholder());
            }
        } else {
            ToastUtils.showToastText(getToastMessage(status, type));
        }
    }

    /**
     * 删除、屏蔽评论错误结果处理
     */
    public void showModerationError(int type) {
        // -1 matches no status case in getToastMessage, so the failure text for the type is shown.
        ToastUtils.showToastText(getToastMessage(-1, type));
    }
}
