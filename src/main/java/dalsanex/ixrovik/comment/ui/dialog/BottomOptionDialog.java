/*
 * Shows a full-width sheet of tappable options at the bottom of the screen, with a cancel button.
 * Subclasses supply the entries through getOptions and receive the tapped one through
 * onOptionSelected. getOptions is called once from onCreate, so any state it reads must be set
 * before the dialog is first shown. Tapping an entry, the cancel view or the area above the
 * content panel dismisses the dialog.
 */
package dalsanex.ixrovik.comment.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.commonlib.baseui.BaseDialog;

import java.util.List;

public abstract class BottomOptionDialog extends BaseDialog {

    private LinearLayout container;
    private View contentView;

    public BottomOptionDialog(Context context) {
        super(context, R.style.style_dialog_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //宽度设置为match_parent，高度自适应
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView = findViewById(R.id.content_layout);
        container = findViewById(R.id.container_layout);

        populateOptions(getOptions());

        RelativeLayout rootLayout = findViewById(R.id.root_layout);
        TextView cancelView = findViewById(R.id.cancel_tv);
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge is the boundary, and a finger lifted above it counts as a
                // tap outside the options: with the top at 900 px, a release at y=400 dismisses
                // and a release at y=1000 does not.
                int contentHeight = contentView.getTop();
                int y = (int) event.getY();
                // 触摸到非对话框的 部分
                if(event.getAction() == MotionEvent.ACTION_UP && y < contentHeight){
                    dismiss();
                }
                // Returning true consumes every touch on the root, including down and move events,
                // so only the ACTION_UP check decides dismissal.
                return true;
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.common_dlg_option_bottom;
    }

    private void populateOptions(List<OptionItem> options) {
        // Clearing first keeps rows from piling up if the list is built again.
        container.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.common_dlg_option_bottom_item, null);
            View lineView = itemView.findViewById(R.id.line);
            container.addView(itemView);
            // The divider under a row is hidden only for the last one, so three options show two
            // separator lines.
            lineView.setVisibility(i == options.size() - 1 ? View.GONE : View.VISIBLE);
            final OptionItem item = options.get(i);
            TextView typeText = itemView.findViewById(R.id.type_tv);
            typeText.setText(item.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the subclass callback runs, so the callback
                    // can open another dialog or screen on top.
                    dismiss();
                    onOptionSelected(item);
                }
            });
        }
    }

    public abstract List<OptionItem> getOptions();

    public abstract void onOptionSelected(OptionItem item);

    /**
     * Pairs the label shown in the row with an int code that the subclass switches on.
     */
    protected class OptionItem {
        public String text;
        public int type;

        public OptionItem(String text, int type) {
            this.text = text;
            this.type = type;
        }
    }
}
