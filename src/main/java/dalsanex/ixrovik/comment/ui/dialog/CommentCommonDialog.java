/*
 * Wraps a fixed confirmation layout in a plain Dialog, with a title, a message and left and right
 * buttons that become visible when their setters are called. The views are looked up once in the
 * constructor, so every setter works right after construction and before show. Showing and
 * dismissing are both reported to DialogTracker under the runtime class's simple name.
 */
package dalsanex.ixrovik.comment.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.widget.utils.DialogTracker;

public class CommentCommonDialog extends Dialog {
    private static final int DEFAULT_STYLE = R.style.dialogs;

    TextView titleView;// 标题
    TextView messageView;// 内容
    Button leftButton;
    Button rightButton;
    Button middleButton;
    View divider1;// 按钮间隔线1
    View divider2;// 按钮间隔线2
    ListView listView;
    int itemBgResId = R.drawable.item_white_gray_bg_selector;

    public CommentCommonDialog(Context context) {
        this(context, DEFAULT_STYLE);
    }

    public CommentCommonDialog(Context context, int theme) {
        super(context, theme);
        // The no-title feature must be requested before setContentView, because the framework
        // throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_dlg_common);
        initViews();
        // Touches outside the window do not close it, so the user has to pick a button or press
        // back.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        this.titleView = findViewById(R.id.common_dialog_title);
        this.messageView = findViewById(R.id.common_dialog_message_content);
        leftButton = findViewById(R.id.common_dialog_left_btn);
        middleButton = findViewById(R.id.common_dialog_middle_btn);
        rightButton = findViewById(R.id.common_dialog_right_btn);
        divider1 = findViewById(R.id.common_dialog_divider1);
        divider2 = findViewById(R.id.common_dialog_divider2);
        listView = findViewById(R.id.common_dialog_list_lv);
    }

    /**
     * The listener replaces any earlier one, and the button is made visible only here.
     */
    public void setLeftButton(String text, View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(View.VISIBLE);
        // The first divider goes with the right button, so it appears whenever the right button is
        // set.
        divider1.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setLeftButton(int resId, View.OnClickListener listener) {
        setLeftButton(getStringById(resId), listener);
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        setRightButton(getStringById(resId), listener);
    }

    /**
     * Writes the resolved string into the layout's own title view, since the window title bar was
     * removed in the constructor.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(getStringById(titleId));
    }

    private String getStringById(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public void show() {
        // The simple class name is passed as both arguments, so a subclass is tracked under its
        // own name.
        DialogTracker.trackShow(getClass().getSimpleName(), getClass().getSimpleName());
        super.show();
    }

    @Override
    public void dismiss() {
        DialogTracker.trackDismiss(getClass().getSimpleName(), getClass().getSimpleName());
        super.dismiss();
    }
}
