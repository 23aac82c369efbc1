/*
 * Holds one dialog button's text, style and listener and builds a styled TextView for it.
 * DialogBuilder calls createView once per button per dialog. Each click dismisses that dialog and
 * then passes it to the listener.
 */
package dalsanex.ixrovik.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.widget.R;

public class DialogButton {
    private String text;
    /**
     * A Typeface style constant for Typeface.defaultFromStyle; it stays NORMAL unless the
     * three-argument constructor gives one.
     */
    private int textStyle = Typeface.NORMAL;
    private OnButtonClickListener listener;
    /**
     * When false, as it starts, the text is centred both ways; when true, only vertically.
     */
    private boolean centered;

    public interface OnButtonClickListener {
        void onClick(CommonDialog dialog);
    }

    public DialogButton(String aText, int aTextStyle, OnButtonClickListener listener) {
        text = aText;
        textStyle = aTextStyle;
        this.listener = listener;
    }

    public DialogButton(String aText, OnButtonClickListener listener) {
        text = aText;
        this.listener = listener;
    }

    public TextView createView(final CommonDialog dialog, Context context, int leftMargin) {
        TextView bt = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.dialog_bt_height)
        );
        layoutParams.leftMargin = leftMargin;
        bt.setLayoutParams(layoutParams);

        bt.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.dialog_bt_width));
        bt.setBackgroundResource(0);
        bt.setText(text);
        bt.setTypeface(Typeface.defaultFromStyle(textStyle));
        bt.setGravity(!centered ? Gravity.CENTER : (Gravity.CENTER_VERTICAL));
        bt.setTextColor(context.getResources().getColorStateList(R.color.dialog_button_text_color_selector));
        bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // 6 dp converted with the system display metrics, e.g. 18 px at density 3, applied left
        // and right only.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, Resources.getSystem().getDisplayMetrics());
        bt.setPadding(padding, 0, padding, 0);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first; a null listener leaves a dismiss-only button.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog);
                }
            }
        });
        return bt;
    }
}
