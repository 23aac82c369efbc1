/*
 * Agreement dialog assembled through Builder. The setters store a title, a content view, button
 * labels and listeners, and create inflates the layout, fills it and wires the buttons. The cancel
 * button has two states. At first it reports BUTTON_NEGATIVE, then relabels itself as an
 * acknowledge button and hides confirm. Once relabelled, it reports BUTTON_NEUTRAL. Confirm
 * reports BUTTON_POSITIVE and then dismisses the dialog.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.baseui.BaseDialog;

import com.evronia.readfree.R;

public class EulaDialog extends BaseDialog {

    public EulaDialog(Context context) {
        super(context, R.style.dialogs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.eula_dlg;
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private View contentView;
        private String confirmButtonText;
        private String cancelButtonText;
        private DialogInterface.OnClickListener confirmButtonListener;
        private DialogInterface.OnClickListener cancelButtonListener;
        private boolean mCancelable = true;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Resource ids are resolved to strings at once. A title left unset or empty hides the
         * title view in create.
         */
        public Builder setTitle(int resId) {
            this.mTitle = mContext.getString(resId);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setConfirmButton(int resId,  DialogInterface.OnClickListener listener) {
            this.confirmButtonText = mContext.getString(resId);
            this.confirmButtonListener = listener;
            return this;
        }

        public Builder setCancelButton(int resId,  DialogInterface.OnClickListener listener) {
            this.cancelButtonText = mContext.getString(resId);
            this.cancelButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public EulaDialog create() {
            final EulaDialog eulaDialog = new EulaDialog(mContext);
            // Each call builds a new dialog and view tree, and the dialog holds that tree as its
            // content.
            View view = LayoutInflater.from(mContext).inflate(R.layout.eula_dlg, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            if (TextUtils.isEmpty(mTitle)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(mTitle);
            }

            LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
            if (contentView != null) {
                // The caller's view is added at wrap-content size into content_layout.
                contentLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            final Button cancelButton = (Button) view.findViewById(R.id.btn_dialog_cancel);
            final Button confirmButton = (Button) view.findViewById(R.id.btn_dialog_confirm);

            // An empty or unset label leaves the text the layout gives that button.
            if (!TextUtils.isEmpty(cancelButtonText)) {
                cancelButton.setText(cancelButtonText);
            }
            if (!TextUtils.isEmpty(confirmButtonText)) {
                confirmButton.setText(confirmButtonText);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelButtonListener != null) {
                        // The button's text acts as the state flag. It equals the acknowledge
                        // label only after switchToAcknowledgeState has run. With no listener set,
                        // the state never switches.
                        if ("我知道了".equals(cancelButton.getText().toString())) {
                            cancelButtonListener.onClick(eulaDialog, DialogInterface.BUTTON_NEUTRAL);
                        } else {
                            cancelButtonListener.onClick(eulaDialog, DialogInterface.BUTTON_NEGATIVE);
                            // The switch happens after the listener returns, so the listener still
                            // sees the original labels.
                            switchToAcknowledgeState();
                        }
                    }
                }

                // 只显示"我知道了"按钮，隐藏确认按钮
                private void switchToAcknowledgeState() {
                    cancelButton.setText("我知道了");
                    confirmButton.setVisibility(View.GONE);
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmButtonListener != null) {
                        confirmButtonListener.onClick(eulaDialog, DialogInterface.BUTTON_POSITIVE);
                    }

                    // The dialog is dismissed only after the confirm listener has run.
                    if (eulaDialog != null && eulaDialog.isShowing()) {
                        eulaDialog.dismiss();
                    }
                }
            });
            // With false, back presses and outside taps do not close the dialog, so only the
            // buttons do.
            eulaDialog.setCancelable(mCancelable);
            eulaDialog.setContentView(view);
            return eulaDialog;
        }
    }
}
