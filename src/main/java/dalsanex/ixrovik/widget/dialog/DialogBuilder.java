/*
 * Base for dialog builders. Callers chain setters that record a title, buttons and a cancel flag,
 * then call create. create inflates a shared frame, asks the subclass for the body through
 * createContentView and appends a button bar. The type parameter lets chained setters return the
 * concrete builder. The button list belongs to the builder, so every dialog one builder creates
 * gets the same buttons.
 */
package dalsanex.ixrovik.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.widget.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DialogBuilder<T extends DialogBuilder> {
    protected Context context;
    protected LayoutInflater inflater;
    protected boolean cancelable = true;
    protected String title;
    private List<DialogButton> buttons = new ArrayList<>();
    private DialogButton leftButton;
    private OnDismissListener dismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    public DialogBuilder(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public T setTitle(String title) {
        this.title = title;
        return (T) this;
    }

    public T setTitle(int resId) {
        this.title = context.getString(resId);
        return (T) this;
    }

    public T addButton(int textId, DialogButton.OnButtonClickListener listener) {
        buttons.add(new DialogButton(context.getString(textId), listener));
        return (T) this;
    }

    public T addButton(String text, DialogButton.OnButtonClickListener listener) {
        buttons.add(new DialogButton(text, listener));
        return (T) this;
    }

    public T addButton(int textId, int style, DialogButton.OnButtonClickListener listener) {
        buttons.add(new DialogButton(context.getString(textId), style, listener));
        return (T) this;
    }

    /**
     * The null listener makes this button only dismiss the dialog.
     */
    public T addEmptyButton(int textId) {
        addButton(textId, null);
        return (T) this;
    }

    public CommonDialog create() {
        // The inline subclass makes the dismiss listener fire after tracking and the real
        // dismissal, on every call to dismiss, including those from menu rows, buttons and the
        // outer tap area.
        final CommonDialog dialog = new CommonDialog(context) {
            @Override
            public void dismiss() {
                super.dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        };
        View dialogView = inflater.inflate(R.layout.dialog_view, null);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Match-parent params let the frame fill the full-screen window set up in
        // applyWindowStyle.
        dialog.addContentView(dialogView, param);

        LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.content_layout);

        View topView = dialogView.findViewById(R.id.fl_group_layout);
        // Tapping the outer frame dismisses the dialog whatever the cancelable flag says.
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // 标题
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_title_tv);
        // A null or empty title hides the view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // 内容
        LinearLayout dialogContentLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_content);
        // createContentView runs once per create, after the dialog exists, so subclasses can
        // dismiss it from their views.
        dialogContentLayout.addView(createContentView(dialog));

        // 下方按钮
        if (!buttons.isEmpty()) {
            contentLayout.addView(createButtonBar(dialog));
        }

        dialog.setCancelable(cancelable);
        return dialog;
    }

    private View createButtonBar(CommonDialog dialog) {
        LinearLayout bar = new LinearLayout(dialog.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams barParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                bar.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_bottom_height)
        );
        barParam.gravity = Gravity.CENTER_VERTICAL;
        barParam.leftMargin = bar.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_margin_left);
        barParam.rightMargin = bar.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_margin_right);
        bar.setLayoutParams(barParam);
        if (leftButton != null) {
            bar.addView(leftButton.createView(dialog, context, 0));
        }

        // A zero-size view with weight 1 takes all free width and pushes the listed buttons to the
        // right end.
        int space = 0;
        View spaceView = new View(context);
        LinearLayout.LayoutParams spaceParam = new LinearLayout.LayoutParams(space, space);
        spaceParam.weight = 1;
        spaceView.setLayoutParams(spaceParam);
        bar.addView(spaceView);
        for (int i = 0; i < buttons.size(); i++) {
            int margin = bar.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_bottom_item_margin_left);
            // Buttons keep insertion order from left to right. The first one gets no left margin,
            // and each later one gets dialog_bottom_item_margin_left.
            if (i == 0) {
                margin = 0;
            }
            DialogButton button = buttons.get(i);
            bar.addView(button.createView(dialog, context, margin));
        }
        return bar;
    }

    /**
     * 子类应该重写这个方法，提供dialog的内容视图。
     *
     * @return Dialog的主题内容视图
     */
    public abstract View createContentView(CommonDialog dialog);
}
