/*
 * Builds a non-cancelable dialog with four text views from the dlg_update layout: the Builder
 * collects title, tips, message and button text plus a confirm listener, and create() makes a new
 * UpdateDialog, copies those values into its views and wires the button to the listener.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.baseui.BaseDialog;

import com.evronia.readfree.R;

public class UpdateDialog extends BaseDialog {
    private TextView titleView;
    private TextView tipsView;
    private TextView messageView;
    private TextView updateView;

    public UpdateDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs right after super(context), so the tv_title, tv_tips, tv_msg and tv_update views must
     * be findable by then; create() dereferences all four.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        messageView = (TextView) findViewById(R.id.tv_msg);
        updateView = (TextView) findViewById(R.id.tv_update);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dlg_update;
    }

    public static class Builder {
        private Context context;
        private String title;
        private String tips;
        private String message;
        private String buttonText;
        private OnConfirmListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setButton(String buttonText, OnConfirmListener listener) {
            this.buttonText = buttonText;
            this.listener = listener;
            return this;
        }

        public UpdateDialog create() {
            final UpdateDialog dialog = new UpdateDialog(context);
            dialog.titleView.setText(title);
            dialog.tipsView.setText(tips);
            dialog.messageView.setText(message);
            dialog.updateView.setText(buttonText);
            // With cancelation off, neither the back key nor a touch outside closes the dialog.
            dialog.setCancelable(false);

            // The listener is read from the Builder at click time, not copied, so a later
            // setButton call changes the handler of dialogs already created; with no listener a
            // click does nothing, and nothing here dismisses the dialog.
            dialog.updateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onConfirm(dialog);
                    }
                }
            });

            return dialog;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(UpdateDialog dialog);
    }
}
