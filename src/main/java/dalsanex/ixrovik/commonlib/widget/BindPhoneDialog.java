/*
 * Builds and shows a dialog that asks the user to bind a phone number before commenting, posting,
 * replying or messaging. The Builder turns the chosen action and phone type into message, title
 * and cancel texts, inflates the layout and wires its two buttons. With phone type 0 the cancel
 * button shows a loading dialog and fetches the logged-in user's info through loadUserInfo on an
 * io thread, handling the result on the main thread. A user who already has a phone triggers the
 * confirm listener; otherwise a second dialog with phone type 1 is shown. The bind button opens
 * another screen through ReadFreeRouter.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.widget.utils.DialogTracker;
import ixrovik.dalsanex.net.JsonCallback;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 绑定/解绑手机号码的弹窗
 *
 */
public class BindPhoneDialog extends Dialog {
    public BindPhoneDialog(Context context) {
        super(context, R.style.dialogs);
    }

    /**
     * Every show and dismiss is reported to DialogTracker, with the simple class name passed as
     * both arguments.
     */
    @Override
    public void show() {
        DialogTracker.trackShow(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        super.show();
    }

    @Override
    public void dismiss() {
        DialogTracker.trackDismiss(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        super.dismiss();
    }

    public static class Builder {
        private Context context;
        /**
         * Defaults to COMMENT, but messageText is only filled in by setAction, so without that
         * call the layout's own message text stays.
         */
        private Action action = Action.COMMENT;         //动作
        private ConfirmListener confirmListener;
        private String messageText;
        private String cancelText;
        private String titleText;
        /**
         * 0 selects the bind title and the bound-phone check on cancel; any other value selects
         * the unbind title and makes cancel only close the dialog.
         */
        private int phoneType;
        private TextView titleView;
        private TextView msgView;
        private TextView cancelView;
        private TextView bindView;

        /**
         * Kept so that showLoading does not stack a second loading dialog and dismissLoading can
         * close the one on screen.
         */
        private LoadingDialog loadingDialog;


        public enum Action {
            COMMENT,         // 条件是评论
            POST,            // 发表帖子
            REPLY,           // 回复帖子
            CONVERSATION     // 私信
        }

        public interface ConfirmListener {
            void onConfirm();
        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Relies on the context given to the constructor, since the message is read from string
         * resources right away.
         */
        public Builder setAction(Action action) {
            this.action = action;
            this.messageText = getActionMessage(context, action);
            return this;
        }

        public Builder setOnConfirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Both branches use the same cancel string; only the title differs.
         */
        public Builder setPhoneType(int type) {
            this.phoneType = type;
            if (type == 0) {
                cancelText = context.getString(R.string.dlg_bind_phone_cancel);
                titleText = context.getString(R.string.dlg_bind_phone_title);
            } else {
                cancelText = context.getString(R.string.dlg_bind_phone_cancel);
                titleText = context.getString(R.string.dlg_unbind_phone_title);
            }
            return this;
        }


        /**
         * Texts that the setters left null or empty are not applied, so the layout's defaults show
         * in their place.
         */
        public BindPhoneDialog create() {
            final BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.listen_dlg_bing_phone, null);

            this.msgView = (TextView) view.findViewById(R.id.msg_tv);
            this.cancelView = (TextView) view.findViewById(R.id.cancel_tv);
            this.titleView = (TextView) view.findViewById(R.id.title_tv);
            this.bindView = (TextView) view.findViewById(R.id.bind_tv);
            if (StringUtils.isNotNullOrEmpty(messageText)) {
                msgView.setText(messageText);
            }
            if (StringUtils.isNotNullOrEmpty(cancelText)) {
                cancelView.setText(cancelText);
            }
            if (StringUtils.isNotNullOrEmpty(titleText)) {
                titleView.setText(titleText);
            }

            // The dialog is closed first; with phone type 0 the click then starts the bound-phone
            // check, which decides between the confirm listener and a follow-up dialog.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                        bindPhoneDialog.dismiss();
                    }
                    if (phoneType == 0) {
                        //判断该账号是否已经绑定过其他手机号码
                        checkBoundPhone(bindPhoneDialog);
                    }
                }
            });
            bindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route is started only when the dialog was still showing at click time.
                    if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                        bindPhoneDialog.dismiss();
                        ReadFreeRouter.getInstance().route(92).start();
                    }
                }
            });
            bindPhoneDialog.setCancelable(true);
            bindPhoneDialog.setContentView(view);
            return bindPhoneDialog;
        }


        /**
         * Each of the four actions maps to its own message string resource.
         */
        private String getActionMessage(Context context, Action action) {
            String actionStr = "";
            switch (action) {
                case COMMENT:
                    actionStr = context.getString(R.string.dlg_bind_phone_msg_comment);
                    break;
                case POST:
                    actionStr = context.getString(R.string.dlg_bind_phone_msg_post);
                    break;
                case REPLY:
                    actionStr = context.getString(R.string.dlg_bind_phone_msg_reply);
                    break;
                case CONVERSATION:
                    actionStr = context.getString(R.string.dlg_bind_phone_msg_conversation);
                    break;
                default:
                    break;
            }
            return actionStr;
        }

        /**
         * Returns early while a loading dialog is already showing; the new one cannot be cancelled
         * by the user, so it stays until dismissLoading runs.
         */
        private void showLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            loadingDialog = LoadingDialog.createAndShow(context, context.getResources().getString(R.string.dlg_bind_phone_loading_msg), false, null);
            loadingDialog.setCancelable(false);
        }

        private void dismissLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        /**
         * Shows the loading dialog, then subscribes to loadUserInfo for the logged-in user; the
         * request is subscribed on an io thread and the observer callbacks run on the main thread,
         * where the dialogs and toasts can be touched.
         */
        private void checkBoundPhone(final Dialog dialog) {
            showLoading();
            loadUserInfo(AccountManager.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<DataResult<User>>() {
                        @Override
                        public void onNext(DataResult<User> value) {
                            handleUserInfo(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure both dialogs are closed and the error message is toasted;
                            // an error without a message falls back to the generic check-error
                            // string.
                            dialog.dismiss();
                            dismissLoading();
                            String msg = e.getMessage();
                            if(!TextUtils.isEmpty(msg)) {
                                ToastUtils.showToastText(msg);
                            } else {
                                ToastUtils.showToastText(context.getString(R.string.dlg_bind_phone_check_error_msg));
                            }
                        }

                        @Override
                        public void onComplete() {}

                        public void handleUserInfo(DataResult<User> result) {
                            dialog.dismiss();
                            dismissLoading();
                            // Any missing link among result, data, user or phone, or an empty
                            // phone, counts as not bound.
                            if (result != null && result.data != null && result.data.user != null && !StringUtils.isNullOrEmpty(result.data.user.getPhone())) {
                                //已经绑定
                                if (confirmListener != null) {
                                    // A bound phone lets the caller continue through the confirm
                                    // listener.
                                    confirmListener.onConfirm();
                                }
                            } else {
                                // Not bound: a fresh dialog for the same action is shown with
                                // phone type 1, so it carries the unbind title and its cancel
                                // button only closes it.
                                new BindPhoneDialog.Builder(context).setAction(action).setPhoneType(1).create().show();
                            }
                        }
                    });

        }

        /**
         * 加载用户信息
         */
        public Observable<DataResult<User>> loadUserInfo(final long userId) {
            // Nothing happens until subscription, so the request starts on the thread chosen by
            // subscribeOn.
            return Observable.create(new ObservableOnSubscribe<DataResult<User>>() {
                @Override
                public void subscribe(final ObservableEmitter<DataResult<User>> emitter) throws Exception {
                    Map<String, String> params = new TreeMap<>();
                    // A userId of zero or less makes no request and emits nothing, so the
                    // subscriber gets neither a value nor an error.
                    if (userId > 0) {
                        // The userId parameter is sent only for another user; for the logged-in
                        // user the request goes out with an empty parameter map.
                        if (!AccountManager.isCurrentUser(userId)) {
                            params.put("userId", String.valueOf(userId));
                        }
                        OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/user/userInfo")
                                .params(params)
                                .build()
                                .execute(new JsonCallback(new TypeToken<DataResult<User>>() {
                                }) {
                                    @Override
                                    public void onResponse(Object response, int id) {
                                        handleResponse((DataResult<User>) response, id);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        emitter.onError(e);
                                    }

                                    // Status 0 is success: the result is emitted and the stream
                                    // completes, and for the logged-in user the returned data is
                                    // first saved through AccountManager.
                                    public void handleResponse(final DataResult<User> result, int id) {
                                        if (result != null) {
                                            if (result.status == 0) {
                                                if (AccountManager.getUserId() == userId && result.data != null) {
                                                    AccountManager.saveUserInfo(result.data, false);
                                                }
                                                emitter.onNext(result);
                                                emitter.onComplete();
                                            } else {
                                                // Any other status becomes an error carrying the
                                                // result's msg, which the onError handler in
                                                // checkBoundPhone shows as a toast.
                                                emitter.onError(new Error(result.msg));
                                            }
                                        } else {
                                            // A null response also ends the stream through
                                            // onError.
                                            emitter.onError(new Error(""));
                                        }
                                    }

                                });

                    }
                }
            });
        }
    }
}
