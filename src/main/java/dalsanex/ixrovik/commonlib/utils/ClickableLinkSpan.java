/*
 * A ClickableSpan that draws its text in a fixed color and size with no underline and forwards
 * clicks to an optional View.OnClickListener.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableLinkSpan extends ClickableSpan {
    private View.OnClickListener listener;
    private int linkColor;
    private int textSize;

    public ClickableLinkSpan(int linkColor, int textSize, View.OnClickListener listener) {
        this.linkColor = linkColor;
        this.textSize = textSize;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.linkColor = linkColor;
        // TextPaint.setTextSize takes pixels, so textSize must already be in px.
        ds.setTextSize(textSize);
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
