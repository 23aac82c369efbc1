/*
 * TextView that replaces its text with the result of DisplayUtils.ellipsizeText once it has a
 * width, and hides itself when that result is empty.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

public class CustomTextLengthCutView extends TextView {
    private boolean needCut = true;

    public CustomTextLengthCutView(Context context) {
        super(context);
    }

    public CustomTextLengthCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextLengthCutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!needCut) return;
        // Only widening triggers a recut, such as the first layout going from width 0; the
        // resulting setText call goes through the overridden setText, and so through ellipsizeText
        // a second time.
        if (w > oldw) {
            String content = DisplayUtils.ellipsizeText(this, getText().toString(), 0);
            if (content != null && content.length() > 0) {
                setText(content);
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Before the first layout the width is 0, so the text is stored unchanged and cut later in
        // onSizeChanged; setNeedCut does not affect this path.
        if (getWidth() != 0) {
            text = DisplayUtils.ellipsizeText(this, text != null ? text.toString() : null, 0);
        }
        super.setText(text, type);
    }

    public void setNeedCut(boolean needCut) {
        this.needCut = needCut;
    }
}
